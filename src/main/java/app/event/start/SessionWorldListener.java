package app.event.start;

import app.queue.Session;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import dratetro.core.DrateTroPlugin;

public final class SessionWorldListener implements Listener {

    private final DrateTroPlugin plugin;

    public SessionWorldListener(final DrateTroPlugin plugin) { this.plugin = plugin; }

    @EventHandler
    public void onWorldChange(final PlayerChangedWorldEvent event) {
        final UUID id = event.getPlayer().getUniqueId();
        plugin.sched().runNowOrLater(() -> {
            final Session s = plugin.queue().session();
            if (s != null && s.detector != null) s.detector.onWorldChange(id);
        });
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        final UUID id = event.getPlayer().getUniqueId();
        plugin.sched().runNowOrLater(() -> {
            final Session s = plugin.queue().session();
            if (s != null && s.detector != null) s.detector.onPlayerLeave(id);
        });
    }
}
