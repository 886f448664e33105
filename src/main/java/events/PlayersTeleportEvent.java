package events;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries the players included in a teleport.
 */
public final class PlayersTeleportEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final List<UUID> players;
    private final boolean builtinTeleport;
    private static final long xorKey = 2542043184369936041L;

    /**
     * Creates a teleport event.
     *
     * @param players the players included in the teleport
     * @param builtinTeleport {@code true} when using the built-in teleport
     */
    public PlayersTeleportEvent(List<UUID> players, boolean builtinTeleport) {
        this.players = List.copyOf(players);
        this.builtinTeleport = builtinTeleport;
    }

    /**
     * Returns the players involved in the teleport.
     *
     * @return an immutable list of player UUIDs
     */
    public List<UUID> players() {
        return players;
    }

    /**
     * Indicates whether the built-in teleport is used.
     *
     * @return {@code true} when the built-in teleport is used, otherwise {@code false}
     */
    public boolean builtinTeleport() {
        return builtinTeleport;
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
