package app.gui;

import app.capture.Capture;
import app.chat.ChatFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Builds the items that menus show: a MiniMessage name and lore lines. */
public final class ItemFactory {

    /** Longest lore line that wrap() leaves, in characters. */
    private static final int LINE = 34;

    private ItemFactory() {
    }

    public static ItemStack item(Material material, String name, String... lore) {
        return itemWithLore(material, name, Arrays.asList(lore));
    }

    public static ItemStack itemWithLore(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(ChatFormatter.deserializeNoItalic(name));
        List<Component> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(ChatFormatter.deserializeNoItalic(line));
        }
        meta.lore(lines);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    /** A setting's button: its description, the value it has now and what a click does. */
    public static ItemStack valueItem(Material material, String title, String description, String value, String hint) {
        List<String> lore = new ArrayList<>(wrap(description, "<mute>"));
        lore.add("");
        lore.add("<mute>Current: <val>" + value);
        lore.add("");
        lore.add("<teal>" + ChatFormatter.mutedLabel() + " " + hint);
        return itemWithLore(material, "<teal><b>" + ChatFormatter.remapLetters(title), lore);
    }

    /** The item with an enchantment glint and no enchantment line. */
    public static ItemStack glow(ItemStack item) {
        Capture.setGlowing(item, true);
        return item;
    }

    public static String onOff(boolean on) {
        return on ? "<ok>On" : "<err>Off";
    }

    /** Splits the text at spaces into lines of at most LINE characters, each starting with the prefix. */
    public static List<String> wrap(String text, String prefix) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > LINE) {
                lines.add(prefix + line);
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(prefix + line);
        return lines;
    }
}
