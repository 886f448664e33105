/*
 * Holds the mutable state of one queue session: the queue itself, per-player bookkeeping,
 * scheduled tasks, countdown and boss bars, and the start plan and its helpers. State changes go
 * through transition, which asks the current state whether the move is allowed and reports
 * accepted moves to onTransition.
 */
package app.queue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import dratetro.core.ThreadScheduler.Task;

import net.kyori.adventure.bossbar.BossBar;

import app.event.start.ArenaConfig;
import app.event.start.SafeTeleporter;
import app.event.start.TransferWatcher;

public final class Session {

    public final UUID id = UUID.randomUUID();

    public final PlayerQueue players = new PlayerQueue();

    public final Map<UUID, Long> lastAction = new HashMap<>();

    public final List<Task> tasks = new ArrayList<>();

    public final Map<UUID, String> failures = new LinkedHashMap<>();

    public QueueState state = QueueState.OPEN;
    public QueueState resumeState = QueueState.OPEN;

    public final Map<UUID, BossBar> bars = new HashMap<>();
    public Task countdownTask;
    public int countdownRemaining;
    public int countdownTotal;
    public boolean autoStarted;
    public boolean autoSuppressed;
    /**
     * This is an immutable empty list until replaced, so callers assign a new list rather than
     * adding to it.
     */
    public List<UUID> frozen = List.of();
    public ReadyTracker tracker;
    public ArenaConfig plan;
    public SafeTeleporter job;
    public TransferWatcher detector;
    public boolean detectionTimedOut;
    public boolean finishing;

    public long openedAt = System.currentTimeMillis();
    public boolean closeWarned;
    public final Map<UUID, Integer> lastPositions = new HashMap<>();
    public final Set<UUID> hooked = new HashSet<>();

    public BiConsumer<QueueState, QueueState> onTransition = (a, b) -> {};

    public boolean transition(QueueState next) {
        if (!state.canGoTo(next)) return false;
        QueueState previous = state;
        state = next;
        // The callback runs after state is updated, so it sees the new state; a refused move
        // leaves state unchanged and fires nothing.
        onTransition.accept(previous, next);
        return true;
    }

    public void cancelTasks() {
        // Each task is cancelled before the list is cleared, so no handle is dropped while still
        // scheduled.
        for (Task t : tasks) t.cancel();
        tasks.clear();
    }
}
