// Stand-in of the Paper API: io.papermc.paper.event.player.AsyncChatEvent (a chat line a player typed).
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Unlike Paper's AsyncChatEvent, this stub keeps no viewers, renderer or signed message, only the
 * message, its original and the cancelled flag.
 */
public class AsyncChatEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Component originalMessage;
    private Component message;
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message) {
        // Always asynchronous here. Paper's constructor takes the async flag as an argument.
        super(player, true);
        this.originalMessage = message;
        this.message = message;
    }

    public Component originalMessage() {
        return originalMessage;
    }

    public Component message() {
        return message;
    }

    public void message(Component message) {
        this.message = message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
