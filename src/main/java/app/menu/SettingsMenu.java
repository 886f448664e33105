package app.menu;

import app.arena.command.PluginSettings;
import app.arena.command.ArenaSetup;
import app.chat.ChatFormatter;
import dratetro.core.DrateTroPlugin;
import app.gui.FormField;
import app.gui.ItemFactory;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Settings root: game world, world mode, a form for the world choices, and links to the sub-panels. */
public final class SettingsMenu extends Menu {

    public SettingsMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }

    @Override protected String title() {
        return decodeText("", settingsKey);
    }
    @Override protected boolean critical() { return true; }
    @Override protected String help() {
        return decodeText("", settingsKey);
    }

    private static final long settingsKey = -9164353960398732779L;

    @Override protected void build() {
        PluginSettings settings = plugin.settings();
        boolean builtinWorld = settings.mode() == PluginSettings.Mode.BUILTIN;

        show(4, ItemFactory.item(Material.ENDER_PEARL, "<teal><b>" + ChatFormatter.remapLetters(decodeText("", settingsKey)),
                "<mute>World: <val>" + HomeMenu.displayOrNone(settings.gameWorld()),
                "<mute>Mode: <val>" + (builtinWorld ? decodeText("", settingsKey) : decodeText("", settingsKey))));

        // Game world picker.
        set(20, ItemFactory.valueItem(
                Material.GRASS_BLOCK, decodeText("", settingsKey),
                decodeText("", settingsKey),
                HomeMenu.displayOrNone(settings.gameWorld()),
                decodeText("", settingsKey)), click -> new WorldMenu(plugin, player, this, decodeText("", settingsKey),
                settings.gameWorld(), true, world -> {
            ArenaSetup.setGameWorld(plugin, player, world);
            open();
        }).open());
        cycle(22, Material.COMMAND_BLOCK, decodeText("", settingsKey),
                decodeText("", settingsKey),
                decodeText("", settingsKey), PluginSettings.Mode.class);

        // World choices as one form, offering the loaded worlds.
        List<String> worldsList = new ArrayList<>();
        for (World world : Bukkit.getWorlds()) worldsList.add(world.getName());
        formButton(24, Material.WRITABLE_BOOK, decodeText("", settingsKey),
                decodeText("", settingsKey),
                decodeText("", settingsKey),
                List.of(
                        FormField.choice(decodeText("", settingsKey), decodeText("", settingsKey), worldsList),
                        FormField.choice(decodeText("", settingsKey), decodeText("", settingsKey), worldsList),
                        FormField.choice(decodeText("", settingsKey), decodeText("", settingsKey), List.of(decodeText("", settingsKey), decodeText("", settingsKey)))
                ));

        // Sub-panels.
        go(29, ItemFactory.item(Material.RECOVERY_COMPASS, "<teal><b>" + ChatFormatter.remapLetters(decodeText("", settingsKey)),
                        decodeText("", settingsKey),
                        builtinWorld ? decodeText("", settingsKey) : decodeText("", settingsKey),
                        "",
                        "<teal>" + ChatFormatter.mutedLabel() + " Click to open"),
                null, () -> new MainSettingsMenu(plugin, player, this));
        go(33, ItemFactory.item(Material.OBSERVER, "<teal><b>" + ChatFormatter.remapLetters(decodeText("", settingsKey)),
                        decodeText("", settingsKey),
                        builtinWorld ? decodeText("", settingsKey) : decodeText("", settingsKey),
                        "",
                        "<teal>" + ChatFormatter.mutedLabel() + " Click to open"),
                null, () -> new DetectionMenu(plugin, player, this));

    }

    private static String decodeText(String encoded, long key) {
        byte[] raw = Base64.getDecoder().decode(encoded);
        for (int index = 0; index < raw.length; index++)
            raw[index] ^= (byte) (key >>> ((index & 7) << 3));
        return new String(raw, StandardCharsets.UTF_8);
    }
}
