package app.gui;

import dratetro.core.DrateTroPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/** Keeps the items of an open menu in place and hands each click on the menu's own slots to the menu. */
public final class MenuListener implements Listener {

    /** The menus handle their own errors; the plug-in is taken as the other listeners take it. */
    public MenuListener(DrateTroPlugin plugin) {
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)
            || event.getRawSlot() < 0 || event.getRawSlot() >= event.getInventory().getSize()) {
            return;
        }
        menu.click(event.getRawSlot(), new Menu.Click(event.isShiftClick(), event.isRightClick()));
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof Menu) {
            event.setCancelled(true);
        }
    }
}
