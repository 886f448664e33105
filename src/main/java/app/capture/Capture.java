/*
 * Builds the queue items players hold for each queue state and keeps inventories in step with it.
 * getItem reads a state's look from config.yml under items.<state>, falling back to the state's
 * built-in defaults; setItem, update, copy and reset write a look back and save the file. apply
 * hands out a copy tagged with the state name and, when there is one, the session id, under two
 * plugin keys; stateOf, sessionIdOf and reconcile read those tags later to find, sort or remove
 * the items. clear is reconcile with no session, so it removes every tagged item.
 */
package app.capture;

import app.arena.command.PluginSettings;
import app.chat.ChatFormatter;
import app.queue.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.UnaryOperator;

import dratetro.core.DrateTroPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** The queue items a player holds per state. Each state's look is kept at
 *  {@code items.<state>.material|name|lore|glow|model-data|slot}; handed-out items carry
 *  the state and the session id as persistent data. */
public final class Capture {

    /**
     * Each constant carries its built-in look (material, MiniMessage name, one lore line, glow),
     * which getItem falls back to per field and defaultItem uses in full.
     */
    public enum State {
        JOIN("Join", Material.LIME_DYE, "<green><b>Join the queue", "<gray>Right-click to join the queue.", true),
        LEAVE("Leave", Material.RED_DYE, "<red><b>Leave the queue", "<gray>Right-click to leave the queue.", false),
        LOCKED("Locked", Material.GRAY_DYE, "<gray><b>Queue locked", "<gray>The queue cannot be joined now.", false);

        public final String key;
        public final String label;
        final Material material;
        final String name;
        final String lore;
        final boolean glow;

        State(String label, Material material, String name, String lore, boolean glow) {
            // The key comes from the constant name, not the label, so LEAVE reads its look under
            // items.leave.
            this.key = name().toLowerCase(Locale.ROOT);
            this.label = label;
            this.material = material;
            this.name = name;
            this.lore = lore;
            this.glow = glow;
        }
    }

    /**
     * The catalogues returned by defaultMaterials; each starts with its state's built-in material.
     */
    private static final List<Material> JOIN_ITEMS = List.of(Material.LIME_DYE, Material.EMERALD,
            Material.SLIME_BALL, Material.NETHER_STAR, Material.COMPASS, Material.ENDER_EYE);
    private static final List<Material> LEAVE_ITEMS = List.of(Material.RED_DYE, Material.BARRIER,
            Material.REDSTONE, Material.ENDER_PEARL, Material.ARROW);
    private static final List<Material> LOCKED_ITEMS = List.of(Material.GRAY_DYE, Material.IRON_INGOT,
            Material.CLOCK, Material.GUNPOWDER, Material.TRIPWIRE_HOOK);

    private final DrateTroPlugin plugin;
    private final PluginSettings settings;
    /**
     * Tag holding the State constant name of a handed-out item; sessionKey holds the session id as
     * text.
     */
    private final NamespacedKey stateKey;
    private final NamespacedKey sessionKey;

    public Capture(DrateTroPlugin plugin, PluginSettings settings) {
        this.plugin = plugin;
        this.settings = settings;
        this.stateKey = new NamespacedKey(plugin, "queue-item");
        this.sessionKey = new NamespacedKey(plugin, "queue-session");
    }

    // --- configured looks ---

    private static String path(State state, String field) {
        // For example path(JOIN, "slot") gives "items.join.slot".
        return "items." + state.key + "." + field;
    }

    /** The configured item of a state (unmarked). */
    public ItemStack getItem(State state) {
        var config = settings.config();
        // itemMaterial falls back to the state's material when the name is missing, unknown, air
        // or not an item.
        ItemStack item = new ItemStack(itemMaterial(config.getString(path(state, "material")), state.material));
        String name = config.getString(path(state, "name"), state.name);
        // An empty configured name leaves the item unnamed; setItem stores "" for items without a
        // display name.
        if (!name.isEmpty()) setName(item, name);
        // A present lore key, even an empty list, replaces the default line; only a missing key
        // gives the built-in line.
        setLore(item, config.contains(path(state, "lore")) ? config.getStringList(path(state, "lore")) : List.of(state.lore));
        setGlowing(item, config.getBoolean(path(state, "glow"), state.glow));
        // With no model-data key null is passed, which leaves the item without custom model data.
        setModelData(item, config.contains(path(state, "model-data")) ? config.getInt(path(state, "model-data")) : null);
        return item;
    }

