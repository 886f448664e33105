// Stand-in of the Bukkit API: org.bukkit.World (implemented by standin.StandInWorld).
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World extends Keyed {

    String getName();

    UUID getUID();

    Environment getEnvironment();

    Location getSpawnLocation();

    boolean setSpawnLocation(Location location);

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    int getHighestBlockYAt(int x, int z);

    int getHighestBlockYAt(Location location);

    Block getHighestBlockAt(int x, int z);

    Block getHighestBlockAt(Location location);

    Biome getBiome(int x, int y, int z);

    Biome getBiome(Location location);

    int getMinHeight();

    int getMaxHeight();

    WorldBorder getWorldBorder();

    List<Player> getPlayers();

    boolean isChunkLoaded(int x, int z);

    Chunk getChunkAt(int x, int z);

    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);

    CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen);

    long getTime();

    long getSeed();

    enum Environment {
        NORMAL,
        NETHER,
        THE_END,
        CUSTOM
    }
}
