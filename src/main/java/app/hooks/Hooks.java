/*
 * Runs configured console commands at queue events. Each Hook constant maps to a list under
 * hooks.<key> in the plug-in settings. fire passes only the session, and fireTeleport adds a
 * player and a target location. Both go through run, which reads the list afresh on each call,
 * fills the placeholders line by line and hands each command to the plug-in scheduler to be
 * dispatched as the console.
 */
package app.hooks;

import app.queue.Session;
import dratetro.core.DrateTroPlugin;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

/**
 * Command hooks: at each hook point the console runs the commands listed under {@code hooks.<key>}, with
 * {@code {session}}, {@code {count}} and, for per-player points, {@code {player}} and {@code {uuid}} filled in
 * ({@code {world} {x} {y} {z}} too when a teleport target is known).
 */
public final class Hooks {

    public enum Hook {
        ON_OPEN("Queue opened", "Run when the queue opens.", false),
        ON_CLOSE("Queue closed", "Run when the queue closes.", false),
        ON_LOCK("Queue locked", "Run when the queue is locked.", false),
        ON_UNLOCK("Queue unlocked", "Run when the queue is unlocked.", false),
        ON_CANCEL("Start cancelled", "Run when a start is cancelled.", false),
        PRE_START("Before start", "Run just before players are sent.", false),
        POST_START("After start", "Run once every player was sent.", false),
        BEFORE_TELEPORT("Before teleport", "Run for each player before the teleport.", true),
        AFTER_TELEPORT("After teleport", "Run for each player after the teleport.", true);

        public final String key;
        public final String label;
        public final String description;
        /**
         * Marks the two teleport hooks, the per-player points that get a player and a target.
         */
        public final boolean perPlayer;

        Hook(String label, String description, boolean perPlayer) {
            // BEFORE_TELEPORT gives the key before-teleport and so the path hooks.before-teleport,
            // so renaming a constant changes the config key it reads.
            this.key = name().toLowerCase(Locale.ROOT).replace('_', '-');
            this.label = label;
            this.description = description;
            this.perPlayer = perPlayer;
        }

        public String path() {
            return "hooks." + key;
        }
    }

    private final DrateTroPlugin plugin;

    public Hooks(DrateTroPlugin plugin) {
        this.plugin = plugin;
    }

    public void fire(Hook hook, Session session) {
        run(hook, session, null, null);
    }

    public void fireTeleport(Hook hook, Session session, UUID player, Location target) {
        run(hook, session, player, target);
    }

    private void run(Hook hook, Session session, UUID player, Location target) {
        List<String> commands = plugin.settings().getStringList(hook.path());
        // An empty or missing list returns before any player lookup.
        if (commands.isEmpty()) return;
        String name = "";
        if (player != null) {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(player);
            // A player the server has never seen may have no stored name, so the UUID string is
            // used for {player}.
            name = offline.getName() == null ? player.toString() : offline.getName();
        }
        for (String command : commands) {
            // Without a session, {session} becomes empty and {count} becomes 0. fire passes no
            // player, so {player} and {uuid} become empty.
            String line = command.replace("{session}", session == null ? "" : session.id.toString())
                .replace("{count}", String.valueOf(session == null ? 0 : session.players.size()))
                .replace("{player}", name)
                .replace("{uuid}", player == null ? "" : player.toString());
            // Without a target or its world, the location placeholders stay in the line as
            // written.
            if (target != null && target.getWorld() != null) {
                line = line.replace("{world}", target.getWorld().getName())
                    .replace("{x}", String.valueOf(target.getBlockX()))
                    .replace("{y}", String.valueOf(target.getBlockY()))
                    .replace("{z}", String.valueOf(target.getBlockZ()));
            }
            // A leading slash is dropped because dispatchCommand takes the command without it, so
            // /say hi runs as say hi. toRun is a separate final copy because line is reassigned
            // and the lambda cannot capture it.
            String toRun = line.startsWith("/") ? line.substring(1) : line;
            plugin.sched().runNowOrLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), toRun));
        }
    }
}
