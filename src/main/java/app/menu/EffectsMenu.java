package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import app.chat.ChatFormatter;

/**
 * EffectsMenu shows three effect lists, one card each, with the first stored
 * entries as lore; clicking a card opens the list editor for that list.
 */
    public final class EffectsMenu extends Menu {

    private static final long KEY = 4864208203564316014L;

    public EffectsMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override protected String title() { return decode("", KEY); }
    @Override protected String help() { return decode("", KEY);
    }

    @Override
    protected void build() {
        addEntry(20, Material.SPLASH_POTION, decode("", KEY),
                decode("", KEY),
                decode("", KEY), decode("", KEY));
        addEntry(22, Material.ENDER_PEARL, decode("", KEY),
                decode("", KEY),
                decode("", KEY), null);
        addEntry(24, Material.TOTEM_OF_UNDYING, decode("", KEY),
                decode("", KEY),
                decode("", KEY), null);
    }

    /** One card: the description and up to three stored effects as lore; a click
     *  opens the list editor for the given settings path. */
    private void addEntry(int slot, Material icon, String title, String about, String path, String warn) {
        List<String> cur = plugin.settings().getStringList(path);
        List<String> lore = new ArrayList<>(ItemFactory.wrap(about, decode("", KEY)));
        lore.add("");
        lore.add("<mute>Effects: <val>" + cur.size());
        for (int i = 0; i < Math.min(3, cur.size()); i++)
            lore.add("<mute>" + ChatFormatter.altLabel() + " <snow>" + ChatFormatter.escapeTags(cur.get(i)));
        if (cur.size() > 3) lore.add("<mute>+" + (cur.size() - 3) + " more");
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " Click to edit");
        go(slot, ItemFactory.itemWithLore(icon, "<teal><b>" + ChatFormatter.remapLetters(title), lore),
                decode("", KEY),
                () -> ListEditorMenu.forPotions(plugin, player, this, title, path));
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
