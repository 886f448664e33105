// Stand-in of the Bukkit API: org.bukkit.inventory.Inventory (a plain slot array with its holder and title).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title == null ? Component.empty() : title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return index >= 0 && index < slots.length ? slots[index] : null;
    }

    /**
     * Keeps the given stack object itself, whereas a server stores a copy, so later changes to the
     * caller's stack show in the slot here.
     */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() ? null : item;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) return i;
        }
        return -1;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public Component title() {
        return title;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
