// Stand-in of the Bukkit API: org.bukkit.GameMode.
package org.bukkit;

public enum GameMode {
    CREATIVE,
    SURVIVAL,
    ADVENTURE,
    SPECTATOR
}