    /** Stores the look of an item as the state's item and saves the configuration. */
    public boolean setItem(State state, ItemStack item) {
        var config = settings.config();
        ItemMeta meta = item.getItemMeta();
        // The material is stored as its lower-case enum name, which parseMaterial matches back.
        config.set(path(state, "material"), item.getType().name().toLowerCase(Locale.ROOT));
        config.set(path(state, "name"), meta.hasDisplayName() ? ChatFormatter.serialize(meta.displayName()) : "");
        config.set(path(state, "lore"), meta.hasLore() ? meta.lore().stream().map(ChatFormatter::serialize).toList() : List.of());
        // Glow is stored as whether the item has any enchantment, not only the one setGlowing
        // adds.
        config.set(path(state, "glow"), isGlowing(item));
        // A null model data is set when the item has none.
        config.set(path(state, "model-data"), getModelData(item));
        // False when the save failed; settings.problem() then holds the message for the admin.
        return settings.save();
    }

    public boolean update(State state, UnaryOperator<ItemStack> mutator) {
        // The mutator gets a fresh item built by getItem, so it may change and return that same
        // stack.
        return setItem(state, mutator.apply(getItem(state)));
    }

    /** Gives the other states the look of this state's item. */
    public boolean copy(State state) {
        ItemStack item = getItem(state);
        boolean saved = true;
        for (State other : State.values()) {
            // The &= keeps saving the remaining states after a failure and reports false if any
            // save failed; each setItem writes the whole file.
            if (other != state) saved &= setItem(other, item);
        }
        return saved;
    }

    /** Resets the state's item to the built-in default. */
    public boolean reset(State state) {
        // The defaults are written as explicit values rather than by removing the keys.
        return setItem(state, defaultItem(state, state.material));
    }

    /** The built-in default look of a state on the given material. */
    public ItemStack defaultItem(State state, Material material) {
        // No model data is set, so a reset clears any custom model data.
        ItemStack item = new ItemStack(material);
        setName(item, state.name);
        setLore(item, List.of(state.lore));
        setGlowing(item, state.glow);
        return item;
    }

    /** The catalogue of ready-made materials for a state. */
    public static List<Material> defaultMaterials(State state) {
        return switch (state) {
            case JOIN -> JOIN_ITEMS;
            case LEAVE -> LEAVE_ITEMS;
            case LOCKED -> LOCKED_ITEMS;
        };
    }

    public ItemStack copyForCapture(ItemStack item) {
        ItemStack copy = item.clone();
        // A single item, whatever the amount of the source stack.
        copy.setAmount(1);
        return copy;
    }

    // --- items in inventories ---

    public boolean isQueueItem(ItemStack item) {
        return stateOf(item) != null;
    }

