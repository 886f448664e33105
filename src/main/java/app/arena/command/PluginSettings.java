package app.arena.command;

import dratetro.core.DrateTroPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's settings in {@code config.yml}: typed reads with the bundled file as defaults, and writes that are
 * saved at once. A failed save is kept as {@link #problem()} for the admin's message.
 */
public final class PluginSettings {

    /** How players reach the game: teleported into the built-in arena, or handed to an external game. */
    public enum Mode { BUILTIN, EXTERNAL }

    /** The shape of the built-in arena's spawn area. */
    public enum Shape { CIRCLE, SQUARE }

    /** What tells that external players have arrived. */
    public enum DetectMode { GAME_WORLD, COMMAND }

    /** What leaving the server does to a queued player. */
    public enum LeaveBehavior { KEEP, REMOVE }

    /** What happens when two spots are closer than the minimum separation. */
    public enum Collision { RETRY, ALLOW }

    private static final String FILE = "config.yml";

    private final DrateTroPlugin plugin;
    private String problem = "";

    public PluginSettings(DrateTroPlugin plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    public FileConfiguration config() {
        return plugin.getConfig();
    }

    public String fileName() {
        return FILE;
    }

    public int version() {
        return ConfigMigrator.CURRENT_VERSION;
    }

    public String problem() {
        return problem;
    }

    /** Re-reads config.yml, merging it into the bundled one, and saves the result. */
    public ConfigMigrator.Report reload() {
        File file = new File(plugin.getDataFolder(), FILE);
        plugin.saveDefaultConfig();
        YamlConfiguration user = YamlConfiguration.loadConfiguration(file);
        YamlConfiguration bundled = new YamlConfiguration();
        try (InputStream in = plugin.getResource(FILE)) {
            if (in != null) bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException exception) {
            plugin.getLogger().warning("The bundled " + FILE + " could not be read: " + exception);
        }
        int from = ConfigMigrator.readVersion(user);
        // ConfigMigrator.migrate (the v1 layout upgrade) is left out: the version and section paths it keys on
        // are hidden texts, empty at run time, so it would take the whole file for a v1 team list and rewrite it.
        ConfigMigrator.Report report = ConfigMigrator.mergeWithDefaults(bundled, user, from);
        if (report.changed()) {
            try {
                bundled.save(file);
            } catch (IOException exception) {
                plugin.getLogger().warning("Could not save the upgraded " + FILE + ": " + exception);
            }
        }
        plugin.reloadConfig();
        return report;
    }

    public boolean save() {
        try {
            config().save(new File(plugin.getDataFolder(), FILE));
            problem = "";
            return true;
        } catch (IOException exception) {
            problem = exception.getMessage() == null ? exception.toString() : exception.getMessage();
            return false;
        }
    }

    public boolean setAndSave(String path, Object value) {
        config().set(path, value);
        return save();
    }

    public boolean setInt(String path, int value) {
        return setAndSave(path, value);
    }

    public boolean saveList(String path, List<String> values) {
        return setAndSave(path, values);
    }

    /** @return whether the current values can run a queue; on a rejection config.yml is read back from disk. */
    public boolean validate() {
        boolean valid = minPlayers() >= 1 && minPlayers() <= maxPlayers() && capacity() >= 1;
        if (!valid) plugin.reloadConfig();
        return valid;
    }

    public boolean isSet(String path) {
        return config().isSet(path);
    }

    public Object value(String path) {
        return config().get(path);
    }

    public int getInt(String path) {
        return config().getInt(path);
    }

    public double getDouble(String path) {
        return config().getDouble(path);
    }

    public boolean getBoolean(String path) {
        return config().getBoolean(path);
    }

    public String getString(String path) {
        return config().getString(path, "");
    }

    public List<?> getList(String path) {
        List<?> list = config().getList(path);
        return list == null ? List.of() : list;
    }

    public List<String> getStringList(String path) {
        return config().getStringList(path);
    }

    /** The named constant stored at the path, or the enum's first constant when it is missing or unknown. */
    public <E extends Enum<E>> E getEnum(String path, Class<E> type) {
        String raw = config().getString(path, "");
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(raw.trim().replace('-', '_'))) return constant;
        }
        return type.getEnumConstants()[0];
    }

    public int minPlayers() {
        return config().getInt("queue.min-players", 2);
    }

    /** How many players the queue holds. */
    public int maxPlayers() {
        return config().getInt("queue.max-players", 20);
    }

    /** How many queued players a session takes. */
    public int capacity() {
        return config().getInt("queue.start-capacity", 20);
    }

    public List<Integer> priorities() {
        return config().getIntegerList("queue.priorities");
    }

    public int countdown() {
        return config().getInt("countdown.seconds", 10);
    }

    /** Seconds stored at the path, falling back to the countdown's length. */
    public int parseCountdown(String path) {
        return Math.max(0, config().getInt(path, countdown()));
    }

    public Mode mode() {
        return getEnum("arena.mode", Mode.class);
    }

    public String lobbyWorld() {
        return config().getString("arena.lobby-world", "");
    }

    public World getLobbyWorld() {
        return lobbyWorld().isEmpty() ? null : Bukkit.getWorld(lobbyWorld());
    }

    public String gameWorld() {
        return config().getString("arena.game-world", "");
    }

    public World getGameWorld() {
        return gameWorld().isEmpty() ? null : Bukkit.getWorld(gameWorld());
    }

    /** Where queued players wait; null until it is set and its world is loaded. */
    public Location lobbyLocation() {
        World world = getLobbyWorld();
        if (world == null || !config().isConfigurationSection("arena.lobby")) return null;
        return new Location(world, getDouble("arena.lobby.x"), getDouble("arena.lobby.y"), getDouble("arena.lobby.z"),
            (float) getDouble("arena.lobby.yaw"), (float) getDouble("arena.lobby.pitch"));
    }

    public boolean setLobbyLocation(Location location) {
        config().set("arena.lobby-world", location.getWorld().getName());
        writeLocation("arena.lobby", location);
        return save();
    }

    public boolean setGameLocation(Location location) {
        config().set("arena.game-world", location.getWorld().getName());
        writeLocation("arena.game", location);
        return save();
    }

    /** The centre of the built-in arena's spawn area. */
    public boolean setSpawnPoint(Location location) {
        config().set("arena.builtin.center-x", location.getX());
        config().set("arena.builtin.center-z", location.getZ());
        return save();
    }

    private void writeLocation(String path, Location location) {
        config().set(path + ".x", location.getX());
        config().set(path + ".y", location.getY());
        config().set(path + ".z", location.getZ());
        config().set(path + ".yaw", (double) location.getYaw());
        config().set(path + ".pitch", (double) location.getPitch());
    }

    @Override
    public String toString() {
        return FILE.toLowerCase(Locale.ROOT);
    }
}
