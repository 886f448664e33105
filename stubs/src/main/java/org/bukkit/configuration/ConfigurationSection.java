// Stand-in of the Bukkit API: org.bukkit.configuration.ConfigurationSection (implemented by MemorySection).
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Declares only part of Bukkit's interface; for example, getLong has no one-argument form here.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean contains(String path, boolean ignoreDefault);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<String> getStringList(String path);

    List<Integer> getIntegerList(String path);
}
