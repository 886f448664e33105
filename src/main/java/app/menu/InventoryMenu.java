package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;

import app.chat.Messages;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import app.capture.Capture;

import app.arena.command.ValidationException;

import app.chat.ChatFormatter;

/**
 * InventoryMenu shows a copy of the player's inventory for one capture state:
 * clicking an item uses it for that state; in the join state, clicking an empty
 * slot picks only the delivery slot. The real items are not changed.
 */
    public final class InventoryMenu extends Menu {

    private final Capture.State state;
    private static final long KEY = 1687437341400099262L;

    public InventoryMenu(DrateTroPlugin plugin, Player player, Menu parent, Capture.State state) {
        super(plugin, player, parent);
        this.state = state;
    }

    @Override protected String title() { return decode("", KEY); }
    @Override protected String help() {
        return "This is a copy of your inventory. Click an item to use it for the " + state.label.toLowerCase()
                + " item. For the Join item its slot also becomes the delivery slot. Click an empty slot to choose only the delivery slot. Your real items are never touched.";
    }

    @Override protected void build() {
        PlayerInventory inv = player.getInventory();
        int deliverySlot = plugin.settings().getInt(decode("", KEY));
        boolean joinState = state == Capture.State.JOIN;

        for (int raw = 0; raw < 36; raw++) {
            // storage rows first, hotbar in the bottom row
            int gui = raw >= 9 ? (raw - 9) : (27 + raw);
            ItemStack it = inv.getItem(raw);
            final int slot = raw;
            boolean joinSlot = joinState && raw == deliverySlot;

            if (it != null && !it.getType().isAir()) {
                ItemStack shown = it.clone();
                ItemMeta m = shown.getItemMeta();
                List<Component> lore = new ArrayList<>(m.hasLore() ? m.lore() : List.of());
                lore.add(Component.empty());
                if (joinSlot)
                    lore.add(ChatFormatter.deserializeNoItalic("<ok>" + ChatFormatter.okLabel() + " Current delivery slot"));
                lore.add(ChatFormatter.deserializeNoItalic("<teal>" + ChatFormatter.mutedLabel() + " Click to use this item"
                        + (joinState ? decode("", KEY) : "")));
                m.lore(lore);
                shown.setItemMeta(m);

                set(gui, joinSlot ? ItemFactory.glow(shown) : shown, c -> assignSlot(slot, it.clone()));
            } else {
                String where = raw < 9 ? ("hotbar " + (raw + 1)) : "storage " + (raw - 8);
                set(gui,
                        ItemFactory.item(joinSlot ? Material.LIME_STAINED_GLASS_PANE : Material.LIGHT_GRAY_STAINED_GLASS_PANE,
                                (joinSlot ? decode("", KEY) : decode("", KEY)) + "Empty " + where,
                                joinSlot ? "<ok>" + ChatFormatter.okLabel() + " Current delivery slot" : "",
                                joinState ? ("<teal>" + ChatFormatter.mutedLabel() + " Click to deliver the queue item here")
                                        : decode("", KEY)),
                        c -> assignSlot(slot, null));
            }
        }

        show(40, ItemFactory.item(Material.PAPER, "<amber>" + ChatFormatter.remapLetters(decode("", KEY)),
                decode("", KEY),
                decode("", KEY),
                "", "<mute>Editing: <val>" + state.label + " item",
                joinState ? ("<mute>Delivery slot: <val>" + deliverySlot) : decode("", KEY)));
    }

    /** An empty slot (join state only) sets just the delivery slot, syncs the
     *  queue items if a session runs and re-opens the parent; an item is handed
     *  to the capture service. */
    private void assignSlot(int slot, ItemStack clicked) {
        if (clicked == null) {
            if (state != Capture.State.JOIN)
                throw new ValidationException(decode("", KEY));
            if (apply(decode("", KEY), slot))
                Messages.sendSuccess(player, decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), slot));
            if (plugin.queue().session() != null) plugin.queue().syncAllItems();
            if (parent != null) parent.open();
            return;
        }
        plugin.capture().startCapture(player, clicked, slot, state);
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
