package common.arena.setup.model;

import app.chat.ChatFormatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import dratetro.core.DrateTroPlugin;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * User-facing text from {@code lang.yml}.
 *
 * <p>The user's {@code lang.yml} is merged with the bundled defaults on every load: any key that
 * is missing from the user's file is filled from the bundled copy, and the completed file is
 * written back, so existing translations survive updates.</p>
 *
 * <p>Values are templates with {@code {name}} placeholders; a placeholder value is escaped at fill
 * time ({@link #format(String, Object...)}), so only the template's own markup is parsed.</p>
 */
public final class Language {

    private final DrateTroPlugin plugin;

    private final Set<String> reportedMissingKeys = new HashSet<>();

    private YamlConfiguration userConfig = new YamlConfiguration();

    private YamlConfiguration bundledConfig = new YamlConfiguration();

    public Language(DrateTroPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /** (Re)reads the bundled defaults, merges them under the user's {@code lang.yml}, and persists
     * the merged file. A user file that is not valid YAML is left untouched, and the bundled
     * messages are used until it is fixed. */
    public void reload() {
        File file = new File(plugin.getDataFolder(), dc("tFEVS/Nb8g8=", LK));
        try (InputStreamReader bundled = new InputStreamReader(plugin.getResource(dc("tFEVS/Nb8g8=", LK)),
                StandardCharsets.UTF_8)) {
            this.bundledConfig = YamlConfiguration.loadConfiguration(bundled);
        } catch (IOException | RuntimeException exception) {
            // Keep the previously loaded defaults.
            plugin.getLogger().severe("The bundled lang.yml could not be read: " + exception);
        }
        if (!file.exists()) {
            plugin.saveResource(dc("tFEVS/Nb8g8=", LK), false);
        }
        YamlConfiguration merged = new YamlConfiguration();
        try {
            merged.load(file);
        } catch (IOException | InvalidConfigurationException exception) {
            plugin.getLogger().severe("lang.yml is not valid YAML (" + exception.getMessage()
                + "); using the built-in English messages until it is fixed.");
            this.userConfig = new YamlConfiguration();
            return;
        }
        boolean changed = false;
        for (String key : bundledConfig.getKeys(true)) {
            if (bundledConfig.isConfigurationSection(key) || merged.contains(key, true)) {
                continue;
            }
            merged.set(key, bundledConfig.get(key));
            changed = true;
        }
        if (changed) {
            try {
                merged.save(file);
            } catch (IOException exception) {
                // The in-memory merge still works; only persisting the additions failed.
                plugin.getLogger().warning("Could not add new messages to lang.yml: " + exception);
            }
        }
        this.userConfig = merged;
    }

    /** @return {@code true} if the key exists in the bundled file. */
    public boolean hasMessage(String key) {
        return bundledConfig.contains(key, true);
    }

    /** Returns the user's message (falling back to the bundled default, then to the key itself,
     * which is warned about once per key) with {@code {placeholder}} substitutions. Values are
     * escaped; only the template's own markup is parsed. */
    public String format(String key, Object... placeholders) {
        String template = userConfig.getString(key);
        if (template == null) {
            template = bundledConfig.getString(key);
        }
        if (template == null) {
            if (reportedMissingKeys.add(key)) {
                plugin.getLogger().warning("Missing message key: " + key);
            }
            return key;
        }
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            template = template.replace("{" + placeholders[i] + "}",
                ChatFormatter.escapeTags(String.valueOf(placeholders[i + 1])));
        }
        return template;
    }

    private static final long LK = 7178494664381247704L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
