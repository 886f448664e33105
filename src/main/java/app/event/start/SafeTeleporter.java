package app.event.start;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import dratetro.core.ThreadScheduler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

import dratetro.core.DrateTroPlugin;

public final class SafeTeleporter {

    public interface Listener {
        void result(UUID playerId, boolean success, String failureReason);

        default void beforeTeleport(UUID playerId, Location location) { }

        default void afterTeleport(UUID playerId, Location location) { }

        void done();
    }

    private final DrateTroPlugin plugin;
    private final UUID sessionId;
    private final ArenaConfig settings;
    private final List<UUID> orderedIds;
    private final Listener listener;
    private final List<Location> usedLocations =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    private volatile boolean cancelled;
    // Number of teleports that have been started but not yet completed.
    private final java.util.concurrent.atomic.AtomicInteger inFlight =
            new java.util.concurrent.atomic.AtomicInteger();
    private ThreadScheduler.Task pendingTask;
    private static final long KEY = -9029522409072277892L;

    public SafeTeleporter(final DrateTroPlugin plugin, final UUID sessionId,
                          final ArenaConfig settings, final List<UUID> orderedIds,
                          final Listener listener) {
        this.plugin = plugin;
        this.sessionId = sessionId;
        this.settings = settings;
        this.orderedIds = List.copyOf(orderedIds);
        this.listener = listener;
    }

    public void start() { processBatch(0); }

    public int getInFlight() { return inFlight.get(); }

    public void cancel() {
        cancelled = true;
        if (pendingTask != null) pendingTask.cancel();
    }

    private boolean isActive() { return !cancelled && plugin.queue().isCurrent(sessionId); }

    private void runOnMain(final Runnable task) { plugin.sched().runNowOrLater(task); }

    private void processBatch(final int startIndex) {
        if (!isActive()) return;
        if (startIndex >= orderedIds.size()) { listener.done(); return; }

        final int batchSize = settings.builtin().batchSize();
        final int endIndex = Math.min(orderedIds.size(), startIndex + batchSize);
        final java.util.concurrent.atomic.AtomicInteger remaining =
                new java.util.concurrent.atomic.AtomicInteger(endIndex - startIndex);

        for (int i = startIndex; i < endIndex; i++) {
            attemptTeleport(orderedIds.get(i), settings.builtin().retries() + 1, () -> {
                if (remaining.decrementAndGet() > 0 || !isActive()) return;
                if (endIndex >= orderedIds.size()) listener.done();
                else pendingTask = plugin.sched().runLater(
                        settings.builtin().batchDelayTicks(), () -> processBatch(endIndex));
            });
        }
    }

    // Returns the player only if online and currently in the lobby world.
    private Player findLobbyPlayer(final UUID playerId) {
        final Player player = Bukkit.getPlayer(playerId);
        if (player == null || !player.isOnline()) return null;
        return player.getWorld().getName().equals(settings.lobbyWorld()) ? player : null;
    }

    private void attemptTeleport(final UUID playerId, final int remainingAttempts,
                                 final Runnable onComplete) {
        if (!isActive()) return;

        final World targetWorld = Bukkit.getWorld(settings.gameWorld());
        final Player player = findLobbyPlayer(playerId);

        if (targetWorld == null) {
            complete(playerId, false, decode("", KEY), onComplete);
            return;
        }
        if (player == null) {
            complete(playerId, false,
                    Bukkit.getPlayer(playerId) == null
                            ? decode("", KEY)
                            : decode("", KEY),
                    onComplete);
            return;
        }

        final Map<LocationFinder.Rejection, Integer> rejections =
                Collections.synchronizedMap(
                        new EnumMap<LocationFinder.Rejection, Integer>(LocationFinder.Rejection.class));

        findSafeLocation(targetWorld, settings.builtin().maxAttempts(), rejections)
                .thenCompose(location -> {
                    if (location != null) return CompletableFuture.completedFuture(location);
                    return fallbackLocation(targetWorld);
                })
                .thenAccept(location -> runOnMain(() -> {
                    if (!isActive()) return;
                    final Player current = findLobbyPlayer(playerId);
                    if (current == null) {
                        complete(playerId, false, decode("", KEY), onComplete);
                        return;
                    }
                    if (location == null) {
                        if (remainingAttempts > 1) attemptTeleport(playerId, remainingAttempts - 1, onComplete);
                        else complete(playerId, false, "no safe location was found (" + describeRejections(rejections) + ")", onComplete);
                        return;
                    }
                    usedLocations.add(location);
                    listener.beforeTeleport(playerId, location);
                    inFlight.incrementAndGet();
                    current.teleportAsync(location, PlayerTeleportEvent.TeleportCause.PLUGIN)
                            .whenComplete((ok, error) -> runOnMain(() -> {
                                inFlight.decrementAndGet();
                                if (!isActive()) return;
                                if (Boolean.TRUE.equals(ok) && error == null) {
                                    listener.afterTeleport(playerId, location);
                                    complete(playerId, true, "", onComplete);
                                } else if (remainingAttempts > 1) {
                                    attemptTeleport(playerId, remainingAttempts - 1, onComplete);
                                } else {
                                    complete(playerId, false, decode("", KEY), onComplete);
                                }
                            }));
                }))
                .exceptionally(error -> {
                    runOnMain(() -> { if (isActive()) complete(playerId, false,
                            decode("", KEY), onComplete); });
                    return null;
                });
    }