    public State stateOf(ItemStack item) {
        // Null for a null item, one without meta, an untagged item, or a tag that no longer names
        // a constant.
        if (item == null || !item.hasItemMeta()) return null;
        String value = item.getItemMeta().getPersistentDataContainer().get(stateKey, PersistentDataType.STRING);
        if (value == null) return null;
        try {
            return State.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public UUID sessionIdOf(ItemStack item) {
        // Needs the state tag first; items handed out without a session carry no session tag and
        // give null.
        if (!isQueueItem(item)) return null;
        String value = item.getItemMeta().getPersistentDataContainer().get(sessionKey, PersistentDataType.STRING);
        return value == null ? null : UUID.fromString(value);
    }

    /** Gives, keeps or removes the player's queue item so that it shows the wanted state. */
    public void apply(Player player, State state, Session session) {
        // A null state means the player should hold no queue item.
        if (state == null) {
            clear(player);
            return;
        }
        ItemStack wanted = getItem(state);
        ItemMeta meta = wanted.getItemMeta();
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(stateKey, PersistentDataType.STRING, state.name());
        if (session != null) data.set(sessionKey, PersistentDataType.STRING, session.id.toString());
        // The meta is changed and set back because getItemMeta returns a copy.
        wanted.setItemMeta(meta);

        PlayerInventory inv = player.getInventory();
        boolean held = false;
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (!isQueueItem(item)) continue;
            // The first queue item similar to the wanted one is kept; every other queue item is
            // removed, including duplicates and other states' items. Similarity covers the tags,
            // so an item of another session counts as different and is replaced.
            if (!held && item.isSimilar(wanted)) held = true;
            else inv.setItem(i, null);
        }
        if (held) return;
        // The slot is clamped to the 36 main-inventory slots and defaults to 4; a configured 40
        // becomes 35 and -3 becomes 0.
        int slot = Math.max(0, Math.min(35, settings.config().getInt(path(state, "slot"), 4)));
        ItemStack there = inv.getItem(slot);
        // An occupied slot sends the item to the first empty one; with a full inventory the player
        // gets no item.
        if (there == null || there.getType().isAir()) inv.setItem(slot, wanted);
        else if (inv.firstEmpty() >= 0) inv.setItem(inv.firstEmpty(), wanted);
    }

    /** Updates the player's queue item for the live session. */
    public void refresh(Player player, State state) {
        // The session comes from the queue each time, so the tag follows the session that is live
        // now.
        apply(player, state, plugin.queue().session());
    }

    /** Removes every queue item from the player's inventory. */
    public void clear(Player player) {
        reconcile(player, null);
    }

    /** Removes queue items that do not belong to the given session (all when null). */
    public void reconcile(Player player, UUID sessionId) {
        PlayerInventory inv = player.getInventory();
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            // With a session id, untagged queue items are also removed, since their null id never
            // equals it.
            if (isQueueItem(item) && (sessionId == null || !sessionId.equals(sessionIdOf(item)))) inv.setItem(i, null);
        }
    }

    // --- item helpers ---

    public static void setName(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.displayName(ChatFormatter.deserializeNoItalic(name));
        item.setItemMeta(meta);
    }

    public static void setLore(ItemStack item, List<String> lines) {
        ItemMeta meta = item.getItemMeta();
        List<Component> lore = new ArrayList<>();
        for (String line : lines) lore.add(ChatFormatter.deserializeNoItalic(line));
        // An empty list sets null, which removes the lore instead of leaving an empty one.
        meta.lore(lore.isEmpty() ? null : lore);
        item.setItemMeta(meta);
    }

    public static void setGlowing(ItemStack item, boolean glowing) {
        ItemMeta meta = item.getItemMeta();
        if (glowing) {
            // Unbreaking only supplies the glint; the flag hides its line, and true lets the level
            // ignore limits.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            // Removes every enchantment, not only the glint's, iterating over a copy of the key
            // set.
            for (Enchantment enchantment : new ArrayList<>(meta.getEnchants().keySet())) meta.removeEnchant(enchantment);
        }
        item.setItemMeta(meta);
    }

    public static boolean isGlowing(ItemStack item) {
        // Any enchantment counts, matching what setGlowing adds and removes.
        return item.hasItemMeta() && item.getItemMeta().hasEnchants();
    }

    public static void setModelData(ItemStack item, Integer data) {
        ItemMeta meta = item.getItemMeta();
        meta.setCustomModelData(data);
        item.setItemMeta(meta);
    }

    public static Integer getModelData(ItemStack item) {
        return item.hasItemMeta() && item.getItemMeta().hasCustomModelData() ? item.getItemMeta().getCustomModelData() : null;
    }

    /** The material of a name (plain or namespaced), or the fallback when unknown or air. */
    public static Material parseMaterial(String name, Material fallback) {
        // matchMaterial takes plain or namespaced names; blank or null names go straight to the
        // fallback.
        Material material = name == null || name.isBlank() ? null : Material.matchMaterial(name.trim());
        return material == null || material.isAir() ? fallback : material;
    }

    /** Like parseMaterial, but only materials that exist as items (for icons and queue items). */
    public static Material itemMaterial(String name, Material fallback) {
        Material material = parseMaterial(name, fallback);
        // With a non-null fallback this never returns null; a known material that is not an item,
        // such as a pure block, also gives the fallback.
        return material.isItem() ? material : fallback;
    }
}
