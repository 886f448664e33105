package app.menu;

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

public final class QueueSettingsMenu extends Menu {
    private static final long KEY = -6591438921020119937L;

    public QueueSettingsMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }

    @Override protected String title() { return dec("", KEY); }
    @Override protected boolean critical() { return true; }
    @Override protected String help() { return dec("", KEY); }

    @Override
    protected void build() {
        PluginSettings settings = plugin.settings();
        number(10, Material.PLAYER_HEAD, dec("", KEY), dec("", KEY), dec("", KEY), 1, 1000, dec("", KEY));
        number(11, Material.CHEST_MINECART, dec("", KEY), dec("", KEY), dec("", KEY), 1, 1000, dec("", KEY));
        toggle(12, dec("", KEY), dec("", KEY), dec("", KEY));
        number(13, Material.CHEST, dec("", KEY), dec("", KEY), dec("", KEY), 1, 5000, dec("", KEY));
        number(14, Material.CLOCK, dec("", KEY), dec("", KEY), dec("", KEY), 0, 600, dec("", KEY));
        number(15, Material.LEAD, dec("", KEY), dec("", KEY), dec("", KEY), 0, 3600, dec("", KEY));
        cycle(16, Material.ENDER_PEARL, dec("", KEY), dec("", KEY), dec("", KEY), PluginSettings.LeaveBehavior.class);
        toggle(19, dec("", KEY), dec("", KEY), dec("", KEY));
        number(20, Material.REPEATER, dec("", KEY), dec("", KEY), dec("", KEY), 1, 3600, dec("", KEY));
        number(21, Material.TRIPWIRE_HOOK, dec("", KEY), dec("", KEY), dec("", KEY), 0, 1440, dec("", KEY));
        toggle(23, dec("", KEY), dec("", KEY), dec("", KEY));
        toggle(22, dec("", KEY), dec("", KEY), dec("", KEY));

        formButton(37, Material.WRITABLE_BOOK, dec("", KEY),
                dec("", KEY), dec("", KEY),
                List.of(
                        FormField.number(dec("", KEY), dec("", KEY), 1, 1000),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 1000),
                        FormField.bool(dec("", KEY), dec("", KEY)),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 5000),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 600),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 3600),
                        FormField.choice(dec("", KEY), dec("", KEY), List.of(dec("", KEY), dec("", KEY))),
                        FormField.bool(dec("", KEY), dec("", KEY)),
                        FormField.number(dec("", KEY), dec("", KEY), 1, 3600),
                        FormField.number(dec("", KEY), dec("", KEY), 0, 1440),
                        FormField.bool(dec("", KEY), dec("", KEY)),
                        FormField.bool(dec("", KEY),
                                dec("", KEY))
                ));

        // live summary of the two current queue values
        show(31, ItemFactory.item(Material.PAPER, "<amber>" + ChatFormatter.remapLetters(dec("", KEY)),
                        "<mute>Start capacity: <val>" + settings.capacity(), "<mute>Queue holds up to: <val>" + settings.maxPlayers(),
                        dec("", KEY), dec("", KEY)));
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
