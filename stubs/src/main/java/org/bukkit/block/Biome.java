// Stand-in of the Paper API: org.bukkit.block.Biome (a keyed registry entry in Paper 1.21).
package org.bukkit.block;

import java.util.List;

import org.bukkit.Keyed;
import standin.StandInBiome;

/**
 * Declares only a subset of Bukkit's Block methods.
 */
public interface Biome extends Keyed {
    /**
     * These constants cover only some of the game's biomes; names that Paper has, such as
     * DEEP_FROZEN_OCEAN or WINDSWEPT_FOREST, are not declared here.
     */
    Biome PLAINS = StandInBiome.of("PLAINS");
    Biome SUNFLOWER_PLAINS = StandInBiome.of("SUNFLOWER_PLAINS");
    Biome FOREST = StandInBiome.of("FOREST");
    Biome FLOWER_FOREST = StandInBiome.of("FLOWER_FOREST");
    Biome BIRCH_FOREST = StandInBiome.of("BIRCH_FOREST");
    Biome DARK_FOREST = StandInBiome.of("DARK_FOREST");
    Biome TAIGA = StandInBiome.of("TAIGA");
    Biome SNOWY_TAIGA = StandInBiome.of("SNOWY_TAIGA");
    Biome SNOWY_PLAINS = StandInBiome.of("SNOWY_PLAINS");
    Biome ICE_SPIKES = StandInBiome.of("ICE_SPIKES");
    Biome JUNGLE = StandInBiome.of("JUNGLE");
    Biome BAMBOO_JUNGLE = StandInBiome.of("BAMBOO_JUNGLE");
    Biome SAVANNA = StandInBiome.of("SAVANNA");
    Biome DESERT = StandInBiome.of("DESERT");
    Biome BADLANDS = StandInBiome.of("BADLANDS");
    Biome ERODED_BADLANDS = StandInBiome.of("ERODED_BADLANDS");
    Biome SWAMP = StandInBiome.of("SWAMP");
    Biome MANGROVE_SWAMP = StandInBiome.of("MANGROVE_SWAMP");
    Biome BEACH = StandInBiome.of("BEACH");
    Biome SNOWY_BEACH = StandInBiome.of("SNOWY_BEACH");
    Biome STONY_SHORE = StandInBiome.of("STONY_SHORE");
    Biome RIVER = StandInBiome.of("RIVER");
    Biome FROZEN_RIVER = StandInBiome.of("FROZEN_RIVER");
    Biome OCEAN = StandInBiome.of("OCEAN");
    Biome DEEP_OCEAN = StandInBiome.of("DEEP_OCEAN");
    Biome WARM_OCEAN = StandInBiome.of("WARM_OCEAN");
    Biome LUKEWARM_OCEAN = StandInBiome.of("LUKEWARM_OCEAN");
    Biome COLD_OCEAN = StandInBiome.of("COLD_OCEAN");
    Biome FROZEN_OCEAN = StandInBiome.of("FROZEN_OCEAN");
    Biome MUSHROOM_FIELDS = StandInBiome.of("MUSHROOM_FIELDS");
    Biome WINDSWEPT_HILLS = StandInBiome.of("WINDSWEPT_HILLS");
    Biome MEADOW = StandInBiome.of("MEADOW");
    Biome CHERRY_GROVE = StandInBiome.of("CHERRY_GROVE");
    Biome GROVE = StandInBiome.of("GROVE");
    Biome SNOWY_SLOPES = StandInBiome.of("SNOWY_SLOPES");
    Biome STONY_PEAKS = StandInBiome.of("STONY_PEAKS");
    Biome JAGGED_PEAKS = StandInBiome.of("JAGGED_PEAKS");
    Biome FROZEN_PEAKS = StandInBiome.of("FROZEN_PEAKS");
    Biome DRIPSTONE_CAVES = StandInBiome.of("DRIPSTONE_CAVES");
    Biome LUSH_CAVES = StandInBiome.of("LUSH_CAVES");
    Biome DEEP_DARK = StandInBiome.of("DEEP_DARK");
    Biome NETHER_WASTES = StandInBiome.of("NETHER_WASTES");
    Biome SOUL_SAND_VALLEY = StandInBiome.of("SOUL_SAND_VALLEY");
    Biome CRIMSON_FOREST = StandInBiome.of("CRIMSON_FOREST");
    Biome WARPED_FOREST = StandInBiome.of("WARPED_FOREST");
    Biome BASALT_DELTAS = StandInBiome.of("BASALT_DELTAS");
    Biome THE_END = StandInBiome.of("THE_END");
    Biome END_HIGHLANDS = StandInBiome.of("END_HIGHLANDS");
    Biome END_MIDLANDS = StandInBiome.of("END_MIDLANDS");
    Biome SMALL_END_ISLANDS = StandInBiome.of("SMALL_END_ISLANDS");
    Biome END_BARRENS = StandInBiome.of("END_BARRENS");
    Biome THE_VOID = StandInBiome.of("THE_VOID");

    String name();

    static Biome valueOf(String name) {
        for (Biome biome : values()) {
            if (biome.name().equals(name)) return biome;
        }
        throw new IllegalArgumentException("No biome " + name);
    }

    static List<Biome> values() {
        return StandInBiome.all();
    }
}
