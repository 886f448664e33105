package app.event.start;

import app.queue.ExternalTrigger;

import app.arena.command.PluginSettings;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;

public record ArenaConfig(
        PluginSettings.Mode mode,
        String lobbyWorld,
        String gameWorld,
        Builtin builtin,
        External external
) {
    public record Builtin(
            double centerX, double centerZ,
            int minRadius, int maxRadius,
            PluginSettings.Shape shape,
            boolean respectBorder,
            int minSeparation, int maxAttempts,
            int batchSize, int batchDelayTicks,
            int retries, boolean fallbackEnabled,
            double fallbackX, double fallbackY, double fallbackZ,
            Set<Material> unsafe,
            Set<String> blockedBiomes
    ) {
        private static final long KEY = 2163748697001657340L;

        private static String decode(String data, long key) {
            byte[] b = Base64.getDecoder().decode(data);
            for (int i = 0; i < b.length; i++) {
                b[i] ^= (byte)(key >>> ((i & 7) * 8));
            }
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    public record External(
            PluginSettings.DetectMode detection,
            ExternalTrigger.Rule rule,
            int percent,
            int minCount,
            int windowSeconds
    ) {
        private static final long KEY = 2089926523255502219L;

        private static String decode(String data, long key) {
            byte[] b = Base64.getDecoder().decode(data);
            for (int i = 0; i < b.length; i++) {
                b[i] ^= (byte)(key >>> ((i & 7) * 8));
            }
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    public static ArenaConfig capture(PluginSettings s) {
        Set<Material> unsafe = new HashSet<>();
        for (String m : s.getStringList(decode("", KEY))) {
            Material mat = Material.matchMaterial(m);
            if (mat != null) unsafe.add(mat);
        }
        Set<String> biomes = new HashSet<>();
        for (String b : s.getStringList(decode("", KEY))) biomes.add(b.toLowerCase(Locale.ROOT));

        Builtin b = new Builtin(
                s.getDouble(decode("", KEY)), s.getDouble(decode("", KEY)),
                s.getInt(decode("", KEY)), s.getInt(decode("", KEY)),
                s.getEnum(decode("", KEY), PluginSettings.Shape.class),
                s.getBoolean(decode("", KEY)), s.getInt(decode("", KEY)),
                Math.max(1, s.getInt(decode("", KEY))), Math.max(1, s.getInt(decode("", KEY))),
                Math.max(0, s.getInt(decode("", KEY))), Math.max(0, s.getInt(decode("", KEY))),
                s.getBoolean(decode("", KEY)),
                s.getDouble(decode("", KEY)), s.getDouble(decode("", KEY)), s.getDouble(decode("", KEY)),
                unsafe, biomes
        );

        External e = new External(
                s.getEnum(decode("", KEY), PluginSettings.DetectMode.class),
                s.getEnum(decode("", KEY), ExternalTrigger.Rule.class),
                s.getInt(decode("", KEY)),
                s.getInt(decode("", KEY)),
                Math.max(5, s.getInt(decode("", KEY)))
        );

        return new ArenaConfig(s.mode(), s.lobbyWorld(), s.gameWorld(), b, e);
    }
    private static final long KEY = -6059721576470206841L;

    // XOR-decodes a Base64 string with the bytes of the key
    private static String decode(String data, long key) {
        byte[] b = Base64.getDecoder().decode(data);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte)(key >>> ((i & 7) * 8));
        }
        return new String(b, StandardCharsets.UTF_8);
    }

}
