package app.event.start;

import app.arena.command.ArenaValidator;
import app.arena.command.PluginSettings;
import app.arena.command.Problem;
import app.arena.command.ValidationException;
import app.chat.Messages;
import app.hooks.Hooks;
import app.queue.QueueState;
import app.queue.ReadyTracker;
import app.queue.Session;
import app.queue.notify.Sounds;
import dratetro.core.DrateTroPlugin;
import events.PlayerTransferEvent;
import events.PlayersTeleportEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Drives a session's start: countdown, launch, builtin/external dispatch,
 * resume, cancellation and finishing.
 */
public final class SessionStarter {

    private static final int maxCountdownSeconds = 3600;
    private static final long STRING_KEY = 8430231323802017471L;

    private final DrateTroPlugin context;
    private final PluginSettings settings;

    public SessionStarter(DrateTroPlugin context) {
        this.context = context;
        this.settings = context.settings();
    }

    private String translate(String key, Object... args) {
        return context.lang().format(key, args);
    }

    private String prefix() { return translate(decodeString("", STRING_KEY)); }

    /** Validates, then starts a countdown or launches immediately. */
    public void start(CommandSender sender, Integer explicit) {
        Session session = context.queue().require();

        switch (session.state) {
            case COUNTDOWN -> throw new ValidationException(
                translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), session.countdownRemaining));
            case STARTING -> {
                if (session.detectionTimedOut) { resume(sender); return; }
                throw new ValidationException(
                    translate(decodeString("", STRING_KEY)));
            }
            default -> {
                List<Problem> blocking = ArenaValidator.collectBlockingProblems(settings);
                if (!blocking.isEmpty()) {
                    throw new ValidationException(translate(decodeString("", STRING_KEY)), blocking);
                }
                int ready = context.queue().ready(session).size();
                if (ready < settings.minPlayers()) {
                    throw new ValidationException(translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), ready, decodeString("", STRING_KEY), settings.minPlayers()));
                }
                int seconds = explicit == null
                    ? settings.parseCountdown(decodeString("", STRING_KEY))
                    : explicit;
                if (seconds < 0 || seconds > maxCountdownSeconds) {
                    throw new ValidationException(
                        translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), maxCountdownSeconds));
                }
                if (seconds == 0) launch(session, sender);
                else startCountdown(session, seconds, false);
            }
        }
    }

    public void startCountdown(Session session, int seconds, boolean auto) {
        if (!context.queue().isCurrent(session.id)) return;
        if (session.state != QueueState.OPEN && session.state != QueueState.LOCKED) return;
        if (seconds <= 0) { launch(session, Bukkit.getConsoleSender()); return; }

        session.resumeState = session.state;
        session.transition(QueueState.COUNTDOWN);
        session.countdownTotal = seconds;
        session.countdownRemaining = seconds;
        session.autoStarted = auto;
        context.notifier().broadcastCountdown(session, seconds, true);
        context.queue().syncAllItems();

        UUID id = session.id;
        session.countdownTask = context.sched().runRepeating(20L, 20L, () -> tickCountdown(id));
        Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
            translate(auto ? decodeString("", STRING_KEY) : decodeString("", STRING_KEY), decodeString("", STRING_KEY), seconds)));
    }

    private void tickCountdown(UUID id) {
        Session session = context.queue().session();
        if (session == null || !session.id.equals(id) || session.state != QueueState.COUNTDOWN) return;
        session.countdownRemaining--;
        if (session.countdownRemaining <= 0) {
            cancelCountdownTask(session);
            launch(session, Bukkit.getConsoleSender());
            return;
        }
        context.notifier().broadcastCountdown(session, session.countdownRemaining,
            context.sfx().getTickSeconds().contains(session.countdownRemaining));
        // Refresh the queue items once the configured countdown mark is reached.
        if (session.countdownRemaining == settings.parseCountdown(decodeString("", STRING_KEY))) {
            context.queue().syncAllItems();
        }
    }

    private void cancelCountdownTask(Session session) {
        if (session.countdownTask != null) session.countdownTask.cancel();
        session.countdownTask = null;
    }

    /** Aborts an automatically started countdown. */
    public void cancelAutoCountdown(Session session) {
        if (session.state != QueueState.COUNTDOWN || !session.autoStarted) return;
        resetToOpen(session);
        Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
            translate(decodeString("", STRING_KEY))));
    }

    private void resetToOpen(Session session) {
        cancelCountdownTask(session);
        session.transition(session.resumeState == QueueState.LOCKED
            ? QueueState.LOCKED : QueueState.OPEN);
        session.countdownRemaining = 0;
        session.countdownTotal = 0;
        session.autoStarted = false;
        context.notifier().refreshBossBars(session);
        context.queue().syncAllItems();
    }

    /** Freeze the list, build the plan, dispatch builtin/external. */
    public void launch(Session session, CommandSender actor) {
        if (!context.queue().isCurrent(session.id)) return;
        if (session.state == QueueState.STARTING || session.state == QueueState.IDLE) return;

        // Re-check the setup before freezing the list.
        List<Problem> blocking = ArenaValidator.collectBlockingProblems(settings);
        if (!blocking.isEmpty()) {
            if (session.state == QueueState.COUNTDOWN) resetToOpen(session);
            Messages.broadcast(decodeString("", STRING_KEY), Messages.error(translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), blocking.get(0).message())));
            return;
        }

        // Freeze online players up to the cap who accept notifications.
        List<UUID> frozen = session.players.onlineMatching(settings.capacity(),
            uuid -> Bukkit.getPlayer(uuid) != null && context.notifier().canSeeQueue(Bukkit.getPlayer(uuid)));
        if (frozen.size() < settings.minPlayers()) {
            if (session.state == QueueState.COUNTDOWN) resetToOpen(session);
            Messages.broadcast(decodeString("", STRING_KEY), Messages.error(translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), frozen.size(), decodeString("", STRING_KEY), settings.minPlayers())));
            return;
        }

        cancelCountdownTask(session);
        session.transition(QueueState.STARTING);
        session.frozen = List.copyOf(frozen);
        session.tracker = new ReadyTracker(frozen);
        session.plan = ArenaConfig.capture(settings);

        Bukkit.getPluginManager().callEvent(new PlayersTeleportEvent(session.frozen, session.plan.mode() == PluginSettings.Mode.BUILTIN));
        context.hooks().fire(Hooks.Hook.PRE_START, session);
        context.notifier().refreshBossBars(session);
        context.queue().syncAllItems();

        if (session.plan.mode() == PluginSettings.Mode.BUILTIN) startBuiltin(session);
        else startExternal(session);
    }

    private void startBuiltin(Session session) {
        Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
            translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), session.frozen.size())));
        context.notifier().broadcastStarted(session);

        UUID id = session.id;
        session.job = new SafeTeleporter(context, id, session.plan, session.frozen,
            new SafeTeleporter.Listener() {
                private static final long LISTENER_KEY = 5741313657938433595L;

                @Override
                public void beforeTeleport(UUID uuid, Location target) {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id)) return;
                    context.hooks().fireTeleport(Hooks.Hook.BEFORE_TELEPORT, live, uuid, target);
                }
                @Override
                public void afterTeleport(UUID uuid, Location target) {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id) || !live.hooked.add(uuid)) return;
                    context.hooks().fireTeleport(Hooks.Hook.AFTER_TELEPORT, live, uuid, target);
                }
                @Override
                public void result(UUID uuid, boolean ok, String error) {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id)) return;
                    Player player = Bukkit.getPlayer(uuid);
                    if (ok) {
                        live.tracker.markReady(uuid, true);
                        if (player != null) context.effects().applyGraceEffects(player);
                        if (player != null) Messages.sendSuccess(player, translate(decodeString("", LISTENER_KEY)));
                    } else {
                        live.failures.put(uuid, error);
                        if (player != null) Messages.sendError(player, translate(decodeString("", LISTENER_KEY), decodeString("", LISTENER_KEY), error));
                    }
                    context.notifier().refreshBossBars(live);
                }
                @Override
                public void done() {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id)) return;
                    finish(live, translate(decodeString("", LISTENER_KEY)), true);
                }
            });
        session.job.start();
    }

    private void startExternal(Session session) {
        UUID id = session.id;
        session.detectionTimedOut = false;
        session.detector = new TransferWatcher(context, id, session.plan, session.tracker,
            new TransferWatcher.Callback() {
                private static final long CALLBACK_KEY = 7539841612088925240L;

                @Override
                public void transferred(UUID uuid) {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id) || !live.hooked.add(uuid)) return;
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null) context.effects().applyGraceEffects(player);
                    context.hooks().fireTeleport(Hooks.Hook.AFTER_TELEPORT, live, uuid,
                        player == null ? null : player.getLocation());
                }
                @Override
                public void progress() {
                    Session live = context.queue().session();
                    if (live != null && live.id.equals(id)) context.notifier().refreshBossBars(live);
                }
                @Override
                public void reached() {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id)) return;
                    finish(live, translate(decodeString("", CALLBACK_KEY)), true);
                }
                @Override
                public void timedOut() {
                    Session live = context.queue().session();
                    if (live == null || !live.id.equals(id)) return;
                    live.detectionTimedOut = true;
                    Messages.broadcast(decodeString("", CALLBACK_KEY), Messages.error(translate(decodeString("", CALLBACK_KEY), decodeString("", CALLBACK_KEY), live.tracker.countReady(), decodeString("", CALLBACK_KEY), live.tracker.size(), decodeString("", CALLBACK_KEY), live.detector.getThreshold())));
                    Component buttons = Messages.runCommandButton(
                        translate(decodeString("", CALLBACK_KEY)), decodeString("", CALLBACK_KEY),
                        translate(decodeString("", CALLBACK_KEY)))
                        .append(Component.text(decodeString("", CALLBACK_KEY)))
                        .append(Messages.runCommandButton(translate(decodeString("", CALLBACK_KEY)), decodeString("", CALLBACK_KEY),
                            translate(decodeString("", CALLBACK_KEY))))
                        .append(Component.text(decodeString("", CALLBACK_KEY)))
                        .append(Messages.runCommandButton(translate(decodeString("", CALLBACK_KEY)), decodeString("", CALLBACK_KEY),
                            translate(decodeString("", CALLBACK_KEY))));
                    Messages.broadcast(decodeString("", CALLBACK_KEY), buttons);
                }
            });
        session.detector.start();

        Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
            translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), session.frozen.size(), decodeString("", STRING_KEY), session.detector.getThreshold(), decodeString("", STRING_KEY), session.plan.gameWorld(), decodeString("", STRING_KEY), session.detector.getWindowSeconds())));
        Messages.broadcast(decodeString("", STRING_KEY), Messages.muted(translate(decodeString("", STRING_KEY))));
        context.notifier().refreshBossBars(session);
    }

    /** Restarts external detection after it timed out. */
    private void resume(CommandSender sender) {
        Session session = context.queue().require();
        if (session.state == QueueState.STARTING && session.plan != null
                && session.plan.mode() == PluginSettings.Mode.EXTERNAL
                && session.detectionTimedOut && session.detector != null) {
            session.detectionTimedOut = false;
            session.detector.start();
            Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
                translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), session.tracker.size(), decodeString("", STRING_KEY), session.detector.getWindowSeconds())));
            return;
        }
        throw new ValidationException(translate(decodeString("", STRING_KEY)));
    }

    public void cancel(CommandSender sender) {
        Session session = context.queue().require();
        switch (session.state) {
            case COUNTDOWN -> {
                session.autoSuppressed = true;
                resetToOpen(session);
                context.hooks().fire(Hooks.Hook.ON_CANCEL, session);
                Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
                    translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), sender.getName())));
            }
            case STARTING -> finish(session, translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), sender.getName()), false);
            default -> throw new ValidationException(translate(decodeString("", STRING_KEY)));
        }
    }

    public void confirm(CommandSender sender) {
        Session session = context.queue().require();
        if (session.state != QueueState.STARTING) {
            throw new ValidationException(translate(decodeString("", STRING_KEY)));
        }
        if (session.detector != null) session.detector.stop();
        finish(session, translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), sender.getName()), true);
    }

    private void finish(Session session, String reason, boolean completed) {
        if (session.finishing || !context.queue().isCurrent(session.id)) return;
        session.finishing = true;
        int running = session.job == null ? 0 : session.job.getInFlight();
        if (session.tracker != null && session.plan != null && session.plan.mode() == PluginSettings.Mode.EXTERNAL
                && session.detector != null) {
            // Refresh game-world presence for every player before computing the
            // reached set.
            for (UUID uuid : session.tracker.ids()) {
                Player player = Bukkit.getPlayer(uuid);
                boolean inGame = player != null && (session.plan.external().detection() == PluginSettings.DetectMode.GAME_WORLD
                    ? player.getWorld().getName().equals(session.plan.gameWorld())
                    : !player.getWorld().getName().equals(session.plan.lobbyWorld()));
                session.tracker.markReady(uuid, inGame);
            }
        }

        broadcastSummary(session, reason, completed, running);
        Bukkit.getPluginManager().callEvent(new PlayerTransferEvent(
            collectReached(session), session.tracker == null ? 0 : session.tracker.size(), !completed));
        context.hooks().fire(completed ? Hooks.Hook.POST_START : Hooks.Hook.ON_CANCEL, session);
        for (Player staff : Bukkit.getOnlinePlayers()) {
            if (staff.hasPermission(decodeString("", STRING_KEY)) && completed) {
                context.sfx().play(staff, Sounds.Cue.START_COMPLETED);
            }
        }
        context.queue().finish(session);
    }

    private void broadcastSummary(Session session, String reason, boolean completed, int inFlight) {
        int total = session.tracker == null ? 0 : session.tracker.size();
        int ready = session.tracker == null ? 0 : session.tracker.countReady();
        Messages.broadcast(decodeString("", STRING_KEY), Messages.prefixed(prefix(),
            translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), reason, decodeString("", STRING_KEY), ready, decodeString("", STRING_KEY), total)));

        if (session.tracker == null) return;
        List<String> missing = new ArrayList<>();
        for (UUID uuid : session.tracker.pending()) {
            Player player = Bukkit.getPlayer(uuid);
            String reasonText = session.failures.get(uuid);
            String why = player == null
                ? translate(decodeString("", STRING_KEY))
                : (reasonText != null ? reasonText : translate(decodeString("", STRING_KEY)));
            missing.add(playerLabel(uuid) + ""
                + why + "");
        }
        if (!missing.isEmpty()) {
            String sample = String.join(decodeString("", STRING_KEY),
                missing.size() > 8 ? missing.subList(0, 8) : missing);
            String more = missing.size() > 8
                ? "" + translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), missing.size() - 8) + ""
                : "";
            Messages.broadcast(decodeString("", STRING_KEY), Messages.muted(translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), sample) + more));
        }
        if (session.failures.values().stream().anyMatch(r -> r.startsWith(decodeString("", STRING_KEY)))) {
            Messages.broadcast(decodeString("", STRING_KEY), Messages.muted(
                translate(decodeString("", STRING_KEY))));
        }
        if (!completed && ready > 0) {
            Messages.broadcast(decodeString("", STRING_KEY), Messages.muted(
                translate(decodeString("", STRING_KEY))));
        }
        if (!completed && inFlight > 0) {
            Messages.broadcast(decodeString("", STRING_KEY), Messages.muted(
                translate(decodeString("", STRING_KEY), decodeString("", STRING_KEY), inFlight)));
        }
    }

    private static List<UUID> collectReached(Session session) {
        List<UUID> reached = new ArrayList<>();
        if (session.tracker != null) {
            for (UUID uuid : session.tracker.ids()) {
                if (session.tracker.isReady(uuid)) reached.add(uuid);
            }
        }
        return reached;
    }

    private static String playerLabel(UUID uuid) {
        OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
        String name = offline.getName();
        return name != null ? name : uuid.toString().substring(0, 8);
    }

    private static String decodeString(String encoded, long key) {
        byte[] raw = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < raw.length; i++) {
            raw[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(raw, StandardCharsets.UTF_8);
    }
}
