package dratetro.core;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class ThreadScheduler {
    public static final boolean FOLIA = isClassPresent(decode(
        "TQowYpPTEA5JBjBik9MQDgoRdmCXwhEZQBd7dZvMGw8KN3t1m8wbFV4AekGX0QMZVg==", ThreadScheduler.KEY));

    public interface Task {

        void cancel();
    }

    private final Plugin plugin;
    private static final long KEY = 8968254493059605796L;

    public ThreadScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    private static boolean isClassPresent(String fqcn) {
        try {
            Class.forName(fqcn);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isOnPrimaryThread() {

        return FOLIA ? Bukkit.isGlobalTickThread() : Bukkit.isPrimaryThread();
    }

    public void runNowOrLater(Runnable task) {
        if (isOnPrimaryThread()) {
            task.run();
        } else {
            runNextTick(task);
        }
    }

    public Task runNextTick(Runnable task) {
        if (FOLIA) {
            return wrapFolia(Bukkit.getGlobalRegionScheduler().run(plugin, t -> task.run()));
        }
        return wrapBukkit(Bukkit.getScheduler().runTask(plugin, task));
    }

    public Task runLater(long delayTicks, Runnable task) {
        long delay = Math.max(1, delayTicks);
        if (FOLIA) {
            return wrapFolia(Bukkit.getGlobalRegionScheduler()
                .runDelayed(plugin, t -> task.run(), delay));
        }
        return wrapBukkit(Bukkit.getScheduler().runTaskLater(plugin, task, delay));
    }

    public Task runRepeating(long delayTicks, long periodTicks, Runnable task) {
        long delay = Math.max(1, delayTicks);
        if (FOLIA) {
            return wrapFolia(Bukkit.getGlobalRegionScheduler()
                .runAtFixedRate(plugin, t -> task.run(), delay, periodTicks));
        }
        return wrapBukkit(Bukkit.getScheduler()
            .runTaskTimer(plugin, task, delay, periodTicks));
    }

    public void runForEntity(Entity entity, Runnable task) {
        if (!FOLIA) {
            if (Bukkit.isPrimaryThread()) {
                task.run();
            } else {
                Bukkit.getScheduler().runTask(plugin, task);
            }
            return;
        }
        if (Bukkit.isOwnedByCurrentRegion(entity)) {
            task.run();
        } else {
            entity.getScheduler().run(plugin, t -> task.run(), null);
        }
    }

    public Task runForEntityLater(Entity entity, long delayTicks, Runnable task) {
        long delay = Math.max(1, delayTicks);
        if (!FOLIA) {
            return wrapBukkit(Bukkit.getScheduler().runTaskLater(plugin, task, delay));
        }
        return wrapFolia(entity.getScheduler()
            .runDelayed(plugin, t -> task.run(), null, delay));
    }

    public void runAtLocation(World world, int chunkX, int chunkZ, Runnable task) {
        if (!FOLIA) {
            if (Bukkit.isPrimaryThread()) {
                task.run();
            } else {
                Bukkit.getScheduler().runTask(plugin, task);
            }
            return;
        }
        Bukkit.getRegionScheduler().run(plugin, world, chunkX, chunkZ, t -> task.run());
    }

    public void openInventory(Player player, Inventory inventory) {
        runForEntity(player, () -> player.openInventory(inventory));
    }

    public void closeInventory(Player player) {
        runForEntity(player, player::closeInventory);
    }

    public void cancelAll() {
        if (FOLIA) {
            Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
        } else {
            Bukkit.getScheduler().cancelTasks(plugin);
        }
    }

    private static Task wrapBukkit(BukkitTask task) {
        return task::cancel;
    }

    private static Task wrapFolia(ScheduledTask task) {
        return () -> {
            if (task != null) {
                task.cancel();
            }
        };
    }

    // Base64-decodes the text and XORs each byte with the key's bytes, lowest byte first.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
