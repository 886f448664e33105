// Stand-in of the Bukkit API: org.bukkit.scheduler.BukkitScheduler (implemented by standin.TickScheduler).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Declares only five of the scheduler methods that Bukkit's interface offers.
 */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void cancelTasks(Plugin plugin);
}
