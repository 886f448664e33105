// Stand-in of the Bukkit API: org.bukkit.inventory.PlayerInventory (36 storage slots plus the off hand at 40).
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 41, null);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    /**
     * Accepts any number, unlike Bukkit, which rejects slots outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND);
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }
}
