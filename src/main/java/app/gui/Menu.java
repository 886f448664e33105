package app.gui;

import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.prompt.PromptManager;
import app.queue.notify.Sounds;
import dratetro.core.DrateTroPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest menu of six rows shown to one player. Subclasses place their items in build(); a click on a slot
 * runs the handler set for it (MenuListener routes the clicks here). Settings buttons write config.yml.
 */
public abstract class Menu implements InventoryHolder {

    /** How a slot was clicked. */
    public record Click(boolean shift, boolean right) {
    }

    public static final int SIZE = 54;
    public static final int BACK_SLOT = 49;
    public static final int HELP_SLOT = 48;

    protected final DrateTroPlugin plugin;
    protected final Player player;
    protected final Menu parent;
    private final Map<Integer, Consumer<Click>> handlers = new HashMap<>();
    private Inventory inventory;

    protected Menu(DrateTroPlugin plugin, Player player, Menu parent) {
        this.plugin = plugin;
        this.player = player;
        this.parent = parent;
    }

    protected abstract String title();

    protected abstract void build();

    protected String help() {
        return "";
    }

    /** Whether the menu changes settings that a running countdown or start relies on. */
    protected boolean critical() {
        return false;
    }

    public String permission() {
        return null;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public void open() {
        inventory = Bukkit.createInventory(this, SIZE, ChatFormatter.deserializeNoItalic(title()));
        fill();
        plugin.sched().openInventory(player, inventory);
    }

    /** Redraws the items in place, or reopens the menu when another inventory is in front of the player. */
    public void refresh() {
        if (inventory == null || player.getOpenInventory().getTopInventory() != inventory) {
            open();
            return;
        }
        inventory.clear();
        fill();
    }

    private void fill() {
        handlers.clear();
        build();
        String help = help();
        if (help != null && !help.isEmpty()) {
            show(HELP_SLOT, ItemFactory.itemWithLore(Material.BOOK, "<teal><b>Help", ItemFactory.wrap(help, "<mute>")));
        }
        if (parent != null) {
            set(BACK_SLOT, ItemFactory.item(Material.ARROW, "<teal><b>Back"), click -> parent.open());
        }
    }

    /** Runs the handler of a clicked slot; false when the slot has none. */
    public boolean click(int slot, Click click) {
        Consumer<Click> handler = handlers.get(slot);
        if (handler == null) {
            return false;
        }
        try {
            handler.accept(click);
        } catch (ValidationException exception) {
            plugin.fail(player, exception);
        }
        return true;
    }

    /** Throws when the player may not change what this menu changes right now. */
    protected void guard() {
        String permission = permission();
        if (permission != null && !player.hasPermission(permission)) {
            throw new ValidationException("You do not have permission to change this.");
        }
        if (critical() && plugin.queue().busy()) {
            throw new ValidationException("This can't be changed while the event is starting.");
        }
    }

    /** Tells the player whether a change was saved, then redraws the menu. */
    protected void report(boolean success) {
        if (success) {
            plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
        } else {
            plugin.sfx().play(player, Sounds.Cue.INVALID);
            Messages.sendError(player, "Could not save config.yml: <m>",
                Messages.unparsedPlaceholder("m", plugin.settings().problem()));
        }
        refresh();
    }

    /** Sets a value in config.yml, saves it and reports the outcome. */
    protected boolean apply(String path, Object value) {
        guard();
        boolean saved = plugin.settings().setAndSave(path, value);
        report(saved);
        return saved;
    }

    protected void show(int slot, ItemStack item) {
        inventory.setItem(slot, item);
        handlers.remove(slot);
    }

    protected void set(int slot, ItemStack item, Consumer<Click> handler) {
        inventory.setItem(slot, item);
        handlers.put(slot, handler);
    }

    /** A button that only the holders of the permission (none when null) may use. */
    protected void set(int slot, ItemStack item, String permission, Consumer<Click> handler) {
        set(slot, item, click -> {
            if (permission != null && !player.hasPermission(permission)) {
                throw new ValidationException("You do not have permission to use this.");
            }
            handler.accept(click);
        });
    }

    /** A button that opens another menu. */
    protected void go(int slot, ItemStack item, String permission, Supplier<? extends Menu> destination) {
        set(slot, item, permission, click -> destination.get().open());
    }

    protected void toggle(int slot, String title, String description, String path) {
        boolean on = plugin.settings().getBoolean(path);
        set(slot, ItemFactory.valueItem(on ? Material.LIME_DYE : Material.GRAY_DYE, title, description,
            ItemFactory.onOff(on), "Click to turn " + (on ? "off" : "on")), click -> apply(path, !on));
    }

    protected void number(int slot, Material material, String title, String description, String path,
                          int min, int max, String unit) {
        String current = String.valueOf(plugin.settings().getInt(path));
        set(slot, ItemFactory.valueItem(material, title, description, current + " " + unit, "Click to change"),
            click -> {
                guard();
                plugin.input().ask(player, title, current, min + " to " + max, PromptManager.integer(min, max),
                    value -> apply(path, Integer.parseInt(value.trim())), this::open);
            });
    }

    protected void text(int slot, Material material, String title, String description, String path, int maxLength) {
        String current = plugin.settings().getString(path);
        set(slot, ItemFactory.valueItem(material, title, description, ChatFormatter.escapeTags(String.valueOf(current)),
            "Click to change"), click -> {
                guard();
                plugin.input().ask(player, title, current, "Up to " + maxLength + " characters",
                    PromptManager.text(maxLength), value -> apply(path, value), this::open);
            });
    }

    protected <E extends Enum<E>> void cycle(int slot, Material material, String title, String description,
                                             String path, Class<E> type) {
        E current = plugin.settings().getEnum(path, type);
        E[] values = type.getEnumConstants();
        set(slot, ItemFactory.valueItem(material, title, description, current.name(), "Click to change"),
            click -> apply(path, values[(current.ordinal() + 1) % values.length].name()));
    }

    /** A button that asks for several settings at once, in a dialog where the server has them, else in chat. */
    protected void formButton(int slot, Material material, String title, String description, String applyVerb,
                              List<FormField> fields) {
        set(slot, ItemFactory.item(material, "<teal><b>" + title, description, "", "<teal>Click to open"), click -> {
            guard();
            List<PromptManager.Field> prompts = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                prompts.add(fields.get(i).prompt(String.valueOf(i), plugin.settings()));
            }
            plugin.input().form(player, title, applyVerb, prompts, values -> {
                Map<String, Object> parsed = new LinkedHashMap<>();
                for (int i = 0; i < fields.size(); i++) {
                    parsed.put(fields.get(i).path(), fields.get(i).parse(values.get(String.valueOf(i))));
                }
                parsed.forEach((path, value) -> plugin.settings().config().set(path, value));
                report(plugin.settings().save());
            }, this::open);
        });
    }
}
