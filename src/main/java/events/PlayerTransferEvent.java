package events;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries the outcome of a player transfer.
 */
public final class PlayerTransferEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final List<UUID> transferredPlayers;
    private final int expectedCount;
    private final boolean cancelled;
    private static final long xorKey = 3746416778485072606L;

    /**
     * Creates a transfer event.
     *
     * @param players the players that were transferred
     * @param expectedCount the number of players that were expected to be transferred
     * @param cancelled whether the transfer was cancelled
     */
    public PlayerTransferEvent(List<UUID> players, int expectedCount, boolean cancelled) {
        this.transferredPlayers = List.copyOf(players);
        this.expectedCount = expectedCount;
        this.cancelled = cancelled;
    }

    /**
     * Returns the players that were transferred.
     *
     * @return an immutable list of transferred player UUIDs
     */
    public List<UUID> transferred() {
        return transferredPlayers;
    }

    /**
     * Returns the number of players that were expected to transfer.
     *
     * @return expected transfer count
     */
    public int expected() {
        return expectedCount;
    }

    /**
     * Indicates whether the transfer was cancelled.
     *
     * @return {@code true} if cancelled, otherwise {@code false}
     */
    public boolean cancelled() {
        return cancelled;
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
