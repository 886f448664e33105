// Stand-in host part: the biome entries behind the stand-in org.bukkit.block.Biome.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Biome;

public final class StandInBiome implements Biome {
    private static final List<Biome> ALL = new ArrayList<>();

    private final String name;
    private final NamespacedKey key;

    private StandInBiome(String name) {
        this.name = name;
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Each call creates and records a new entry, even for a name already given, whereas Bukkit's
     * biomes come from the game's registry.
     */
    public static Biome of(String name) {
        Biome biome = new StandInBiome(name);
        ALL.add(biome);
        return biome;
    }

    public static List<Biome> all() {
        return Collections.unmodifiableList(ALL);
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return name;
    }
}
