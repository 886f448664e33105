package app.arena.command;

import app.chat.ChatFormatter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import dratetro.core.DrateTroPlugin;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/** Named configuration snapshots ({@code presets.yml}). */
public final class PresetStore {

    public static final Pattern NAME = Pattern.compile(dc("", PresetStore.PK));

    public static final List<String> SECTIONS = List.of(dc("", PresetStore.PK),
        dc("", PresetStore.PK), dc("", PresetStore.PK), dc("", PresetStore.PK),
        dc("", PresetStore.PK), dc("", PresetStore.PK), dc("", PresetStore.PK),
        dc("", PresetStore.PK));

    public static final List<String> COSMETIC = List.of(dc("", PresetStore.PK), dc("", PresetStore.PK),
        dc("", PresetStore.PK), dc("", PresetStore.PK));

    private static final Map<String, String> labels = new LinkedHashMap<>();
    static {
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
        labels.put(dc("", PresetStore.PK), dc("", PresetStore.PK));
    }

    private final DrateTroPlugin plugin;

    private final File dataFile;

    private YamlConfiguration presetsConfig;

    public PresetStore(DrateTroPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), dc("", PK));
        reload();
    }

    public void reload() {
        this.presetsConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public List<String> getPresetNames() {
        return new ArrayList<>(presetsConfig.getKeys(false));
    }

    public boolean hasPreset(String name) {
        return presetsConfig.isConfigurationSection(name);
    }

    /** Snapshots the config's current values of all sections, including keys that only have defaults. */
    public void savePreset(String name, PluginSettings settings) {
        presetsConfig.set(name, null);
        FileConfiguration fileConfig = settings.config();
        for (String section : SECTIONS) {
            for (String key : collectKeys(fileConfig, section)) {
                presetsConfig.set(name + "." + key, fileConfig.get(key));
            }
        }
        save();
    }

    public void deletePreset(String name) {
        presetsConfig.set(name, null);
        save();
    }

    /**
     * Copies a preset's keys into the config (keys without a default are ignored), then throws if
     * the settings reject the result. With {@code cosmeticOnly}, only the cosmetic sections are
     * applied.
     */
    public void applyPreset(String name, PluginSettings settings, boolean cosmeticOnly) {
        ConfigurationSection preset = presetsConfig.getConfigurationSection(name);
        if (preset == null) {
            throw new ValidationException(dc("", PK).replace(dc("", PK), quote(name)));
        }
        FileConfiguration config = settings.config();
        for (String section : SECTIONS) {
            if (cosmeticOnly && !COSMETIC.contains(section)) {
                continue;
            }
            for (String key : preset.getKeys(true)) {
                if (!key.startsWith(section + ".") || preset.isConfigurationSection(key)) {
                    continue;
                }
                if (config.getDefaults() == null || config.getDefaults().contains(key)) {
                    config.set(key, preset.get(key));
                }
            }
        }
        if (!settings.validate()) {
            throw new ValidationException(dc("", PK));
        }
    }

    /** Human-readable differences between the preset and the current configuration. */
    public List<String> diffPreset(String name, PluginSettings settings) {
        List<String> diff = new ArrayList<>();
        ConfigurationSection preset = presetsConfig.getConfigurationSection(name);
        if (preset == null) {
            return diff;
        }
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            String current = String.valueOf(settings.config().get(entry.getKey()));
            String saved = String.valueOf(preset.get(entry.getKey()));
            if (!preset.contains(entry.getKey()) || current.equals(saved)) {
                continue;
            }
            diff.add(entry.getValue() + ": " + current + "" + saved);
        }
        return diff;
    }

    /** Leaf keys of a section in the current config, including keys that only have defaults. */
    private static Set<String> collectKeys(FileConfiguration config, String section) {
        Set<String> keys = new LinkedHashSet<>();
        collectLeafKeys(config, section, keys);
        if (config.getDefaults() != null) {
            collectLeafKeys(config.getDefaults(), section, keys);
        }
        return keys;
    }

    private static void collectLeafKeys(ConfigurationSection root, String section, Set<String> out) {
        ConfigurationSection sub = root.getConfigurationSection(section);
        if (sub == null) {
            return;
        }
        for (String key : sub.getKeys(true)) {
            if (!sub.isConfigurationSection(key)) {
                out.add(section + "." + key);
            }
        }
    }

    private static String quote(String name) {
        // Preset names are user input: escape them before they go into a message.
        return ChatFormatter.escapeTags(name);
    }

    private void save() {
        try {
            presetsConfig.save(dataFile);
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save presets.yml: " + exception);
            throw new ValidationException(dc("", PK));
        }
    }

    private static final long PK = -2283025221215023179L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
