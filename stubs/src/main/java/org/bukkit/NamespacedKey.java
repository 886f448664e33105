// Stand-in of the Bukkit API: org.bukkit.NamespacedKey (an Adventure Key, as in Paper).
package org.bukkit;

import java.util.Locale;
import java.util.regex.Pattern;

import net.kyori.adventure.key.Key;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey implements Key {
    public static final String MINECRAFT = "minecraft";
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    /**
     * An empty key passes this pattern, unlike Bukkit, which rejects an empty key and also
     * requires the whole namespace:key to be shorter than 256 characters; neither check is made
     * here.
     */
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]*");

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key " + namespace + ":" + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT));
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    public static NamespacedKey fromString(String string) {
        return fromString(string, null);
    }

    public static NamespacedKey fromString(String string, Plugin defaultNamespace) {
        // Null or empty input gives null in this stub, unlike Bukkit, which throws
        // IllegalArgumentException for null or blank input.
        if (string == null || string.isEmpty()) return null;
        String[] parts = string.split(":", -1);
        if (parts.length > 2) return null;
        String key = parts.length == 2 ? parts[1] : parts[0];
        if (key.isEmpty() || !KEY.matcher(key).matches()) return null;
        if (parts.length == 1) {
            return defaultNamespace != null ? new NamespacedKey(defaultNamespace, key) : minecraft(key);
        }
        String namespace = parts[0].isEmpty() ? MINECRAFT : parts[0];
        if (!NAMESPACE.matcher(namespace).matches()) return null;
        return new NamespacedKey(namespace, key);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String namespace() {
        return namespace;
    }

    @Override
    public String value() {
        return key;
    }

    @Override
    public String asString() {
        return namespace + ":" + key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key k && namespace.equals(k.namespace()) && key.equals(k.value());
    }

    @Override
    public int hashCode() {
        return asString().hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
