// Stand-in of the Bukkit API: org.bukkit.Chunk.
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk {

    int getX();

    int getZ();

    World getWorld();

    Block getBlock(int x, int y, int z);

    boolean isLoaded();

    boolean load();
}
