/*
 * Stores per-player on/off notification switches in a YAML file in the plug-in's data folder,
 * keyed as <uuid>.<pref key>, for example <uuid>.sound. The constructor loads the file. isEnabled
 * reads the in-memory copy and defaults to on, and toggle flips a value and writes the whole file
 * back at once.
 */
package common.arena.setup.model;

import dratetro.core.DrateTroPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/** Per-player notification preferences, all on until a player turns one off; kept in {@code preferences.yml}. */
public final class Preferences {

    public enum Pref {
        BOSSBAR("Boss bar", "The boss bar with the queue's state and countdown."),
        ACTIONBAR("Action bar", "Your place in the queue above the hotbar."),
        TITLE("Titles", "Titles when the queue opens and the countdown ends."),
        SOUND("Sounds", "Sound cues for the queue and countdown.");

        public final String label;
        public final String description;
        public final String key;

        Pref(String label, String description) {
            this.label = label;
            this.description = description;
            // The key is the lower-cased constant name, so renaming a constant orphans the values
            // already saved under it.
            this.key = name().toLowerCase(Locale.ROOT);
        }
    }

    private final DrateTroPlugin plugin;
    private final File file;
    private YamlConfiguration data = new YamlConfiguration();

    public Preferences(DrateTroPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "preferences.yml");
        reload();
    }

    public void reload() {
        // Replaces the in-memory data wholesale. A missing file loads as empty, so every
        // preference reads as on.
        data = YamlConfiguration.loadConfiguration(file);
    }

    public boolean isEnabled(UUID player, Pref pref) {
        return data.getBoolean(player + "." + pref.key, true);
    }

    /** Flips the preference and saves it; @return the new value. */
    public boolean toggle(UUID player, Pref pref) {
        boolean on = !isEnabled(player, pref);
        data.set(player + "." + pref.key, on);
        try {
            data.save(file);
        } catch (IOException exception) {
            // A failed save is only logged: the new value stays in memory but is lost on the next
            // reload.
            plugin.getLogger().warning("Could not save preferences.yml: " + exception);
        }
        return on;
    }
}
