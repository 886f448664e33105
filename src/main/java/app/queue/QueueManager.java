package app.queue;

import events.PositionChangeEvent;
import app.arena.command.ArenaValidator;
import app.arena.command.PluginSettings;
import app.arena.command.ValidationException;
import app.arena.command.Problem;
import app.chat.Messages;
import app.hooks.Hooks;
import dratetro.core.DrateTroPlugin;
import app.queue.notify.Sounds;
import app.capture.Capture;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public final class QueueManager implements Listener {
    private final DrateTroPlugin plugin;
    private final PluginSettings settings;
    private volatile Session session;
    private static final long KEY = 6503102515038119293L;

    public QueueManager(DrateTroPlugin plugin) {
        this.plugin = plugin;
        this.settings = plugin.settings();
    }

    private String message(String key, Object... args) {
        return plugin.lang().format(key, args);
    }

    private String label() {
        return message(decode("", KEY));
    }

    public Session session() {
        return session;
    }

    public QueueState state() {
        return session == null ? QueueState.IDLE : session.state;
    }

    public boolean isCurrent(UUID id) {
        return session != null && session.id.equals(id);
    }

    public boolean busy() {
        return state() == QueueState.COUNTDOWN || state() == QueueState.STARTING;
    }

    public Session require() {
        if (session == null) {
            throw new ValidationException(message(decode("", KEY)));
        }
        return session;
    }

    // --- priority ---

    public int priorityOf(Player player) {
        int best = 0;
        for (int level : settings.priorities()) {
            if (level > best && player.hasPermission("dratetro.priority." + level)) {
                best = level;
            }
        }
        return best;
    }

    // --- selection ---

    private boolean readyToStart(UUID id) {
        Player player = Bukkit.getPlayer(id);
        return player != null && plugin.notifier().canSeeQueue(player);
    }

    public List<UUID> ready(Session session) {
        List<UUID> out = new ArrayList<>();
        for (PlayerQueue.Entry entry : session.players.sorted()) {
            if (entry.online && readyToStart(entry.id)) {
                out.add(entry.id);
            }
        }
        return out;
    }

    public Preview preview() {
        Session session = require();
        int capacity = settings.capacity();
        Set<UUID> selected = new LinkedHashSet<>(session.state == QueueState.STARTING
                ? session.frozen : session.players.onlineMatching(capacity, this::readyToStart));
        List<PreviewRow> rows = new ArrayList<>();
        int position = 0;
        for (PlayerQueue.Entry entry : session.players.sorted()) {
            position++;
            String status;
            if (selected.contains(entry.id)) {
                status = position > capacity ? decode("", KEY) : decode("", KEY);
            } else if (position > capacity) {
                status = decode("", KEY);
            } else {
                status = entry.online ? decode("", KEY) : decode("", KEY);
            }
            String name = Bukkit.getOfflinePlayer(entry.id).getName();
            rows.add(new PreviewRow(position, entry.id,
                    name == null ? entry.id.toString().substring(0, 8) : name, entry.priority, status));
        }
        return new Preview(rows, selected.size(), settings.minPlayers(), capacity);
    }

    public void sendPreview(CommandSender sender) {
        Preview preview = preview();
        Messages.sendPrefixed(sender, message(decode("", KEY)),
                message(decode("", KEY), decode("", KEY), preview.selected(),
                        decode("", KEY), preview.minPlayers(), decode("", KEY), preview.capacity()));
        if (preview.rows().isEmpty()) {
            Messages.sendMuted(sender, message(decode("", KEY)));
            return;
        }
        for (PreviewRow row : preview.rows()) {
            Messages.sendMuted(sender, message(decode("", KEY), decode("", KEY), row.position(), decode("", KEY),
                    row.name(), decode("", KEY), row.priority())
                    .replace(decode("", KEY), message("preview.status-" + row.status())));
        }
        if (preview.wouldStart()) {
            Messages.sendSuccess(sender, message(decode("", KEY)));
        } else {
            Messages.sendError(sender, message(decode("", KEY),
                    decode("", KEY), preview.selected(), decode("", KEY), preview.minPlayers()));
        }
    }

    // --- open / close / lock ---

    public void open(CommandSender sender) {
        if (session != null) {
            throw new ValidationException(message(decode("", KEY), decode("", KEY), session.state));
        }
        List<Problem> problems = ArenaValidator.collectBlockingProblems(settings);
        if (!problems.isEmpty()) {
            throw new ValidationException(message(decode("", KEY)), problems);
        }
        Session session = new Session();
        this.session = session;
        session.onTransition = (from, to) -> Bukkit.getPluginManager()
                .callEvent(new PositionChangeEvent(from, to));
        Bukkit.getPluginManager().callEvent(new PositionChangeEvent(QueueState.IDLE, QueueState.OPEN));
        session.tasks.add(plugin.sched().runRepeating(20L, 20L, this::tick));
        plugin.hooks().fire(Hooks.Hook.ON_OPEN, session);
        plugin.notifier().broadcastOpened(session);
        for (Player online : Bukkit.getOnlinePlayers()) {
            syncItem(online);
        }
        Messages.broadcast(decode("", KEY),
                Messages.prefixed(label(), message(decode("", KEY), decode("", KEY), sender.getName())));
    }

    public void close(CommandSender sender) {
        Session session = require();
        if (session.state == QueueState.STARTING) {
            throw new ValidationException(message(decode("", KEY)));
        }
        int total = session.players.size();
        plugin.hooks().fire(Hooks.Hook.ON_CLOSE, session);
        for (UUID id : new ArrayList<>(session.bars.keySet())) {
            Player player = Bukkit.getPlayer(id);
            if (player != null) {
                Messages.sendPrefixed(player, label(), message(decode("", KEY)));
            }
        }
        finish(session);
        Messages.broadcast(decode("", KEY),
                Messages.prefixed(label(), message(decode("", KEY),
                        decode("", KEY), sender.getName(), decode("", KEY), total)));
    }

    public void lock(CommandSender sender) {
        Session session = require();
        if (session.state == QueueState.LOCKED) {
            throw new ValidationException(message(decode("", KEY)));
        }
        if (session.state != QueueState.OPEN) {
            throw new ValidationException(message(decode("", KEY), decode("", KEY), session.state));
        }
        session.transition(QueueState.LOCKED);
        session.resumeState = QueueState.LOCKED;
        plugin.notifier().broadcastLocked(session);
        plugin.hooks().fire(Hooks.Hook.ON_LOCK, session);
        syncAllItems();
        Messages.broadcast(decode("", KEY),
                Messages.prefixed(label(), message(decode("", KEY), decode("", KEY), sender.getName())));
        if (settings.mode() == PluginSettings.Mode.EXTERNAL
                && settings.getBoolean(decode("", KEY))) {
            plugin.start().launch(session, sender);
        }
    }

    public void unlock(CommandSender sender) {
        Session session = require();
        if (session.state != QueueState.LOCKED) {
            throw new ValidationException(message(decode("", KEY)));
        }
        session.transition(QueueState.OPEN);
        session.resumeState = QueueState.OPEN;
        plugin.notifier().refreshBossBars(session);
        syncAllItems();
        plugin.hooks().fire(Hooks.Hook.ON_UNLOCK, session);
        Messages.broadcast(decode("", KEY),
                Messages.prefixed(label(), message(decode("", KEY), decode("", KEY), sender.getName())));
    }

    // --- join / leave ---

    /** Whether the queue currently admits new registrations for this player. */
    public boolean canJoinNow(Session session, Player player) {
        boolean bypass = player.hasPermission(decode("", KEY));
        return switch (session.state) {
            case OPEN -> true;
            case LOCKED -> bypass;
            case COUNTDOWN -> session.resumeState == QueueState.OPEN || bypass;
            default -> false;
        };
    }

    public boolean lockedForLeaving(Session session) {
        boolean locked = session.state == QueueState.LOCKED
                || (session.state == QueueState.COUNTDOWN && session.resumeState == QueueState.LOCKED);
        return locked && !settings.getBoolean(decode("", KEY));
    }

    public boolean canLeaveNow(Session session) {
        if (session.state == QueueState.STARTING || lockedForLeaving(session)) {
            return false;
        }
        int deadline = settings.getInt(decode("", KEY));
        return session.state != QueueState.COUNTDOWN || deadline <= 0 || session.countdownRemaining > deadline;
    }

    public void join(Player player) {
        Session session = require();
        if (!player.hasPermission(decode("", KEY))) {
            throw new ValidationException(message(decode("", KEY)));
        }
        if (!plugin.notifier().canSeeQueue(player)) {
            throw new ValidationException(message(decode("", KEY)));
        }
        if (session.players.contains(player.getUniqueId())) {
            throw new ValidationException(message(decode("", KEY), decode("", KEY),
                    session.players.positionOf(player.getUniqueId())));
        }
        if (!canJoinNow(session, player)) {
            throw new ValidationException(session.state == QueueState.STARTING
                    ? message(decode("", KEY)) : message(decode("", KEY)));
        }
        checkCooldown(session, player);
        int max = settings.maxPlayers();
        if (session.players.size() >= max && !player.hasPermission(decode("", KEY))) {
            throw new ValidationException(message(decode("", KEY),
                    decode("", KEY), session.players.size(),
                    decode("", KEY), max));
        }
        int priority = priorityOf(player);
        session.players.add(player.getUniqueId(), priority);
        session.lastAction.put(player.getUniqueId(), System.currentTimeMillis());
        int position = session.players.positionOf(player.getUniqueId());
        Messages.sendSuccess(player, priority > 0
                ? message(decode("", KEY), decode("", KEY), position, decode("", KEY), priority)
                : message(decode("", KEY), decode("", KEY), position));
        plugin.sfx().play(player, Sounds.Cue.QUEUE_JOINED);
        afterChange(session, player);
    }

    public void leave(Player player) {
        Session session = require();
        if (!session.players.contains(player.getUniqueId())) {
            throw new ValidationException(message(decode("", KEY)));
        }
        if (!canLeaveNow(session)) {
            throw new ValidationException(session.state == QueueState.STARTING
                    ? message(decode("", KEY)) : lockedForLeaving(session) ? message(decode("", KEY)) : message(decode("", KEY)));
        }
        checkCooldown(session, player);
        session.players.remove(player.getUniqueId());
        session.lastAction.put(player.getUniqueId(), System.currentTimeMillis());
        Messages.sendSuccess(player, message(decode("", KEY)));
        plugin.sfx().play(player, Sounds.Cue.QUEUE_LEFT);
        afterChange(session, player);
    }

    // --- admin actions ---

    public void remove(CommandSender sender, UUID target) {
        Session session = require();
        if (session.state == QueueState.STARTING) {
            throw new ValidationException(message(decode("", KEY)));
        }
        if (!session.players.remove(target)) {
            throw new ValidationException(message(decode("", KEY)));
        }
        Player online = Bukkit.getPlayer(target);
        String name = online != null ? online.getName() : String.valueOf(Bukkit.getOfflinePlayer(target).getName());
        Messages.sendSuccess(sender, message(decode("", KEY), decode("", KEY), name));
        if (online != null) {
            Messages.sendPrefixed(online, label(), message(decode("", KEY)));
        }
        afterChange(session, online);
    }

    /** Re-reads permission priorities without disturbing positions. */
    public int refreshPriorities() {
        Session session = require();
        if (session.state == QueueState.STARTING) {
            throw new ValidationException(message(decode("", KEY)));
        }
        int changed = 0;
        for (PlayerQueue.Entry entry : session.players.sorted()) {
            Player player = Bukkit.getPlayer(entry.id);
            if (player == null) {
                continue;
            }
            int fresh = priorityOf(player);
            if (fresh != entry.priority) {
                entry.priority = fresh;
                changed++;
            }
        }
        plugin.notifier().refreshBossBars(session);
        positionUpdates(session);
        return changed;
    }

    private void checkCooldown(Session session, Player player) {
        long cooldown = settings.getInt(decode("", KEY)) * 1000L;
        Long last = session.lastAction.get(player.getUniqueId());
        if (cooldown > 0 && last != null && System.currentTimeMillis() - last < cooldown) {
            long wait = (cooldown - (System.currentTimeMillis() - last) + 999) / 1000;
            throw new ValidationException(message(decode("", KEY), decode("", KEY), wait));
        }
    }

    // --- inventory item sync ---

    public Capture.State desiredItem(Player player) {
        Session session = this.session;
        if (session == null || !plugin.notifier().canSeeQueue(player)
                || !player.hasPermission(decode("", KEY))) {
            return null;
        }
        boolean showLocked = settings.getBoolean(decode("", KEY));
        if (session.players.contains(player.getUniqueId())) {
            if (canLeaveNow(session)) {
                return settings.getBoolean(decode("", KEY)) ? Capture.State.LEAVE : null;
            }
            return showLocked ? Capture.State.LOCKED : null;
        }
        if (canJoinNow(session, player)) {
            return Capture.State.JOIN;
        }
        return showLocked ? Capture.State.LOCKED : null;
    }

    public void syncItem(Player player) {
        Session session = this.session;
        if (session == null) {
            plugin.items().clear(player);
            return;
        }
        plugin.items().apply(player, desiredItem(player), session);
        plugin.effects().applySessionEffects(player);
    }

    public void syncAllItems() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            syncItem(player);
        }
    }

    // --- position maintenance ---

    private void afterChange(Session session, Player player) {
        plugin.notifier().refreshBossBars(session);
        if (player != null && player.isOnline()) {
            syncItem(player);
        }
        positionUpdates(session);
        checkAutoCountdown(session);
    }

    /** Sends a position-change notice whenever a waiting player's spot shifted. */
    private void positionUpdates(Session session) {
        boolean announce = settings.getBoolean(decode("", KEY))
                && session.state != QueueState.STARTING;
        Set<UUID> present = new HashSet<>();
        int position = 0;
        for (PlayerQueue.Entry entry : session.players.sorted()) {
            position++;
            present.add(entry.id);
            Integer previous = session.lastPositions.put(entry.id, position);
            if (announce && previous != null && previous != position && entry.online) {
                Player player = Bukkit.getPlayer(entry.id);
                if (player != null && plugin.notifier().canSeeQueue(player)) {
                    plugin.notifier().sendActionBarTo(session, player);
                }
            }
        }
        session.lastPositions.keySet().retainAll(present);
    }

    private void checkAutoCountdown(Session session) {
        if (!isCurrent(session.id)) {
            return;
        }
        int ready = ready(session).size();
        if (session.state == QueueState.OPEN
                && settings.getBoolean(decode("", KEY))
                && !session.autoSuppressed
                && ready >= settings.minPlayers()) {
            plugin.start().startCountdown(session, settings.getInt(decode("", KEY)), true);
        } else if (session.state == QueueState.COUNTDOWN && session.autoStarted
                && ready < settings.minPlayers()) {
            plugin.start().cancelAutoCountdown(session);
        }
    }

    private void tick() {
        Session session = this.session;
        if (session == null) {
            return;
        }
        if (session.state != QueueState.STARTING) {
            long now = System.currentTimeMillis();
            boolean removed = false;
            for (PlayerQueue.Entry entry : session.players.sorted()) {
                if (!entry.online && entry.graceUntil > 0 && entry.graceUntil <= now) {
                    session.players.remove(entry.id);
                    removed = true;
                }
            }
            if (removed) {
                plugin.notifier().refreshBossBars(session);
                positionUpdates(session);
            }
            if (checkAutoClose(session, now)) {
                return;
            }
            checkAutoCountdown(session);
        }
        plugin.notifier().syncBossBars(session);
    }

    private boolean checkAutoClose(Session session, long now) {
        int minutes = settings.getInt(decode("", KEY));
        if (minutes <= 0
                || (session.state != QueueState.OPEN && session.state != QueueState.LOCKED)) {
            return false;
        }
        long closeAfterMillis = minutes * 60_000L;
        long openFor = now - session.openedAt;
        if (openFor >= closeAfterMillis) {
            plugin.hooks().fire(Hooks.Hook.ON_CLOSE, session);
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (session.players.contains(player.getUniqueId())
                        || plugin.notifier().canSeeQueue(player)) {
                    Messages.sendPrefixed(player, label(), message(decode("", KEY)));
                }
            }
            Messages.broadcast(decode("", KEY),
                    Messages.prefixed(label(), message(decode("", KEY), decode("", KEY), minutes)));
            finish(session);
            return true;
        }
        long secondsLeft = (closeAfterMillis - openFor) / 1000;
        if (!session.closeWarned && secondsLeft <= 60 && minutes >= 2) {
            session.closeWarned = true;
            Messages.broadcast(decode("", KEY),
                    Messages.prefixed(label(), message(decode("", KEY), decode("", KEY), secondsLeft)));
        }
        return false;
    }

    /** Removes the session and cleans up every subsystem. */
    public void finish(Session session) {
        if (this.session != session) {
            return;
        }
        session.finishing = true;
        QueueState before = session.state;
        session.cancelTasks();
        if (session.job != null) {
            session.job.cancel();
        }
        if (session.detector != null) {
            session.detector.stop();
        }
        plugin.notifier().clearBossBars(session);
        for (Player player : Bukkit.getOnlinePlayers()) {
            plugin.items().clear(player);
            plugin.effects().clearSessionEffects(player);
        }
        session.state = QueueState.IDLE;
        Bukkit.getPluginManager().callEvent(
                new PositionChangeEvent(before, QueueState.IDLE));
        this.session = null;
    }

    public void shutdown() {
        if (session != null) {
            finish(session);
        }
    }

    // --- event listeners ---

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        plugin.sched().runNowOrLater(() -> handleQuit(id));
    }

    private void handleQuit(UUID id) {
        Session session = this.session;
        if (session == null) {
            return;
        }
        PlayerQueue.Entry entry = session.players.get(id);
        session.bars.remove(id);
        if (entry == null) {
            return;
        }
        int grace = settings.getInt(decode("", KEY));
        if (grace <= 0 && session.state != QueueState.STARTING) {
            session.players.remove(entry.id);
            positionUpdates(session);
        } else {
            entry.online = false;
            entry.graceUntil = System.currentTimeMillis() + grace * 1000L;
        }
        plugin.notifier().refreshBossBars(session);
        checkAutoCountdown(session);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Session session = this.session;
        plugin.items().reconcile(player, session == null ? null : session.id);
        plugin.effects().clearSessionEffects(player);
        if (session == null) {
            return;
        }
        UUID sessionId = session.id;
        plugin.sched().runLater(2L, () -> {
            if (!isCurrent(sessionId) || !player.isOnline()) {
                return;
            }
            PlayerQueue.Entry entry = session.players.get(player.getUniqueId());
            if (entry != null) {
                entry.online = true;
                entry.graceUntil = 0L;
                if (!plugin.notifier().canSeeQueue(player)
                        && session.state != QueueState.STARTING
                        && settings.getEnum(decode("", KEY),
                        PluginSettings.LeaveBehavior.class) == PluginSettings.LeaveBehavior.REMOVE) {
                    session.players.remove(player.getUniqueId());
                    positionUpdates(session);
                }
            }
            if (plugin.notifier().canSeeQueue(player) && session.state != QueueState.STARTING) {
                plugin.notifier().sendOpenedTo(session, player);
            }
            syncItem(player);
            plugin.notifier().syncBossBars(session);
            plugin.notifier().refreshBossBars(session);
        });
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        plugin.sched().runNowOrLater(() -> handleWorldChange(player));
    }

    private void handleWorldChange(Player player) {
        Session session = this.session;
        if (session == null) {
            return;
        }
        if (plugin.notifier().canSeeQueue(player)) {
            if (session.state != QueueState.STARTING) {
                plugin.notifier().sendOpenedTo(session, player);
            }
        } else if (session.players.contains(player.getUniqueId())
                && session.state != QueueState.STARTING
                && settings.getEnum(decode("", KEY),
                PluginSettings.LeaveBehavior.class) == PluginSettings.LeaveBehavior.REMOVE) {
            session.players.remove(player.getUniqueId());
            Messages.sendPrefixed(player, label(), message(decode("", KEY)));
            positionUpdates(session);
        }
        syncItem(player);
        plugin.notifier().syncBossBars(session);
        plugin.notifier().refreshBossBars(session);
        checkAutoCountdown(session);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        Session session = this.session;
        if (session == null) {
            return;
        }
        UUID sessionId = session.id;
        plugin.sched().runLater(2L, () -> {
            if (isCurrent(sessionId) && player.isOnline()) {
                syncItem(player);
            }
        });
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        String name = event.getWorld().getName();
        plugin.sched().runNowOrLater(() -> {
            if (session != null && isGameOrLobby(name)) {
                Messages.broadcast(decode("", KEY),
                        Messages.error(message(decode("", KEY), decode("", KEY), name)));
            }
        });
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        String name = event.getWorld().getName();
        plugin.sched().runNowOrLater(() -> {
            if (session != null && isGameOrLobby(name)) {
                Messages.broadcast(decode("", KEY),
                        Messages.muted(message(decode("", KEY), decode("", KEY), name)));
            }
        });
    }

    private boolean isGameOrLobby(String world) {
        return world.equals(settings.gameWorld()) || world.equals(settings.lobbyWorld());
    }

    /** XOR-decodes a Base64 string with the key's bytes, cycling every eight bytes. */
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public record PreviewRow(int position, UUID id, String name, int priority, String status) {
    }

    public record Preview(List<PreviewRow> rows, int selected, int minPlayers, int capacity) {
        public boolean wouldStart() {
            return selected >= minPlayers;
        }
    }
}
