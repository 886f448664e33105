package app.arena.command;

import app.chat.ChatFormatter;
import app.chat.Messages;
import app.menu.SetupWizard;
import app.queue.notify.Sounds;

import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Per-value arena setup: lobby/game world and location, spawn point, radius, and the player
 * invitation. Each operation saves through the settings and reports the result to the admin.
 */
public final class ArenaSetup {

    private static final long STRING_KEY = 6858646145358999301L;

    private ArenaSetup() {
    }

    /** Rejects setup changes while the queue is busy. */
    private static void checkNotBusy(DrateTroPlugin plugin) {
        if (plugin.queue().busy()) {
            throw new ValidationException(decode("", STRING_KEY));
        }
    }

    /** Plays the matching cue and tells the admin the result, or the settings problem on failure. */
    private static void notifyResult(DrateTroPlugin plugin, Player admin, boolean success, String message) {
        if (success) {
            plugin.sfx().play(admin, Sounds.Cue.SETTING_CHANGED);
            Messages.sendSuccess(admin, message);
        } else {
            plugin.sfx().play(admin, Sounds.Cue.INVALID);
            Messages.sendError(admin, decode("", STRING_KEY),
                    Messages.unparsedPlaceholder(decode("", STRING_KEY), plugin.settings().problem()));
        }
    }

    public static void sendInstructions(DrateTroPlugin plugin, Player player, String command, String version,
                                    boolean firstRun) {
        plugin.sched().closeInventory(player);
        if (firstRun) {
            SetupWizard.addPending(player);
        }
        Messages.sendPrefixed(player, decode("", STRING_KEY), decode("", STRING_KEY),
                Messages.unparsedPlaceholder(decode("", STRING_KEY), version),
                Messages.unparsedPlaceholder(decode("", STRING_KEY), command));
        player.sendMessage(Messages.runCommandButton(decode("", STRING_KEY), command, decode("", STRING_KEY))
                .append(Component.text(decode("", STRING_KEY)))
                .append(Messages.runCommandButton(decode("", STRING_KEY), decode("", STRING_KEY),
                        decode("", STRING_KEY))));
    }

    /** Resolves the given world name to a loaded world, or throws. */
    public static World requireWorld(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            throw new ValidationException("There is no loaded world called <val>" + ChatFormatter.escapeTags(name) + "</val>.");
        }
        return world;
    }

    /** Sets the lobby world, resetting a second setting when the world actually changes. */
    public static void setLobbyWorld(DrateTroPlugin plugin, Player admin, String worldName) {
        checkNotBusy(plugin);
        World world = requireWorld(worldName);
        boolean changed = !world.getName().equals(plugin.settings().lobbyWorld());
        PluginSettings settings = plugin.settings();
        settings.config().set(decode("", STRING_KEY), world.getName());
        if (changed) {
            settings.config().set(decode("", STRING_KEY), false);
        }
        notifyResult(plugin, admin, settings.save(),
                "Lobby world set to <val>" + world.getName() + "</val>."
                        + (changed ? decode("", STRING_KEY) : ""));
    }

    /** Sets the lobby spawn at the admin's current location, pinning the lobby world to it first. */
    public static void setLobbyLocation(DrateTroPlugin plugin, Player admin) {
        checkNotBusy(plugin);
        PluginSettings settings = plugin.settings();
        World configured = settings.getLobbyWorld();
        if (configured == null) {
            settings.config().set(decode("", STRING_KEY), admin.getWorld().getName());
        } else if (!configured.equals(admin.getWorld())) {
            throw new ValidationException("You are not in the lobby world <val>" + configured.getName()
                    + "</val>. Go there first, or change the lobby world.");
        }
        Location here = admin.getLocation();
        notifyResult(plugin, admin, settings.setLobbyLocation(here),
                String.format(decode("", STRING_KEY),
                        here.getX(), here.getY(), here.getZ(), admin.getWorld().getName()));
    }

    /** Sets the game world. */
    public static void setGameWorld(DrateTroPlugin plugin, Player admin, String worldName) {
        checkNotBusy(plugin);
        World world = requireWorld(worldName);
        notifyResult(plugin, admin, plugin.settings().setAndSave(decode("", STRING_KEY), world.getName()),
                "Game world set to <val>" + world.getName() + "</val>.");
    }

    /** Sets the game location (x/z) at the admin's current location. */
    public static void setGameLocation(DrateTroPlugin plugin, Player admin) {
        checkNotBusy(plugin);
        Location here = admin.getLocation();
        notifyResult(plugin, admin, plugin.settings().setGameLocation(here),
                String.format(decode("", STRING_KEY),
                        here.getX(), here.getZ()));
    }

    /** Sets the spawn point at the admin's current location; only valid inside the game world. */
    public static void setSpawnPoint(DrateTroPlugin plugin, Player admin) {
        checkNotBusy(plugin);
        World gameWorld = plugin.settings().getGameWorld();
        if (gameWorld == null || !gameWorld.equals(admin.getWorld())) {
            throw new ValidationException(decode("", STRING_KEY));
        }
        Location here = admin.getLocation();
        notifyResult(plugin, admin, plugin.settings().setSpawnPoint(here),
                String.format(decode("", STRING_KEY),
                        here.getX(), here.getY(), here.getZ()));
    }

    public static void setRadius(DrateTroPlugin plugin, Player admin, int min, int max) {
        checkNotBusy(plugin);
        if (min < 0 || max <= min) {
            throw new ValidationException(decode("", STRING_KEY));
        }
        PluginSettings settings = plugin.settings();
        settings.config().set(decode("", STRING_KEY), min);
        settings.config().set(decode("", STRING_KEY), max);
        notifyResult(plugin, admin, settings.save(),
                "Radius set to <val>" + min + "</val> - <val>" + max + "</val> blocks.");
    }

    /** Decodes a Base64 string XOR-ed with the bytes of the given key. */
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
