package app.menu;

import app.arena.command.ArenaSetup;
import app.arena.command.PluginSettings;
import app.chat.ChatFormatter;
import app.gui.FormField;
import app.gui.ItemFactory;
import app.gui.Menu;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class MainSettingsMenu extends Menu {
    private static final long KEY = -4659219595284743525L;

    public MainSettingsMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }

    @Override protected String title() { return dec("", KEY); }
    @Override protected boolean critical() { return true; }
    @Override protected String help() { return dec("", KEY); }

    @Override
    protected void build() {
        PluginSettings settings = plugin.settings();
        String gameLocationText = settings.getBoolean(dec("", KEY))
                ? String.format(
                dec("", KEY),
                settings.getDouble(dec("", KEY)), settings.getDouble(dec("", KEY)))
                : dec("", KEY);
        set(10, ItemFactory.valueItem(Material.COMPASS, dec("", KEY), dec("", KEY), gameLocationText, dec("", KEY)), click -> {
                ArenaSetup.setGameLocation(plugin, player);
                refresh();
        });
        set(11, ItemFactory.item(Material.MAP, dec("", KEY), dec("", KEY), dec("", KEY), "", "<teal>" + ChatFormatter.mutedLabel() + " Click for instructions"), click -> ArenaSetup.sendInstructions(plugin, player, dec("", KEY), dec("", KEY), false));
        number(12, Material.SLIME_BALL, dec("", KEY), dec("", KEY), dec("", KEY), 0, 100000, dec("", KEY));
        number(13, Material.HEART_OF_THE_SEA, dec("", KEY), dec("", KEY), dec("", KEY), 1, 100000, dec("", KEY));
        cycle(14, Material.TARGET, dec("", KEY), dec("", KEY), dec("", KEY), PluginSettings.Shape.class);
        toggle(15, dec("", KEY), dec("", KEY), dec("", KEY));
        number(16, Material.LEAD, dec("", KEY), dec("", KEY), dec("", KEY), 0, 1000, dec("", KEY));
        number(19, Material.SPYGLASS, dec("", KEY), dec("", KEY), dec("", KEY), 1, 200, dec("", KEY));
        number(20, Material.HOPPER, dec("", KEY), dec("", KEY), dec("", KEY), 1, 100, dec("", KEY));
        number(21, Material.CLOCK, dec("", KEY), dec("", KEY), dec("", KEY), 0, 200, dec("", KEY));
        number(22, Material.REPEATER, dec("", KEY), dec("", KEY), dec("", KEY), 0, 10, dec("", KEY));
        toggle(23, dec("", KEY), dec("", KEY), dec("", KEY));

        set(24, ItemFactory.item(Material.RESPAWN_ANCHOR, dec("", KEY),
                dec("", KEY), dec("", KEY), "",
                String.format(dec("", KEY),
                        settings.getDouble(dec("", KEY)), settings.getDouble(dec("", KEY)),
                        settings.getDouble(dec("", KEY))),
                "", "<teal>" + ChatFormatter.mutedLabel() + " Click to set here"),
                click -> { ArenaSetup.setSpawnPoint(plugin, player); refresh(); });

        formButton(37, Material.WRITABLE_BOOK, dec("", KEY),
                dec("", KEY), dec("", KEY),
                List.of(
                        FormField.number(dec("", KEY), dec("", KEY), 0, 100000),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 100000),
                        FormField.choice(dec("", KEY), dec("", KEY), List.of(dec("", KEY), dec("", KEY))),
                        FormField.bool(dec("", KEY), dec("", KEY)),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 1000),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 200),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 100),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 200),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 10),
                        FormField.bool(dec("", KEY), dec("", KEY))
                ));

        set(29, ItemFactory.item(Material.MAGMA_BLOCK, dec("", KEY), dec("", KEY),
                        dec("", KEY),
                        dec("", KEY), "",
                        "<mute>Selected: <val>" + settings.getList(dec("", KEY)).size(), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to choose"),
                click -> Pickers.openSelector(plugin, player, this, Pickers.BLOCKS));
        set(30, ItemFactory.item(Material.JUNGLE_SAPLING, dec("", KEY), dec("", KEY),
                        dec("", KEY), "",
                        "<mute>Selected: <val>" + settings.getList(dec("", KEY)).size(), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to choose"),
                click -> Pickers.openSelector(plugin, player, this, Pickers.BIOMES));
    }

    // XOR-decodes a Base64 string with the key's bytes, lowest byte first
    private static String dec(String s, long key) {
        byte[] bytes = Base64.getDecoder().decode(s);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
