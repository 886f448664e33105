/*
 * Parses one settings line into an effect type, a level and optional seconds, checks the type
 * against the server's effect registry and builds a Bukkit PotionEffect from it. parse returns
 * null on any malformed or out-of-range line. validate turns the same checks into an error
 * message, and build falls back to a caller-given duration.
 */
package potion;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public record PotionSpec(String type, int level, int seconds) {

    public static final int MAX_LEVEL = 255;
    public static final int MAX_SECONDS = 86_400;

    public static PotionSpec parse(String raw) {
        if (raw == null) return null;
        // After trimming, the line must split into one to three parts with a non-empty type; level
        // defaults to 1 and seconds to 0.
        String[] p = raw.trim().split(decodeString("dklL", decodeKey));
        if (p.length < 1 || p.length > 3 || p[0].isEmpty()) return null;
        try {
            int level = p.length > 1 ? Integer.parseInt(p[1]) : 1;
            int seconds = p.length > 2 ? Integer.parseInt(p[2]) : 0;
            // These bounds keep seconds * 20 within int range: 86,400 seconds is 1,728,000 ticks.
            if (level < 1 || level > MAX_LEVEL || seconds < 0 || seconds > MAX_SECONDS) return null;
            String type = p[0].toLowerCase(Locale.ROOT).replace(decodeString("R1MOZbqIkmheAA==", decodeKey), "");
            return new PotionSpec(type, level, seconds);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null when the line is valid, otherwise a message for the user.
     */
    public static String validate(String raw) {
        PotionSpec spec = parse(raw);
        if (spec == null) return decodeString("f0kFOvmflWhPWRQgtZ+Fa0YaE2W6lZ1qWRZAZraI02tSWw1wtZ/TfVpfBWT5yNM9GhpIbLyMlmIKC00y7M/fLllfA2+3noAuRUoUabaUkmIDFA==", decodeKey);
        if (spec.resolve() == null) return spec.type + " is not a potion effect on this server (try speed, slow_falling, resistance).";
        return null;
    }

    public String format() {
        return type + " " + level + (seconds > 0 ? " " + seconds : "");
    }

    public PotionEffectType resolve() {
        NamespacedKey key = NamespacedKey.fromString("minecraft:" + type);
        return key == null ? null : Registry.EFFECT.get(key);
    }

    public PotionEffect build(int fallbackSeconds) {
        PotionEffectType type = resolve();
        if (type == null) return null;
        // A spec's own seconds win over the fallback; with seconds 0 and fallback 10 the effect
        // lasts 200 ticks, and a fallback of -1 gives a duration of -1.
        int duration = seconds > 0 ? seconds : fallbackSeconds;
        int ticks = duration > 0 ? duration * 20 : -1;
        // Bukkit amplifiers start at 0, so level 1 becomes amplifier 0; the effect is not ambient
        // and shows no particles, but it shows its icon.
        return new PotionEffect(type, ticks, level - 1, false, false, true);
    }

    private static final long decodeKey = 1077480545792834090L;

// XOR-decodes a Base64 string with the little-endian bytes of the key
private static String decodeString(String ciphertext, long key) {
    byte[] bytes = Base64.getDecoder().decode(ciphertext);
    byte[] keyBytes = new byte[8];
    for (int i = 0; i < 8; i++) {
        keyBytes[i] = (byte) (key >>> (8 * i));
    }
    for (int i = 0; i < bytes.length; i++) {
        bytes[i] ^= keyBytes[i & 7];
    }
    return new String(bytes, StandardCharsets.UTF_8);
}
}
