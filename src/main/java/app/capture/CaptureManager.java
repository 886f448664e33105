package app.capture;

import app.arena.command.ValidationException;

import app.chat.Messages;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import dratetro.core.DrateTroPlugin;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import app.menu.AppearanceMenu;
import app.menu.ItemEditorMenu;

public final class CaptureManager {

    public static final class Session {
        public final Capture.State target;
        public final ItemStack captured;
        public final int capturedSlot;

        Session(final Capture.State target, final ItemStack captured, final int capturedSlot) {
            this.target = target;
            this.captured = captured;
            this.capturedSlot = capturedSlot;
        }
    }

    private final DrateTroPlugin plugin;
    private final Map<UUID, Session> sessions = new HashMap<>();
    private static final long KEY = -233465187557987779L;

    public CaptureManager(final DrateTroPlugin plugin) {
        this.plugin = plugin;
    }

    public Session getSession(final Player player) {
        return sessions.get(player.getUniqueId());
    }

    public void startCapture(final Player player,
                             final ItemStack item,
                             final int slot,
                             final Capture.State target) {
        if (item == null || item.getType().isAir()) {
            throw new ValidationException(decode("", KEY));
        }
        if (plugin.items().isQueueItem(item)) {
            throw new ValidationException(decode("", KEY));
        }

        sessions.put(player.getUniqueId(), new Session(target, plugin.items().copyForCapture(item), slot));
        new AppearanceMenu(plugin, player, getSession(player)).open();
    }

    public void startCaptureMainHand(final Player player, final Capture.State target) {
        final ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            throw new ValidationException(decode("", KEY));
        }
        startCapture(player, item, player.getInventory().getHeldItemSlot(), target);
    }

    public boolean finishCapture(final Player player) {
        final Session session = getSession(player);
        if (session == null) {
            throw new ValidationException(decode("", KEY));
        }
        boolean changed = plugin.items().setItem(session.target, session.captured);
        if (session.target == Capture.State.JOIN && session.capturedSlot >= 0) {
            changed &= plugin.settings().setInt(
                    decode("", KEY), session.capturedSlot);
        }
        final Capture.State finished = session.target;
        cancelCapture(player, false);
        if (plugin.queue().session() != null) plugin.queue().syncAllItems();
        new ItemEditorMenu(plugin, player, null, finished).open();
        return changed;
    }

    public void cancelCapture(final Player player, final boolean notify) {
        if (sessions.remove(player.getUniqueId()) != null && notify) {
            Messages.sendMuted(player, decode("", KEY));
        }
    }

    public void clearAll() { sessions.clear(); }

    // Decodes a Base64 string whose bytes were XOR-ed with the given key.
    private static String decode(final String encoded, final long key) {
        final byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
