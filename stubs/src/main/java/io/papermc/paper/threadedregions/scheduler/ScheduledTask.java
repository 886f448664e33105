// Stand-in of the Folia API: io.papermc.paper.threadedregions.scheduler.ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface ScheduledTask {
    Plugin getOwningPlugin();

    CancelledState cancel();

    boolean isCancelled();

    /**
     * Folia's enum also has RUNNING.
     */
    enum CancelledState { CANCELLED_BY_CALLER, ALREADY_EXECUTED, CANCELLED_ALREADY }
}
