// Stand-in of the Bukkit API: org.bukkit.configuration.MemorySection (dotted paths over nested maps, with defaults).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;

    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    /** The section whose values stand in for missing ones; null when there is none. */
    protected ConfigurationSection defaults() {
        if (root == this) return null;
        ConfigurationSection rootDefaults = root.defaults();
        return rootDefaults == null ? null : rootDefaults.getConfigurationSection(fullPath);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(this, "", deep, keys);
        return keys;
    }

    private static void collect(MemorySection section, String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            out.add(prefix + entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection child) {
                collect(child, prefix + entry.getKey() + ".", true, out);
            }
        }
    }

    private Object own(String path) {
        // A null or empty path gives this section, whereas Bukkit throws on a null path.
        if (path == null || path.isEmpty()) return this;
        MemorySection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection next)) return null;
            section = next;
        }
        return section.map.get(parts[parts.length - 1]);
    }

    @Override
    public boolean contains(String path) {
        return contains(path, false);
    }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? own(path) : get(path)) != null;
    }

    @Override
    public boolean isSet(String path) {
        return own(path) != null;
    }

    @Override
    public Object get(String path) {
        Object value = own(path);
        if (value != null) return value;
        ConfigurationSection defaults = defaults();
        return defaults == null ? null : defaults.get(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object value = own(path);
        return value != null ? value : def;
    }

    @Override
    public void set(String path, Object value) {
        // A null or empty path is silently ignored, whereas Bukkit throws
        // IllegalArgumentException.
        if (path == null || path.isEmpty()) return;
        MemorySection section = this;
        String[] parts = path.split("\\.", -1);
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.map.get(parts[i]);
            if (!(next instanceof MemorySection)) {
                if (value == null) return;
                next = new MemorySection(root, join(section.fullPath, parts[i]));
                section.map.put(parts[i], next);
            }
            section = (MemorySection) next;
        }
        String last = parts[parts.length - 1];
        if (value == null) {
            section.map.remove(last);
        } else if (value instanceof Map<?, ?> values) {
            MemorySection child = new MemorySection(root, join(section.fullPath, last));
            section.map.put(last, child);
            values.forEach((k, v) -> child.set(String.valueOf(k), v));
        } else {
            section.map.put(last, value);
        }
    }

    private static String join(String parent, String key) {
        return parent.isEmpty() ? key : parent + "." + key;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        // When only the defaults hold a section, that section itself is returned, so writes to it
        // land in the defaults; Bukkit creates a new section at the path instead.
        return value instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        // The defaults are consulted before def, and a section gives def; Bukkit lets a passed def
        // win and returns any value's toString.
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path);
        // Numeric strings are parsed, so "3.9" gives 3, whereas Bukkit returns def for any value
        // that is not a Number.
        return value instanceof Number number ? number.intValue() : parse(value, def).intValue();
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number number ? number.longValue() : parse(value, def).longValue();
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number number ? number.doubleValue() : parse(value, def).doubleValue();
    }

    private static Number parse(Object value, Number def) {
        if (value instanceof String text) {
            try {
                return Double.parseDouble(text.trim());
            } catch (NumberFormatException ignored) {
                return def;
            }
        }
        return def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean bool ? bool : def;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List<?> list ? list : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                // Keeps any non-null value that is not a map or list, whereas Bukkit keeps only
                // strings and primitive wrappers.
                if (o != null && !(o instanceof Map) && !(o instanceof List)) out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Number n) out.add(n.intValue());
                else if (o instanceof String s) {
                    try {
                        out.add(Integer.parseInt(s.trim()));
                    } catch (NumberFormatException ignored) {
                        // skipped, as a server does
                    }
                }
            }
        }
        return out;
    }

    /** Comments are not kept by this stand-in; the call is accepted so callers run. */
    public void setComments(String path, List<String> comments) {
    }

    /** The section as plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override
    public String toString() {
        return "MemorySection[" + fullPath + "]";
    }
}
