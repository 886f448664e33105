// Stand-in of the Bukkit API: org.bukkit.configuration.file.FileConfiguration (a root section read from and saved to text).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;

    public FileConfiguration getDefaults() {
        return defaults;
    }

    /**
     * Accepts only a FileConfiguration, whereas Bukkit accepts any Configuration.
     */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    @Override
    protected ConfigurationSection defaults() {
        return defaults;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) Files.createDirectories(file.getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
        loadFromString(text.toString());
    }
}