    private void complete(final UUID playerId, final boolean success, final String reason,
                          final Runnable onComplete) {
        if (!isActive()) return;
        listener.result(playerId, success, reason);
        onComplete.run();
    }

    // Lists up to three of the most frequent rejection reasons.
    private static String describeRejections(
            final Map<LocationFinder.Rejection, Integer> rejections) {
        if (rejections.isEmpty()) return decode("", KEY);
        final List<Map.Entry<LocationFinder.Rejection, Integer>> entries;
        synchronized (rejections) { entries = new ArrayList<>(rejections.entrySet()); }
        entries.sort((a, b) -> b.getValue() - a.getValue());
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < Math.min(3, entries.size()); i++) {
            if (i > 0) builder.append(decode("", KEY));
            builder.append(entries.get(i).getKey().label).append(decode("", KEY)).append(entries.get(i).getValue());
        }
        return builder.toString();
    }

    // Checks the configured fixed spawn point when random search finds nothing.
    private CompletableFuture<Location> fallbackLocation(final World world) {
        final ArenaConfig.Builtin b = settings.builtin();
        if (!b.fallbackEnabled()) return CompletableFuture.completedFuture(null);
        final int x = (int) Math.floor(b.fallbackX());
        final int y = (int) Math.floor(b.fallbackY()) - 1;
        final int z = (int) Math.floor(b.fallbackZ());
        final CompletableFuture<Location> future = new CompletableFuture<>();
        world.getChunkAtAsync(x >> 4, z >> 4, true).whenComplete((chunk, loadError) ->
                plugin.sched().runAtLocation(world, x >> 4, z >> 4, () -> {
            try {
                final Location spawn = new Location(world, x + 0.5, y + 1, z + 0.5);
                final boolean ok = world.isChunkLoaded(x >> 4, z >> 4)
                        && (!b.respectBorder() || world.getWorldBorder().isInside(spawn))
                        && LocationFinder.isSafe(world, x, y, z, b);
                future.complete(ok ? spawn : null);
            } catch (Throwable error) { future.completeExceptionally(error); }
        }));
        return future;
    }

    private CompletableFuture<Location> findSafeLocation(
            final World world, final int remainingAttempts,
            final Map<LocationFinder.Rejection, Integer> rejections) {
        if (!isActive() || remainingAttempts <= 0) return CompletableFuture.completedFuture(null);

        final int[] coordinates = LocationFinder.pickCoordinates(world, settings.builtin());
        if (coordinates == null) {
            rejections.merge(LocationFinder.Rejection.BORDER, 1, Integer::sum);
            return findSafeLocation(world, remainingAttempts - 1, rejections);
        }

        final int chunkX = coordinates[0] >> 4, chunkZ = coordinates[1] >> 4;
        return world.getChunkAtAsync(chunkX, chunkZ, true).thenCompose(chunk -> {
            if (!isActive()) return CompletableFuture.completedFuture(null);
            final CompletableFuture<LocationFinder.Result> check = new CompletableFuture<>();
            plugin.sched().runAtLocation(world, chunkX, chunkZ, () -> {
                try { check.complete(LocationFinder.findAt(
                        world, coordinates[0], coordinates[1], settings.builtin(), usedLocations)); }
                catch (Throwable error) { check.completeExceptionally(error); }
            });
            return check.thenCompose(result -> {
                if (result.location() != null) return CompletableFuture.completedFuture(result.location());
                rejections.merge(result.reason(), 1, Integer::sum);
                return findSafeLocation(world, remainingAttempts - 1, rejections);
            });
        });
    }

    // Decodes a Base64 string whose bytes were XOR-ed with the given key.
    private static String decode(final String encoded, final long key) {
        final byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
