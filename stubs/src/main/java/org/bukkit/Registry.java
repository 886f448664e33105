// Stand-in of the Bukkit API: org.bukkit.Registry with the registries the plug-in reads.
package org.bukkit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.bukkit.block.Biome;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

public interface Registry<T extends Keyed> extends Iterable<T> {

    Registry<Biome> BIOME = new SimpleRegistry<>(Biome::values);
    Registry<PotionEffectType> EFFECT = new SimpleRegistry<>(() -> List.of(PotionEffectType.values()));
    Registry<PotionEffectType> POTION_EFFECT_TYPE = EFFECT;
    Registry<Sound> SOUNDS = new SimpleRegistry<>(Sound::values);
    Registry<Sound> SOUND_EVENT = SOUNDS;
    Registry<Material> MATERIAL = new SimpleRegistry<>(() -> List.of(Material.values()));
    Registry<Enchantment> ENCHANTMENT = new SimpleRegistry<>(Enchantment::values);

    T get(NamespacedKey key);

    default NamespacedKey getKey(T value) {
        return value == null ? null : value.getKey();
    }

    default T match(String input) {
        // Only plain spaces become underscores here, while Bukkit turns each run of whitespace
        // into one underscore; null input throws NullPointerException here rather than Bukkit's
        // IllegalArgumentException.
        NamespacedKey key = NamespacedKey.fromString(input.toLowerCase(Locale.ROOT).replace(' ', '_'));
        return key == null ? null : get(key);
    }

    default Stream<T> stream() {
        return java.util.stream.StreamSupport.stream(spliterator(), false);
    }

    /** A registry over a fixed list of values, looked up by their keys. */
    final class SimpleRegistry<T extends Keyed> implements Registry<T> {
        private final Supplier<List<T>> source;
        private Map<NamespacedKey, T> map;

        public SimpleRegistry(Supplier<List<T>> source) {
            this.source = source;
        }

        private Map<NamespacedKey, T> map() {
            if (map == null) {
                Map<NamespacedKey, T> m = new LinkedHashMap<>();
                for (T value : source.get()) m.put(value.getKey(), value);
                map = m;
            }
            return map;
        }

        @Override
        public T get(NamespacedKey key) {
            return key == null ? null : map().get(key);
        }

        @Override
        public Iterator<T> iterator() {
            return map().values().iterator();
        }
    }
}
