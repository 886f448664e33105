// Stand-in of the Bukkit API: org.bukkit.plugin.PluginDescriptionFile, read from plugin.yml.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(Map<String, Object> values) {
        this.values = values;
    }

    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    /**
     * Reads only the author key, whereas Bukkit also takes the authors list.
     */
    public List<String> getAuthors() {
        Object author = values.get("author");
        return author == null ? List.of() : List.of(String.valueOf(author));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = values.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Map.of();
    }
}
