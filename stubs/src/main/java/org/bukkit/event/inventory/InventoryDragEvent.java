// Stand-in of the Bukkit API: org.bukkit.event.inventory.InventoryDragEvent.
package org.bukkit.event.inventory;

import java.util.Map;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> newItems;

    public InventoryDragEvent(HumanEntity whoClicked, Inventory inventory, ItemStack oldCursor, Map<Integer, ItemStack> newItems) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.oldCursor = oldCursor;
        this.newItems = newItems;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    /**
     * Returns the caller's map itself, so changes show through either way, whereas Bukkit hands
     * out an unmodifiable view of it.
     */
    public Map<Integer, ItemStack> getNewItems() {
        return newItems;
    }

    public java.util.Set<Integer> getRawSlots() {
        return newItems.keySet();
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
