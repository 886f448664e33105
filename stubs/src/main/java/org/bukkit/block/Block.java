// Stand-in of the Bukkit API: org.bukkit.block.Block (implemented by standin.StandInWorld).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {

    Material getType();

    void setType(Material type);

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Biome getBiome();

    Block getRelative(int modX, int modY, int modZ);

    Block getRelative(BlockFace face);

    boolean isEmpty();

    boolean isLiquid();

    boolean isPassable();

    boolean isSolid();
}
