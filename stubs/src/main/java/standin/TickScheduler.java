// Stand-in host part: the server's task queue behind the Bukkit scheduler and Folia's global, region and
// entity schedulers. Tasks run on the thread that passes the ticks, when their tick comes.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class TickScheduler implements BukkitScheduler, GlobalRegionScheduler, RegionScheduler {

    private final List<Job> jobs = new ArrayList<>();
    private long tick;
    private int nextId = 1;

    /** One scheduled task: due at a tick, repeated when it has a period. */
    public final class Job implements BukkitTask {
        private final int id = nextId++;
        private final Plugin owner;
        private final Consumer<ScheduledTask> body;
        private final long period;
        private long due;
        private boolean cancelled;

        Job(Plugin owner, Consumer<ScheduledTask> body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.due = tick + Math.max(0, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        /** The same task as Folia's schedulers hand it out. */
        final ScheduledTask folia = new ScheduledTask() {
            @Override
            public Plugin getOwningPlugin() {
                return owner;
            }

            @Override
            public CancelledState cancel() {
                CancelledState state = cancelled ? CancelledState.CANCELLED_ALREADY : CancelledState.CANCELLED_BY_CALLER;
                cancelled = true;
                return state;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    private synchronized Job add(Plugin plugin, Consumer<ScheduledTask> body, long delay, long period) {
        Job job = new Job(plugin, body, delay, period);
        jobs.add(job);
        return job;
    }

    /** Passes one tick: runs every task that is due, in the order they were scheduled. */
    public void tick() {
        List<Job> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            for (Job job : jobs) {
                if (!job.cancelled && job.due <= tick) due.add(job);
            }
        }
        for (Job job : due) {
            if (job.cancelled) continue;
            try {
                job.body.accept(job.folia);
            } catch (RuntimeException | LinkageError error) {
                Logger.getLogger("Server").log(Level.SEVERE, "Task " + job.id + " of "
                    + job.owner.getName() + " threw an exception", error);
            }
            if (job.period > 0) job.due = tick + job.period;
            else job.cancelled = true;
        }
        synchronized (this) {
            jobs.removeIf(job -> job.cancelled);
        }
    }

    public synchronized int pending() {
        return jobs.size();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, t -> task.run(), 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, t -> task.run(), Math.max(1, delay), 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, t -> task.run(), Math.max(1, delay), Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTask(plugin, task);
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Job job : jobs) {
            if (job.owner == plugin) job.cancelled = true;
        }
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return add(plugin, task, 1, 0).folia;
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return add(plugin, task, Math.max(1, delayTicks), 0).folia;
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks,
                                       long periodTicks) {
        return add(plugin, task, Math.max(1, initialDelayTicks), Math.max(1, periodTicks)).folia;
    }

    @Override
    public ScheduledTask run(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task) {
        return add(plugin, task, 1, 0).folia;
    }

    /** The entity scheduler of one player: its tasks are retired once the player has left. */
    public EntityScheduler forPlayer(StandInPlayer player) {
        return new EntityScheduler() {
            @Override
            public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
                return runDelayed(plugin, task, retired, 1);
            }

            @Override
            public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                            long delayTicks) {
                return add(plugin, t -> {
                    if (player.isOnline()) task.accept(t);
                    else if (retired != null) retired.run();
                }, Math.max(1, delayTicks), 0).folia;
            }
        };
    }
}
