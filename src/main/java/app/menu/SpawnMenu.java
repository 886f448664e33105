package app.menu;

import app.arena.command.ArenaSetup;
import app.arena.command.PluginSettings;
import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Menu for configuring the spawn world and location. */
public final class SpawnMenu extends Menu {
    private static final long KEY = -3661703510404026261L;

    public SpawnMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }
    @Override protected String title() { return decode("", KEY); }
    @Override protected boolean critical() { return true; }
    @Override protected String help() { return decode("", KEY); }

    @Override
    protected void build() {
        PluginSettings settings = plugin.settings();
        Location spawn = settings.lobbyLocation();
        show(4, ItemFactory.item(Material.LODESTONE, "<teal><b>" + ChatFormatter.remapLetters(decode("", KEY)),
                "<mute>World: <val>" + HomeMenu.displayOrNone(settings.lobbyWorld()),
                "<mute>Spawn: " + (spawn == null ? decode("", KEY) : String.format(decode("", KEY), spawn.getX(), spawn.getY(), spawn.getZ()))));
        set(20, ItemFactory.valueItem(Material.GRASS_BLOCK, decode("", KEY), decode("", KEY),
                HomeMenu.displayOrNone(settings.lobbyWorld()), decode("", KEY)),
                c -> new WorldMenu(plugin, player, this, decode("", KEY), settings.lobbyWorld(), true,
                        raw -> { ArenaSetup.setLobbyWorld(plugin, player, raw); open(); }).open());
        set(22, ItemFactory.item(Material.COMPASS, decode("", KEY), decode("", KEY),
                decode("", KEY), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to set here"),
                c -> { ArenaSetup.setLobbyLocation(plugin, player); refresh(); });
        set(24, ItemFactory.item(Material.MAP, decode("", KEY), decode("", KEY),
                decode("", KEY), decode("", KEY), "", "<teal>" + ChatFormatter.mutedLabel() + " Click for instructions"),
                c -> ArenaSetup.sendInstructions(plugin, player, decode("", KEY), decode("", KEY), false));
        if (spawn != null) {
            set(31, ItemFactory.item(Material.ENDER_EYE, decode("", KEY),
                    decode("", KEY), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to teleport"), c -> {
                Location current = plugin.settings().lobbyLocation();
                if (current == null) throw new ValidationException(decode("", KEY));
                plugin.sched().closeInventory(player); player.teleportAsync(current);
            });
        }
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
