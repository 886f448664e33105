// Stand-in of the Paper API: org.bukkit.entity.Entity.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface Entity extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    EntityScheduler getScheduler();

    CompletableFuture<Boolean> teleportAsync(Location location, PlayerTeleportEvent.TeleportCause cause);

    default CompletableFuture<Boolean> teleportAsync(Location location) {
        return teleportAsync(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }
}
