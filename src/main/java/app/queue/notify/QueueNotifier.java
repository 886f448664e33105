package app.queue.notify;

import common.arena.setup.model.Preferences;
import app.arena.command.PluginSettings;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.queue.QueueState;
import app.queue.Session;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dratetro.core.DrateTroPlugin;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class QueueNotifier {

    private final DrateTroPlugin host;

    private final PluginSettings settings;

    private static final long KEY = -7918900104173493671L;

    public QueueNotifier(DrateTroPlugin host) {
        this.host = host;
        this.settings = host.settings();
    }

    public Map<String, String> buildPlaceholders(Session session, Player target) {
        Map<String, String> values = new LinkedHashMap<>();
        int maxPlayers = settings.maxPlayers();
        int queued = session == null ? 0 : session.players.size();
        values.put(decode("", KEY), target == null ? decode("", KEY) : target.getName());
        values.put(decode("", KEY), String.valueOf(queued));
        values.put(decode("", KEY), String.valueOf(maxPlayers));
        values.put(decode("", KEY), String.valueOf(Math.min(queued, maxPlayers)));
        values.put(decode("", KEY), String.valueOf(Math.max(0, queued - maxPlayers)));
        values.put(decode("", KEY), String.valueOf(settings.countdown()));
        values.put(decode("", KEY), session == null ? decode("", KEY) : session.state.name());
        values.put(decode("", KEY), session == null ? decode("", KEY) : String.valueOf(session.countdownRemaining));
        values.put(decode("", KEY), session != null && session.tracker != null ? String.valueOf(session.tracker.countReady()) : decode("", KEY));
        values.put(decode("", KEY), session != null && session.tracker != null ? String.valueOf(session.tracker.size()) : decode("", KEY));

        int position = -1;
        int priority = 0;
        if (session != null && target != null && session.players.contains(target.getUniqueId())) {
            position = session.players.positionOf(target.getUniqueId());
            priority = session.players.get(target.getUniqueId()).priority;
        } else if (target != null) {
            priority = host.queue().priorityOf(target);
        }
        values.put(decode("", KEY), position < 0 ? decode("", KEY) : String.valueOf(position));
        values.put(decode("", KEY), String.valueOf(priority));
        return values;
    }

    public boolean isInWorld(Player player) {
        World world = settings.getLobbyWorld();
        return world != null && player.getWorld().equals(world);
    }

    public boolean isPrefEnabled(Preferences.Pref pref) {
        return switch (pref) {
            case BOSSBAR -> settings.getBoolean(decode("", KEY));
            case ACTIONBAR -> settings.getBoolean(decode("", KEY));
            case TITLE -> settings.getBoolean(decode("", KEY));
            case SOUND -> settings.getBoolean(decode("", KEY));
        };
    }

    public boolean canSeeQueue(Player player) {
        return isInWorld(player) && player.hasPermission(decode("", KEY));
    }

    public void broadcastOpened(Session session) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!canSeeQueue(player)) continue;
            sendOpenedTo(session, player);
            host.sfx().play(player, Sounds.Cue.QUEUE_OPENED);
        }
        syncBossBars(session);
    }

    public void sendOpenedTo(Session session, Player player) {
        String base = session.state == QueueState.OPEN ? decode("", KEY) : decode("", KEY);
        Map<String, String> placeholders = buildPlaceholders(session, player);
        sendChat(player, base + "", placeholders);
        if (session.state == QueueState.OPEN) {
            sendTitle(player, base + "", placeholders);
            sendActionBar(player, base + "", placeholders);
        }
    }

    public void broadcastLocked(Session session) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!canSeeQueue(player)) continue;
            sendChat(player, decode("", KEY), buildPlaceholders(session, player));
            host.sfx().play(player, Sounds.Cue.QUEUE_LOCKED);
        }
        refreshBossBars(session);
    }

    public void broadcastCountdown(Session session, int seconds, boolean message) {
        refreshBossBars(session);
        if (!message) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!canSeeQueue(player)) continue;
            Map<String, String> placeholders = buildPlaceholders(session, player);
            sendChat(player, decode("", KEY), placeholders);
            sendTitle(player, decode("", KEY), placeholders);
            sendActionBar(player, decode("", KEY), placeholders);
            host.sfx().play(player, seconds <= 3 ? Sounds.Cue.COUNTDOWN_FINAL : Sounds.Cue.COUNTDOWN);
        }
    }

    public void sendActionBarTo(Session session, Player player) {
        sendActionBar(player, decode("", KEY), buildPlaceholders(session, player));
    }

    public void broadcastStarted(Session session) {
        for (UUID uuid : session.frozen) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null) continue;
            sendChat(player, decode("", KEY), buildPlaceholders(session, player));
            if (settings.getBoolean(decode("", KEY)))
                host.sfx().play(player, Sounds.Cue.START_COMPLETED);
        }
        refreshBossBars(session);
    }

    public void refreshBossBars(Session session) {
        if (session == null) return;
        for (Map.Entry<UUID, BossBar> entry : session.bars.entrySet()) {
            Player owner = Bukkit.getPlayer(entry.getKey());
            if (owner == null) continue;
            updateBar(entry.getValue(), session, owner);
        }
    }

    private void updateBar(BossBar bar, Session session, Player owner) {
        String basePath = switch (session.state) {
            case COUNTDOWN -> decode("", KEY);
            case STARTING -> decode("", KEY);
            default -> decode("", KEY);
        };
        Component name = ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(
                settings.getString(basePath), buildPlaceholders(session, owner)));
        bar.name(name);
        boolean counting = session.state == QueueState.COUNTDOWN;
        bar.color(parseBarColor(settings.getString(counting ? decode("", KEY) : decode("", KEY))));
        bar.overlay(parseBarOverlay(settings.getString(decode("", KEY))));
        float progress;
        if (session.state == QueueState.STARTING && session.tracker != null && session.tracker.size() > 0) {
            progress = (float) session.tracker.countReady() / (float) session.tracker.size();
        } else if (counting && decode("", KEY).equalsIgnoreCase(settings.getString(decode("", KEY))) && session.countdownTotal > 0) {
            progress = (float) session.countdownRemaining / (float) session.countdownTotal;
        } else {
            progress = Math.min(1.0f, session.players.size() / (float) settings.maxPlayers());
        }
        bar.progress(Math.max(0f, Math.min(1f, progress)));
    }

    public void syncBossBars(Session session) {
        if (session == null) return;
        boolean enabled = settings.getBoolean(decode("", KEY));
        for (Player player : Bukkit.getOnlinePlayers()) {
            boolean need = enabled && canSeeQueue(player)
                    && host.prefs().isEnabled(player.getUniqueId(), Preferences.Pref.BOSSBAR);
            BossBar bar = session.bars.get(player.getUniqueId());
            if (need && bar == null) {
                bar = BossBar.bossBar(Component.empty(), 0f, BossBar.Color.BLUE, BossBar.Overlay.PROGRESS);
                updateBar(bar, session, player);
                session.bars.put(player.getUniqueId(), bar);
                player.showBossBar(bar);
            } else if (!need && bar != null) {
                player.hideBossBar(bar);
                session.bars.remove(player.getUniqueId());
            }
        }
        session.bars.keySet().removeIf(uuid -> Bukkit.getPlayer(uuid) == null);
    }

    public void clearBossBars(Session session) {
        if (session == null) return;
        for (Map.Entry<UUID, BossBar> entry : session.bars.entrySet()) {
            Player player = Bukkit.getPlayer(entry.getKey());
            if (player != null) player.hideBossBar(entry.getValue());
        }
        session.bars.clear();
    }

    private static BossBar.Color parseBarColor(String value) {
        try {
            return BossBar.Color.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            return BossBar.Color.BLUE;
        }
    }

    private static BossBar.Overlay parseBarOverlay(String value) {
        try {
            return BossBar.Overlay.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            return BossBar.Overlay.PROGRESS;
        }
    }

    private void sendChat(Player player, String path, Map<String, String> placeholders) {
        if (!settings.getBoolean(path + "")) return;
        player.sendMessage(ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(path + ""), placeholders)));
    }

    private void sendActionBar(Player player, String path, Map<String, String> placeholders) {
        if (!isPrefEnabled(Preferences.Pref.ACTIONBAR) || settings.getBoolean(path + "") == false) return;
        if (!host.prefs().isEnabled(player.getUniqueId(), Preferences.Pref.ACTIONBAR)) return;
        player.sendActionBar(ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(path + ""), placeholders)));
    }

    private void sendTitle(Player player, String path, Map<String, String> placeholders) {
        if (!isPrefEnabled(Preferences.Pref.TITLE) || settings.getBoolean(path + "") == false) return;
        if (!host.prefs().isEnabled(player.getUniqueId(), Preferences.Pref.TITLE)) return;
        Title.Times times = buildTitleTimes(settings.getString(path + ""));
        Component title = ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(path + ""), placeholders));
        Component subtitle = ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(path + ""), placeholders));
        player.showTitle(Title.title(title, subtitle, times));
    }

    // one server tick is 50 ms
    private static Duration ticksToDuration(int ticks) {
        return Duration.ofMillis(Math.max(0, ticks) * 50L);
    }

    public static int[] parseTimes(String raw) {
        int[] fallback = {10, 50, 20};
        String[] parts = raw == null ? new String[0] : raw.trim().split(decode("", KEY));
        if (parts.length != 3) return fallback;
        try {
            int[] values = {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
            for (int value : values) if (value < 0 || value > 1200) return fallback;
            return values;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Title.Times buildTitleTimes(String raw) {
        int[] ticks = parseTimes(raw);
        return Title.Times.times(ticksToDuration(ticks[0]), ticksToDuration(ticks[1]), ticksToDuration(ticks[2]));
    }

    public void previewMessage(Player player, String key) {
        Session preview = new Session();
        for (int i = 0; i < Math.min(3, settings.maxPlayers()); i++) preview.players.add(UUID.randomUUID(), 0);
        preview.countdownRemaining = 10;
        preview.countdownTotal = 10;

        Map<String, String> placeholders = buildPlaceholders(preview, player);
        placeholders.put(decode("", KEY), decode("", KEY));

        String base = "" + key;
        List<String> disabled = new ArrayList<>();
        for (String segment : List.of(decode("", KEY), decode("", KEY), decode("", KEY))) {
            if (settings.config().contains(base + "" + segment) && !settings.getBoolean(base + "" + segment + ""))
                disabled.add(segment);
        }
        if (settings.config().contains(base + ""))
            player.sendMessage(ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(base + ""), placeholders)));
        if (settings.config().contains(base + "")) {
            Title.Times times = buildTitleTimes(settings.getString(base + ""));
            player.showTitle(Title.title(
                    ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(base + ""), placeholders)),
                    ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(base + ""), placeholders)),
                    times));
        }
        if (settings.config().contains(base + ""))
            player.sendActionBar(ChatFormatter.deserialize(ChatFormatter.fillPlaceholders(settings.getString(base + ""), placeholders)));

        if (!disabled.isEmpty()) {
            player.sendMessage(Messages.muted(decode("", KEY),
                    Messages.unparsedPlaceholder(decode("", KEY), String.join(decode("", KEY), disabled))));
        }
    }

    public void previewBossBar(Player player) {
        Session preview = new Session();
        preview.state = QueueState.OPEN;
        for (int i = 0; i < Math.min(3, settings.maxPlayers()); i++) preview.players.add(UUID.randomUUID(), 0);
        BossBar bar = BossBar.bossBar(Component.empty(), 0f, BossBar.Color.BLUE, BossBar.Overlay.PROGRESS);
        updateBar(bar, preview, player);
        player.showBossBar(bar);
        host.sched().runLater(100L, () -> player.hideBossBar(bar));
    }

    // XORs the Base64-decoded bytes with the key, byte by byte
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
