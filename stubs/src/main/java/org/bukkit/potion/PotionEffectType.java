// Stand-in of the Bukkit API: org.bukkit.potion.PotionEffectType (a common set of keyed effect types).
package org.bukkit.potion;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class PotionEffectType implements Keyed {
    public static final PotionEffectType SPEED = new PotionEffectType("speed");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("slowness");
    public static final PotionEffectType HASTE = new PotionEffectType("haste");
    public static final PotionEffectType STRENGTH = new PotionEffectType("strength");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("jump_boost");
    public static final PotionEffectType REGENERATION = new PotionEffectType("regeneration");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("resistance");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("fire_resistance");
    public static final PotionEffectType WATER_BREATHING = new PotionEffectType("water_breathing");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("invisibility");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("night_vision");
    public static final PotionEffectType GLOWING = new PotionEffectType("glowing");
    public static final PotionEffectType SATURATION = new PotionEffectType("saturation");
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType("slow_falling");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("blindness");

    /**
     * Only these fifteen types exist in this stub, so values() returns fewer types than Bukkit,
     * which lists every effect the game defines.
     */
    private static final PotionEffectType[] VALUES = {SPEED, SLOWNESS, HASTE, STRENGTH, JUMP_BOOST, REGENERATION,
        RESISTANCE, FIRE_RESISTANCE, WATER_BREATHING, INVISIBILITY, NIGHT_VISION, GLOWING, SATURATION, SLOW_FALLING,
        BLINDNESS};

    private final NamespacedKey key;

    private PotionEffectType(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public String getName() {
        return key.getKey().toUpperCase(Locale.ROOT);
    }

    public static PotionEffectType[] values() {
        return VALUES.clone();
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
