package app.queue.notify;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

public record SoundSpec(String id, float volume, float pitch, boolean enabled) {

    private static final long KEY = 8983195426489772196L;

    public static SoundSpec parse(String raw) {
        String input = raw == null ? "" : raw.trim();
        boolean enabled = !input.startsWith(decode("", KEY));
        if (!enabled) input = input.substring(1).trim();
        String[] parts = input.split(decode("", KEY));
        String id = parts.length > 0 ? parts[0].toLowerCase(Locale.ROOT) : "";
        float volume = parts.length > 1 ? number(parts[1], 0.5f) : 0.5f;
        float pitch = parts.length > 2 ? number(parts[2], 1.0f) : 1.0f;
        return new SoundSpec(id, clamp(volume, 0.0f, 1.0f), clamp(pitch, 0.5f, 2.0f), enabled && !id.isEmpty());
    }

    public static String validate(String raw) {
        String input = raw == null ? "" : raw.trim();
        if (input.startsWith(decode("", KEY))) input = input.substring(1).trim();
        String[] parts = input.split(decode("", KEY));
        if (parts.length == 0 || parts[0].isEmpty()) return decode("", KEY);
        if (parts.length > 3) return decode("", KEY);
        if (!Sounds.isKnownSound(parts[0])) return "" + parts[0] + "";
        try {
            if (parts.length > 1 && (Float.parseFloat(parts[1]) < 0 || Float.parseFloat(parts[1]) > 1)) return decode("", KEY);
            if (parts.length > 2 && (Float.parseFloat(parts[2]) < 0.5 || Float.parseFloat(parts[2]) > 2)) return decode("", KEY);
        } catch (NumberFormatException e) {
            return decode("", KEY);
        }
        return null;
    }

    public String format() {
        return (enabled ? "" : decode("", KEY)) + id + " " + trim(volume) + " " + trim(pitch);
    }

    public SoundSpec withEnabled(boolean enabled) {
        return new SoundSpec(id, volume, pitch, enabled);
    }

    private static float number(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static String trim(float value) {
        String text = String.format(Locale.ROOT, decode("", KEY), value);
        return text.contains(decode("", KEY)) ? text.replaceAll(decode("", KEY), "").replaceAll(decode("", KEY), "") : text;
    }

    // XORs the Base64-decoded bytes with the key, byte by byte
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
