package app.event.start;

import app.arena.command.PluginSettings;
import app.queue.ReadyTracker;
import app.queue.Thresholds;

import java.util.UUID;

import dratetro.core.DrateTroPlugin;
import dratetro.core.ThreadScheduler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * 대기방 → 게임 월드 전환 감지기.
 */
public final class TransferWatcher {

    /**
     * 전환 진행 이벤트 수신기.
     */
    public interface Callback {
        /** 새 선수가 시작 조건을 충족해 ready 에 포함됨. */
        default void transferred(UUID id) {}

        /** ready 수 변동. */
        void progress();

        /** 필요 인원이 채워짐 (감시는 먼저 정지된다). */
        void reached();

        /** 제한 시간(windowSeconds) 안에 채우지 못함. */
        void timedOut();
    }

    private final DrateTroPlugin plugin;
    private final UUID sessionId;
    private final ArenaConfig.External settings;
    private final String lobbyWorldName;
    private final String gameWorldName;
    private final ReadyTracker tracker;
    private final Callback callback;
    // 1초 주기 폴링 태스크 + 제한 시간 만료 태스크.
    private ThreadScheduler.Task tickTask;
    private ThreadScheduler.Task timeoutTask;
    private final int threshold;

    // 정지되면 더 이상 틱/콜백이 나가지 않는다.
    private boolean running;

    /**
     * 새 watcher 를 생성한다. 임계값은 생성 시점의 선수 수로 즉시 계산된다.
     */
    public TransferWatcher(DrateTroPlugin plugin, UUID sessionId,
                           ArenaConfig cfg, ReadyTracker tracker, Callback callback) {
        this.plugin = plugin;
        this.sessionId = sessionId;
        this.settings = cfg.external();
        this.lobbyWorldName = cfg.lobbyWorld();
        this.gameWorldName = cfg.gameWorld();
        this.tracker = tracker;
        this.callback = callback;
        this.threshold = Thresholds.compute(tracker.size(),
                settings.rule(), settings.percent(), settings.minCount());
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isActive() {
        return running;
    }

    public int getWindowSeconds() {
        return settings.windowSeconds();
    }

    /** 폴링 시작 (1초 주기). 이전 태스크가 남아 있으면 먼저 정리한다. */
    public void start() {
        cancelTasks();
        running = true;
        tickTask = plugin.sched().runRepeating(20L, 20L, this::refreshAll);
        timeoutTask = plugin.sched().runLater(settings.windowSeconds() * 20L, () -> {
            if (!running || !plugin.queue().isCurrent(sessionId)) return;
            stop();
            callback.timedOut();
        });

        refreshAll();
    }

    /** 폴링·제한 시간 태스크를 모두 정지한다. */
    public void stop() {
        running = false;

        cancelTasks();
    }

    /**
     * 두 태스크를 취소하고 핸들을 비운다.
     */
    private void cancelTasks() {
        if (tickTask != null) tickTask.cancel();

        if (timeoutTask != null) timeoutTask.cancel();

        tickTask = null;
        timeoutTask = null;
    }

    /** 추적 중인 선수의 위치가 바뀜 — 상태를 다시 확인하고 진행을 알린다. */
    public void onWorldChange(UUID id) {
        if (!running || !tracker.contains(id)) return;
        updatePlayer(id);

        checkProgress(true);
    }

    /** 추적 중인 선수가 나감 — ready 에서 뺀다. */
    public void onPlayerLeave(UUID id) {
        if (!running || !tracker.contains(id)) return;

        tracker.markReady(id, false);
        callback.progress();
    }

    private void refreshAll() {
        if (!running || !plugin.queue().isCurrent(sessionId)) {
            stop();
            return;
        }

        int prev = tracker.countReady();
        for (UUID id : tracker.ids()) updatePlayer(id);
        checkProgress(prev != tracker.countReady());
    }

    private void updatePlayer(UUID id) {
        Player p = Bukkit.getPlayer(id);
        boolean inGame = false;

        if (p != null && p.isOnline()) {
            String wName = p.getWorld().getName();
            inGame = (settings.detection() == PluginSettings.DetectMode.GAME_WORLD)
                    ? wName.equals(gameWorldName)
                    : !wName.equals(lobbyWorldName);
        }

        if (tracker.markReady(id, inGame)) {
            // 이 선수가 방금 게임월드로 전환됨 — 개별 즉시 처리
            callback.transferred(id);
        }
    }

    private void checkProgress(boolean progressedThisTick) {
        if (!running) return;

        if (progressedThisTick) callback.progress();

        if (Thresholds.isReached(tracker.countReady(), threshold)) {
            // 콜백 전에 먼저 정지한다.
            stop();

            callback.reached();
        }
    }
}
