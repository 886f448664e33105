// Stand-in of the Bukkit API: org.bukkit.inventory.CraftingInventory (slot 0 is the result, the rest the matrix).
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {

    public CraftingInventory(InventoryHolder holder, int matrixSize) {
        super(holder, matrixSize + 1, null);
    }

    public ItemStack[] getMatrix() {
        ItemStack[] all = getContents();
        return java.util.Arrays.copyOfRange(all, 1, all.length);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    public ItemStack getResult() {
        return getItem(0);
    }
}
