// Stand-in host part: a player on the stand-in server. What reaches the player (chat, titles, action bars,
// boss bars, sounds, inventories, dialogs, teleports, effects) is printed as "[Name] kind: text".
package standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class StandInPlayer implements Player {

    private final ServerCore server;
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private boolean op;
    private boolean online;
    private boolean playedBefore;
    private Location location;
    private InventoryView view;
    private Dialog dialog;

    StandInPlayer(ServerCore server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
        this.view = new InventoryView(null, inventory, this);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    private void print(String kind, String text) {
        server.print("[" + name + "] " + kind + ": " + text);
    }

    void setOnline(boolean online) {
        if (!online && this.online) playedBefore = true;
        this.online = online;
    }

    /** The dialog in front of the player; null when none. */
    public Dialog dialog() {
        return dialog;
    }

    public List<BossBar> bossBars() {
        return bossBars;
    }

    public Map<PotionEffectType, PotionEffect> effects() {
        return effects;
    }

    @Override
    public void sendMessage(String message) {
        print("chat", message);
    }

    @Override
    public void sendMessage(Component message) {
        print("chat", plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        print("actionbar", plain(message));
    }

    @Override
    public void showTitle(Title title) {
        print("title", plain(title.title()) + " | " + plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        if (!bossBars.contains(bar)) bossBars.add(bar);
        print("bossbar", plain(bar.name()) + " (" + Math.round(bar.progress() * 100) + "%)");
    }

    @Override
    public void hideBossBar(BossBar bar) {
        if (bossBars.remove(bar)) print("bossbar hidden", plain(bar.name()));
    }

    @Override
    public void playSound(net.kyori.adventure.sound.Sound sound) {
        print("sound", sound.name().asString());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound", sound.getKey().toString());
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        print("sound", sound);
    }

    @Override
    public void showDialog(Dialog dialog) {
        this.dialog = dialog;
        for (String line : DialogPress.describe(name, dialog)) server.print(line);
    }

    /** Presses a button of the dialog shown, with the values typed into its inputs. */
    public boolean pressDialogButton(int index, Map<String, String> values) {
        Dialog shown = dialog;
        if (shown == null) return false;
        dialog = null;
        return DialogPress.press(shown, index, values, this);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        print("effect", "+" + effect.getType().getKey().getKey() + " " + (effect.getAmplifier() + 1));
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) print("effect", "-" + type.getKey().getKey());
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, inventory, this);
        print("open", plain(top.title()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) server.print("  " + slot + ": " + ServerCore.describe(item));
        }
        return view;
    }

    @Override
    public void closeInventory() {
        if (view.getTopInventory() != null) print("close", plain(view.getTopInventory().title()));
        view = new InventoryView(null, inventory, this);
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public EntityScheduler getScheduler() {
        return server.scheduler.forPlayer(this);
    }

    /**
     * Only PlayerChangedWorldEvent is fired, and only when the world changes. Paper first fires a
     * cancellable PlayerTeleportEvent, so here a teleport can never be cancelled or redirected by
     * a listener.
     */
    @Override
    public CompletableFuture<Boolean> teleportAsync(Location target, PlayerTeleportEvent.TeleportCause cause) {
        World from = getWorld();
        location = target.clone();
        print("teleport", target.getWorld().getName() + " " + target.getBlockX() + " " + target.getBlockY() + " "
            + target.getBlockZ());
        if (from != target.getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    /**
     * Every permission is granted to an op and denied to anyone else, unlike Bukkit, where
     * permission defaults and attachments decide; isPermissionSet follows the same rule.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public boolean isPermissionSet(String permission) {
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public String toString() {
        return name;
    }
}
