package app.queue.notify;

import app.arena.command.PluginSettings;
import common.arena.setup.model.Preferences;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.entity.Player;

/** The sound cues: each cue's sound comes from {@code sounds.cues.<key>} and is played
 *  to a player only when the player's sound preference is on. */
public final class Sounds {

    public enum Cue {
        INVALID("Invalid action", false),
        SETTING_CHANGED("Setting changed", false),
        QUEUE_OPENED("Queue opened", true),
        QUEUE_LOCKED("Queue locked", true),
        QUEUE_JOINED("Queue joined", true),
        QUEUE_LEFT("Queue left", true),
        COUNTDOWN("Countdown", true),
        COUNTDOWN_FINAL("Countdown final seconds", true),
        START_COMPLETED("Start completed", true);

        public final String key;
        public final String label;
        /** Whether the cue belongs to the queue notifications a player may mute. */
        public final boolean optional;

        Cue(String label, boolean optional) {
            this.key = name().toLowerCase(Locale.ROOT).replace('_', '-');
            this.label = label;
            this.optional = optional;
        }
    }

    private final PluginSettings settings;
    private final Preferences prefs;

    public Sounds(PluginSettings settings, Preferences prefs) {
        this.settings = settings;
        this.prefs = prefs;
    }

    /** The configured sound of a cue; an empty entry is a disabled, silent sound. */
    public SoundSpec cueSound(Cue cue) {
        String raw = settings.config().getString("sounds.cues." + cue.key, "");
        return raw == null || raw.isBlank() ? new SoundSpec("", 0.5f, 1.0f, false) : SoundSpec.parse(raw);
    }

    /** Plays the cue when the player has sounds turned on. */
    public void play(Player player, Cue cue) {
        if (prefs.isEnabled(player.getUniqueId(), Preferences.Pref.SOUND)) preview(player, cue);
    }

    /** Plays the cue regardless of the player's preference (sound settings menu). */
    public void preview(Player player, Cue cue) {
        SoundSpec spec = cueSound(cue);
        if (spec.enabled() && isKnownSound(spec.id())) {
            player.playSound(player.getLocation(), spec.id(), spec.volume(), spec.pitch());
        }
    }

    /** The countdown seconds that are announced with a message and the countdown cue. */
    public Set<Integer> getTickSeconds() {
        return new HashSet<>(settings.config().getIntegerList("sounds.tick-seconds"));
    }

    public static boolean isKnownSound(String id) {
        if (id == null || id.isBlank()) return false;
        NamespacedKey key = NamespacedKey.fromString(id.trim().toLowerCase(Locale.ROOT));
        return key != null && Registry.SOUNDS.get(key) != null;
    }
}
