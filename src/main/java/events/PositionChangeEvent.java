package events;

import app.queue.QueueState;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries the previous and the new queue state.
 */
public final class PositionChangeEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final QueueState from;
    private final QueueState to;
    private static final long xorKey = -2108853900217254945L;

    public PositionChangeEvent(QueueState from, QueueState to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Returns the previous queue state.
     *
     * @return previous state
     */
    public QueueState from() {
        return from;
    }

    /**
     * Returns the new queue state.
     *
     * @return new state
     */
    public QueueState to() {
        return to;
    }

    /**
     * Returns the handler list for Bukkit event registration.
     */
    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Returns the handler list for static Bukkit registration.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    private static String decodeString(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
