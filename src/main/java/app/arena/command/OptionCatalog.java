package app.arena.command;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.prompt.PromptManager;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Biome;

/**
 * Builds the picker option lists for block materials and registered biomes. Each entry
 * carries an id, a human label and a category, and the lists are sorted by category order,
 * then by label.
 *
 * <p>Classification is static: block material names and biome keys are bucketed by simple
 * substring matching. Anything unrecognised falls to a fallback bucket rather than being
 * dropped.</p>
 */
public final class OptionCatalog {

    private OptionCatalog() {}

    /** Block-material buckets, in display order. */
    public static final List<String> BLOCK_CATEGORIES = List.of(
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey));

    /** Biome buckets, in display order. */
    public static final List<String> BIOME_CATEGORIES = List.of(
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey));

    /** Material names that always get one fixed category. */
    private static final Set<String> fixedCategoryNames = Set.copyOf(List.of(
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey),
        decodeString("", OptionCatalog.xorKey), decodeString("", OptionCatalog.xorKey)));

    private static final long xorKey = -692438392118640442L;

    // ---- Block classification -------------------------------------------------------

    /** Bucket a block material name into a {@link #BLOCK_CATEGORIES} entry. */
    public static String blockCategory(String name) {
        if (fixedCategoryNames.contains(name)) {
            return decodeString("", xorKey);
        } else if (name.equals(decodeString("", xorKey)) || name.equals(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.equals(decodeString("", xorKey)) || name.equals(decodeString("", xorKey)) || name.equals(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.endsWith(decodeString("", xorKey)) || name.endsWith(decodeString("", xorKey)) || name.endsWith(decodeString("", xorKey)) || name.endsWith(decodeString("", xorKey)) || name.endsWith(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.endsWith(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.startsWith(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))
            || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey)) || name.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else {
            return decodeString("", xorKey);
        }
    }

    // ---- Biome classification -------------------------------------------------------

    /** Bucket a biome (by key) into a {@link #BIOME_CATEGORIES} entry. Any namespace
     *  prefix is stripped first. */
    public static String biomeCategory(String name) {
        String path = name.toLowerCase(Locale.ROOT);
        int colon = path.indexOf(':');
        if (colon >= 0) {
            path = path.substring(colon + 1);
        }
        if (path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.startsWith(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))
            || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else if (path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey)) || path.contains(decodeString("", xorKey))) {
            return decodeString("", xorKey);
        } else {
            return decodeString("", xorKey);
        }
    }

    /** Derive a human-readable label: drop everything up to the first ':', split into words
     *  and Capitalize Each Word. */
    public static String humanize(String name) {
        String path = name.contains(decodeString("", xorKey)) ? name.substring(name.indexOf(':') + 1) : name;
        StringBuilder sb = new StringBuilder();
        for (String word : path.toLowerCase(Locale.ROOT).split(decodeString("", xorKey))) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    // ---- Option lists ---------------------------------------------------------------

    /** Every non-air block material not skipped by name prefix, grouped by category. */
    public static List<PromptManager.Option> blockOptions() {
        List<PromptManager.Option> opts = new ArrayList<>();
        for (Material m : Material.values()) {
            if (m.name().startsWith(decodeString("", xorKey))) continue;
            if (!m.isBlock() || m.isAir()) continue;
            String name = m.name();
            opts.add(new PromptManager.Option(name, humanize(name), blockCategory(name)));
        }
        return sortByCategory(opts, BLOCK_CATEGORIES);
    }

    /** Every registered biome, grouped by category. */
    public static List<PromptManager.Option> biomeOptions() {
        List<PromptManager.Option> opts = new ArrayList<>();
        for (Biome b : Registry.BIOME) {
            NamespacedKey key = Registry.BIOME.getKey(b);
            if (key == null) continue;
            String ns = key.toString(); // full namespaced key
            opts.add(new PromptManager.Option(ns, humanize(key.getKey()), biomeCategory(ns)));
        }
        return sortByCategory(opts, BIOME_CATEGORIES);
    }

    private static List<PromptManager.Option> sortByCategory(List<PromptManager.Option> opts, List<String> categoryOrder) {
        opts.sort(Comparator
            .comparingInt((PromptManager.Option o) -> {
                int i = categoryOrder.indexOf(o.category());
                return i < 0 ? categoryOrder.size() : i;
            })
            .thenComparing(PromptManager.Option::label));
        return opts;
    }

    private static String decodeString(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
