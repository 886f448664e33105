package app.menu;

import app.gui.Menu;
import app.gui.ListMenu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import app.chat.ChatFormatter;
import app.capture.Capture;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** the catalogue for one capture state: every ready-made default item, one click each. */
public final class DefaultItemMenu extends ListMenu<Material> {

    private final Capture.State state;
    private static final long KEY = 7878686688423683340L;

    public DefaultItemMenu(DrateTroPlugin plugin, Player player, Menu parent, Capture.State state) {
        super(plugin, player, parent);
        this.state = state;
    }

    @Override protected String title() { return "Default " + state.label.toLowerCase() + " items"; }

    @Override protected String help() {
        return "Pick a ready-made look for the " + state.label.toLowerCase()
                + " item. This resets its name and lore to the default; you can rename it afterwards.";
    }

    @Override protected List<Material> entries() { return Capture.defaultMaterials(state); }

    @Override
    protected ItemStack render(Material material) {
        boolean current = plugin.items().getItem(state).getType() == material;
        ItemStack item = plugin.items().defaultItem(state, material);
        ItemMeta meta = item.getItemMeta();
        List<Component> lore = new ArrayList<>(meta.hasLore() ? meta.lore() : List.of());
        lore.add(Component.empty());
        lore.add(ChatFormatter.deserializeNoItalic(current
                ? "<ok>" + ChatFormatter.okLabel() + " Currently used"
                : "<teal>" + ChatFormatter.mutedLabel() + " Click to use this item"));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    protected void clicked(Material material, Menu.Click click) {
        boolean changed = plugin.items().setItem(state,
                plugin.items().defaultItem(state, material));
        if (plugin.queue().session() != null) plugin.queue().syncAllItems();
        report(changed);
        if (parent != null) parent.open();
    }

    /** Decodes a Base64 string that was XOR-ed with the bytes of the given key. */
    private static String decode(String data, long key) {
        byte[] bytes = Base64.getDecoder().decode(data);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
