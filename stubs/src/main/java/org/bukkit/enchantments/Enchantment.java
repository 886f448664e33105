// Stand-in of the Bukkit API: org.bukkit.enchantments.Enchantment (a few keyed enchantments).
package org.bukkit.enchantments;

import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class Enchantment implements Keyed {
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment MENDING = new Enchantment("mending");
    public static final Enchantment EFFICIENCY = new Enchantment("efficiency");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    /**
     * Returns a List of these three, whereas Bukkit's values returns an array of every
     * enchantment.
     */
    public static List<Enchantment> values() {
        return List.of(UNBREAKING, MENDING, EFFICIENCY);
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
