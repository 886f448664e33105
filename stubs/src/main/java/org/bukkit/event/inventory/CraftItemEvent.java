// Stand-in of the Bukkit API: org.bukkit.event.inventory.CraftItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private final CraftingInventory inventory;

    /**
     * Extends plain Event and keeps no recipe, slot or click type, whereas Bukkit's event is an
     * InventoryClickEvent.
     */
    public CraftItemEvent(HumanEntity whoClicked, CraftingInventory inventory) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }

    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
