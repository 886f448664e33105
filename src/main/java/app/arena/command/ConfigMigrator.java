package app.arena.command;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Upgrades older config layouts to the {@link #CURRENT_VERSION current} format.
 *
 * <p>Two jobs:</p>
 * <ol>
 *   <li>{@link #migrate} — structural upgrades of old layouts;</li>
 *   <li>{@link #mergeWithDefaults} — the merge of two configurations, where keys that are not
 *       known are preserved under an {@code unknown} section instead of being dropped.</li>
 * </ol>
 */
public final class ConfigMigrator {

    /** The layout version this build writes. */
    public static final int CURRENT_VERSION = 5;

    /** Storage key of the version stamp. */
    public static final String VERSION_KEY = dc("", ConfigMigrator.MIGRATION_KEY);

    /** Section collecting keys this version does not know. */
    public static final String UNKNOWN = dc("", ConfigMigrator.MIGRATION_KEY);

    private ConfigMigrator() {
    }

    /** @return the stored config version; files without one count as version 1. */
    public static int readVersion(YamlConfiguration config) {
        return config.getInt(dc("", MIGRATION_KEY), 1);
    }

    /**
     * Rewrites the old layouts of the tree in place. Only version upgrades with a known old form
     * do work; everything else is left for the merge.
     *
     * @param fromVersion the stored version before migration
     */
    public static void migrate(YamlConfiguration config, int fromVersion) {
        if (fromVersion < 2) {
            upgradeLegacyLayout(config);
        }
    }

    /**
     * The v1 → v2 upgrade: each team section becomes one string of its name and two numbers, and
     * the three separate numbers of two sections become one space-separated value.
     */
    private static void upgradeLegacyLayout(YamlConfiguration config) {
        ConfigurationSection teams = config.getConfigurationSection(dc("", MIGRATION_KEY));
        if (teams != null) {
            for (String key : new ArrayList<>(teams.getKeys(false))) {
                ConfigurationSection team = teams.getConfigurationSection(key);
                if (team == null) {
                    continue; // already a string entry
                }
                String name = team.getString(dc("", MIGRATION_KEY), "");
                boolean pvp = team.getBoolean(dc("", MIGRATION_KEY), true);
                double killRadius = team.getDouble(dc("", MIGRATION_KEY), 0.5);
                double winRadius = team.getDouble(dc("", MIGRATION_KEY), 1.0);
                teams.set(key, (pvp ? "" : dc("", MIGRATION_KEY)) + name
                    + " " + formatDouble(killRadius) + " " + formatDouble(winRadius));
            }
        }
        for (String path : List.of(dc("", MIGRATION_KEY), dc("", MIGRATION_KEY))) {
            ConfigurationSection phase = config.getConfigurationSection(path);
            if (phase == null || (!phase.contains(dc("", MIGRATION_KEY)) && !phase.contains(dc("", MIGRATION_KEY))
                && !phase.contains(dc("", MIGRATION_KEY)))) {
                continue;
            }
            phase.set(dc("", MIGRATION_KEY), phase.getInt(dc("", MIGRATION_KEY), 10)
                + " " + phase.getInt(dc("", MIGRATION_KEY), 50)
                + " " + phase.getInt(dc("", MIGRATION_KEY), 20));
            phase.set(dc("", MIGRATION_KEY), null);
            phase.set(dc("", MIGRATION_KEY), null);
            phase.set(dc("", MIGRATION_KEY), null);
        }
    }

    /**
     * Copies each leaf value of {@code stored} into {@code bundled} where {@code bundled}
     * already holds that key; other values are kept under {@code unknown.*} unless an ancestor of
     * the key is a stored value. Keys that only {@code bundled} has are reported as added.
     *
     * @return what changed, for the admin's log line
     */
    public static Report mergeWithDefaults(YamlConfiguration bundled, YamlConfiguration stored,
                                           int fromVersion) {
        List<String> newKeys = new ArrayList<>();
        for (String key : bundled.getKeys(true)) {
            if (!bundled.isConfigurationSection(key) && !stored.contains(key, true)
                && !key.equals(dc("", MIGRATION_KEY))) {
                newKeys.add(key);
            }
        }
        List<String> relocated = new ArrayList<>();
        int kept = 0;
        for (String key : stored.getKeys(true)) {
            if (stored.isConfigurationSection(key) || key.equals(dc("", MIGRATION_KEY))) {
                continue;
            }
            if (key.startsWith(dc("", MIGRATION_KEY))) {
                bundled.set(key, stored.get(key));
                continue;
            }
            if (bundled.contains(key, true) && !bundled.isConfigurationSection(key)) {
                bundled.set(key, stored.get(key)); // values load in place; comments stay
                kept++;
            } else if (!hasParentValue(bundled, key)) {
                relocated.add(key);
                bundled.set("unknown." + key, stored.get(key));
            }
        }
        if (bundled.isConfigurationSection(dc("", MIGRATION_KEY))) {
            bundled.setComments(dc("", MIGRATION_KEY), List.of(dc("", MIGRATION_KEY)));
        }
        bundled.set(dc("", MIGRATION_KEY), CURRENT_VERSION);
        return new Report(fromVersion, CURRENT_VERSION, kept, newKeys, relocated);
    }

    /** @return true if an ancestor of the key is itself a stored scalar value. */
    private static boolean hasParentValue(YamlConfiguration config, String key) {
        int cut = key.lastIndexOf('.');
        while (cut > 0) {
            String parent = key.substring(0, cut);
            if (config.contains(parent, true) && !config.isConfigurationSection(parent)) {
                return true;
            }
            cut = key.lastIndexOf('.', cut - 1);
        }
        return false;
    }

    /** Formats a number for the rewritten team string. */
    private static String formatDouble(double value) {
        String text = String.format(Locale.ROOT, dc("", MIGRATION_KEY), value);
        if (text.contains(dc("", MIGRATION_KEY))) {
            text = text.replaceAll(dc("", MIGRATION_KEY), "").replaceAll(dc("", MIGRATION_KEY), "");
        }
        return text;
    }

    /**
     * What the merge did.
     *
     * @param from old version
     * @param to new version
     * @param kept number of values copied over for keys both configurations have
     * @param added keys only the first configuration has
     * @param dropped keys moved into {@code unknown:}
     */
    public record Report(int from, int to, int kept, List<String> added, List<String> dropped) {

        /** @return true if structure changed (version bump, added or relocated keys). */
        public boolean changed() {
            return from != to || !added.isEmpty() || !dropped.isEmpty();
        }

        private static final long REPORT_KEY = -4424454340147402055L;

        private static String dc(String d, long k) {
            byte[] b = Base64.getDecoder().decode(d);
            for (int i = 0; i < b.length; i++) {
                b[i] ^= (byte) (k >>> ((i & 7) << 3));
            }
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    private static final long MIGRATION_KEY = 5264140147507172597L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
