// Stand-in of the Paper API: org.bukkit.plugin.java.JavaPlugin. standin.ServerCore.load gives it its server,
// description and data folder before onEnable, as a server's plug-in loader does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;
    private final List<PluginCommand> commands = new ArrayList<>();

    /** Called by the host before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(description.getName());
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), this);
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            List<String> names = new ArrayList<>();
            if (aliases instanceof List<?> list) list.forEach(a -> names.add(String.valueOf(a)));
            else if (aliases != null) names.add(String.valueOf(aliases));
            command.setAliases(names);
            commands.add(command);
        }
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public List<PluginCommand> getCommands() {
        return commands;
    }

    /** The command declared in plugin.yml under that name or one of its aliases. */
    public PluginCommand getCommand(String name) {
        // Matches the name ignoring case but aliases only exactly, and takes no plugin-name
        // prefix, whereas Bukkit lowercases the name and also tries it prefixed with the plugin's
        // name and a colon.
        for (PluginCommand command : commands) {
            if (command.getName().equalsIgnoreCase(name) || command.getAliases().contains(name)) return command;
        }
        return null;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public PluginMeta getPluginMeta() {
        return new PluginMeta() {
            @Override
            public String getName() {
                return description.getName();
            }

            @Override
            public String getVersion() {
                return description.getVersion();
            }
        };
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public InputStream getResource(String filename) {
        // A null name gives null here, where Bukkit throws IllegalArgumentException.
        if (filename == null || filename.isEmpty()) return null;
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            File out = new File(dataFolder, resourcePath);
            // An existing file is kept silently here, whereas Bukkit logs a warning that it
            // already exists.
            if (out.exists() && !replace) return;
            Files.createDirectories(out.getParentFile().toPath());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + resourcePath + ": " + e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override
    public void reloadConfig() {
        YamlConfiguration loaded = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            loaded.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
        config = loaded;
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
