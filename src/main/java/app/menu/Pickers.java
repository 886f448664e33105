package app.menu;

import app.gui.Menu;

import app.queue.notify.Sounds;

import app.chat.Messages;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import app.capture.Capture;

import app.arena.command.OptionCatalog;
import app.arena.command.ValidationException;

import app.prompt.PromptManager;

/**
 * Pickers covers the two category-grouped picker inputs, BLOCKS and BIOMES.
 * The picker first tries the prompt's multi-select; when that is not shown it
 * opens a category menu instead. A successful save plays a sound, a failed one
 * sends an error.
 */
    public final class Pickers {

    /** The two supported picker flavors. {@code path} is the settings path of the
     *  stored list; {@code categories} names the category menu's groups in order. */
    public record Kind(String title, String path,
                       Supplier<List<PromptManager.Option>> options, List<String> categories,
                       boolean biomes) {
        private static final long KEY = -433027488109553825L;

        private static String decode(String encoded, long key) {
            byte[] data = Base64.getDecoder().decode(encoded);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Shared picker state: the working selection, normalized from the stored
     *  list, and the options grouped by their display category. */
    static final class State {
        final Kind kind;
        final Set<String> selected;
        final Map<String, List<PromptManager.Option>> grouped = new LinkedHashMap<>();
        private static final long KEY = 1505628788756340680L;

        State(DrateTroPlugin plugin, Kind kind) {
            this.kind = kind;
            selected = new LinkedHashSet<>();
            for (String raw : plugin.settings().getStringList(kind.path()))
                selected.add(normalizeValue(kind, raw));
            List<PromptManager.Option> all = kind.options().get();
            for (String c : kind.categories()) grouped.put(c, new ArrayList<>());
            for (PromptManager.Option o : all)
                grouped.computeIfAbsent(o.category(), k -> new ArrayList<>()).add(o);
            grouped.values().removeIf(List::isEmpty);
        }

        /** Number of this category's options that are selected. */
        int countSelected(String category) {
            int n = 0;
            for (PromptManager.Option o : grouped.get(category))
                if (selected.contains(o.value())) n++;
            return n;
        }

        /** Writes the working selection to the settings; returns whether the save
         *  succeeded. */
        boolean saveSelection(DrateTroPlugin plugin) {
            return plugin.settings().saveList(kind.path(), new ArrayList<>(selected));
        }

        private static String decode(String encoded, long key) {
            byte[] data = Base64.getDecoder().decode(encoded);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final long KEY = 1476708528096014312L;
    public static final Kind BLOCKS = new Kind(
            decodeString("", KEY),
            decodeString("", KEY),
            OptionCatalog::blockOptions, OptionCatalog.BLOCK_CATEGORIES, false);
    public static final Kind BIOMES = new Kind(
            decodeString("", KEY),
            decodeString("", KEY),
            OptionCatalog::biomeOptions, OptionCatalog.BIOME_CATEGORIES, true);

    private Pickers() {}

    /** Trims a stored value; blocks are upper-cased, biomes lower-cased and given
     *  the "minecraft:" prefix when they lack the checked marker. */
    private static String normalizeValue(Kind kind, String raw) {
        String v = raw.trim();
        if (kind.biomes()) {
            String lower = v.toLowerCase(Locale.ROOT);
            return lower.contains(decodeString("", KEY)) ? lower : "minecraft:" + lower;
        }
        return v.toUpperCase(Locale.ROOT);
    }

    public static void openSelector(DrateTroPlugin plugin, Player player,
                                    Menu parent, Kind kind) {
        if (plugin.queue().busy())
            throw new ValidationException(decodeString("", KEY));
        State st = new State(plugin, kind);
        Runnable back = () -> {
            if (parent != null) parent.open();
        };

        boolean ok = plugin.input().multiSelect(player, kind.title(), optionsOf(st), st.selected,
                kind.categories(),
                done -> {
                    if (st.saveSelection(plugin))
                        plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                    else Messages.sendError(player, decodeString("", KEY),
                            Messages.unparsedPlaceholder(decodeString("", KEY), plugin.settings().fileName()));
                }, back);
        if (!ok) new CategoryMenu(plugin, player, parent, st).open();
    }

    /** Flattened grouped.values() in insertion order. */
    private static List<PromptManager.Option> optionsOf(State st) {
        List<PromptManager.Option> all = new ArrayList<>();
        for (List<PromptManager.Option> g : st.grouped.values()) all.addAll(g);
        return all;
    }

    // -------- Shared icons --------

    /** A representative Material for a category. Names that resolve to no
     *  material fall back to PAPER. */
    static Material iconFor(Kind kind, String category) {
        String mat;
        if (kind.biomes()) {
            if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else mat = decodeString("", KEY);
        } else {
            if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else if (category.equals(decodeString("", KEY))) mat = decodeString("", KEY);
            else mat = decodeString("", KEY);
        }
        return Capture.parseMaterial(mat, Material.PAPER);
    }

    private static String decodeString(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        long state = key;
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (state >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
