package app.capture;

import app.arena.command.ValidationException;

import app.queue.Session;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import dratetro.core.DrateTroPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class ItemLockListener implements Listener {

    private static final long COOLDOWN_MILLIS = 250L;

    private final DrateTroPlugin plugin;
    private final Capture items;
    private final Map<UUID, Long> lastUseTimes = new ConcurrentHashMap<>();
    private static final long KEY = -6960567062411277363L;

    public ItemLockListener(DrateTroPlugin plugin) {
        this.plugin = plugin;
        this.items = plugin.items();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final Action action = event.getAction();
        final boolean rightClick =
                action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;

        final ItemStack item = event.getItem();

        if (!items.isQueueItem(item)) return;

        event.setUseItemInHand(Event.Result.DENY);
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setCancelled(true);

        if (!rightClick || event.getHand() != EquipmentSlot.HAND) return;

        final long now = System.currentTimeMillis();
        final Long lastUse = lastUseTimes.get(player.getUniqueId());
        if (lastUse != null && (now - lastUse) < COOLDOWN_MILLIS) return;
        lastUseTimes.put(player.getUniqueId(), now);

        final Capture.State which = items.stateOf(item);
        final UUID itemSession = items.sessionIdOf(item);

        plugin.sched().runNowOrLater(() -> use(player, which, itemSession));
    }

    private void use(final Player player, final Capture.State which, final UUID itemSession) {
        try {
            if (which == Capture.State.JOIN) plugin.queue().join(player);
            else if (which == Capture.State.LEAVE) plugin.queue().leave(player);
            else throw new ValidationException(plugin.lang().format(decode("vH7U3Ec3DuuoZpzcTHgR/qRn0MtOfA==", KEY), decode("vn/Q3Uc=", KEY), plugin.queue().state()));
        } catch (ValidationException e) {
            plugin.fail(player, e);
        }
        final Session live = plugin.queue().session();
        if (live == null || !live.id.equals(itemSession)) plugin.queue().syncItem(player);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        final Player player = event.getPlayer();
        if (items.isQueueItem(player.getInventory().getItemInMainHand())
                || items.isQueueItem(player.getInventory().getItemInOffHand())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        boolean blocked = items.isQueueItem(event.getCurrentItem())
                || items.isQueueItem(event.getCursor());
        if (!blocked && event.getClick() == ClickType.NUMBER_KEY) {
            final int hotbar = event.getHotbarButton();
            if (hotbar >= 0) blocked = items.isQueueItem(player.getInventory().getItem(hotbar));
        }
        if (!blocked && event.getClick() == ClickType.SWAP_OFFHAND) {
            blocked = items.isQueueItem(player.getInventory().getItemInOffHand());
        }
        if (blocked) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrag(InventoryDragEvent event) {
        if (items.isQueueItem(event.getOldCursor())) { event.setCancelled(true); return; }
        for (ItemStack stack : event.getNewItems().values()) {
            if (items.isQueueItem(stack)) { event.setCancelled(true); return; }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (items.isQueueItem(event.getItemDrop().getItemStack())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSwap(PlayerSwapHandItemsEvent event) {
        if (items.isQueueItem(event.getMainHandItem())
                || items.isQueueItem(event.getOffHandItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        if (items.isQueueItem(event.getItem())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (items.isQueueItem(event.getItemInHand())) event.setCancelled(true);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        event.getDrops().removeIf(items::isQueueItem);
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        for (ItemStack item : event.getInventory().getMatrix()) {
            if (items.isQueueItem(item)) {
                event.getInventory().setResult(null);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        for (ItemStack item : event.getInventory().getMatrix()) {
            if (items.isQueueItem(item)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        lastUseTimes.remove(event.getPlayer().getUniqueId());
        final Player player = event.getPlayer();
        plugin.sched().runNowOrLater(() -> plugin.capture().cancelCapture(player, false));
    }

    // Decodes a Base64 string whose bytes were XOR-ed with the given key.
    private static String decode(final String encoded, final long key) {
        final byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
