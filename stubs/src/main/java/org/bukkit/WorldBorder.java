// Stand-in of the Bukkit API: org.bukkit.WorldBorder.
package org.bukkit;

public interface WorldBorder {

    Location getCenter();

    void setCenter(Location location);

    void setCenter(double x, double z);

    double getSize();

    void setSize(double size);

    boolean isInside(Location location);

    World getWorld();
}
