/*
 * Builds the countdown settings screen. Slots 10 and 11 edit numbers limited to 0–3600 and 0–600.
 * Slot 12 cycles through `PluginSettings.Mode`, slot 13 is a toggle, and slot 14 edits the
 * interval list by text prompt. Slot 19 opens a form with the same four kinds of field, and slots
 * 20 and 21 open the main settings and detection menus with this menu as parent. Every label, path
 * and separator comes from `decrypt` with the class key.
 */
package app.menu;

import app.chat.ChatFormatter;
import app.arena.command.PluginSettings;
import dratetro.core.DrateTroPlugin;
import app.gui.FormField;
import app.gui.ItemFactory;
import app.gui.Menu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class CountdownSettingsMenu extends Menu {

    private static final long key = 1461097179187270567L;

    public CountdownSettingsMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return decrypt("", key);
    }

    @Override
    protected boolean critical() {
        return true;
    }

    @Override
    protected String help() {
        return decrypt("", key);
    }

    @Override
    protected void build() {
        PluginSettings settings = plugin.settings();
        number(10, Material.CLOCK, decrypt("", key), decrypt("", key),
            decrypt("", key), 0, 3600, decrypt("", key));
        number(11, Material.BARRIER, decrypt("", key), decrypt("", key),
            decrypt("", key), 0, 600, decrypt("", key));
        cycle(12, Material.COMMAND_BLOCK, decrypt("", key), decrypt("", key),
            decrypt("", key), PluginSettings.Mode.class);
        toggle(13, decrypt("", key), decrypt("", key), decrypt("", key));
        // The configured integer list is joined into one text, which the item at slot 14 displays
        // and the prompt offers as its starting value.
        String intervals = String.join(decrypt("", key),
            settings.config().getIntegerList(decrypt("", key)).stream()
            .map(String::valueOf).toList());
        set(14, ItemFactory.valueItem(Material.NOTE_BLOCK, decrypt("", key),
            decrypt("", key), intervals, decrypt("", key)), click -> {
                guard();
                // The validator returns an error text when `parseIntervals` rejects the input and
                // null otherwise, so `apply` only ever receives an accepted list. The input is
                // parsed a second time to produce that list, and `this::open` is the last callback
                // handed to the prompt.
                plugin.input().ask(player, decrypt("", key), intervals, decrypt("", key),
                    text -> parseIntervals(text) == null ? decrypt("", key) : null,
                    text -> apply(decrypt("", key), parseIntervals(text)), this::open);
            });
        // The form's number fields use the same 0–3600 and 0–600 ranges as slots 10 and 11, and
        // its choice field offers two options.
        formButton(19, Material.WRITABLE_BOOK, decrypt("", key), decrypt("", key),
            decrypt("", key), java.util.List.of(
                FormField.number(decrypt("", key), decrypt("", key), 0, 3600),
                FormField.number(decrypt("", key), decrypt("", key), 0, 600),
                FormField.choice(decrypt("", key), decrypt("", key),
                    List.of(decrypt("", key), decrypt("", key))),
                FormField.bool(decrypt("", key), decrypt("", key))));
        go(20, ItemFactory.item(Material.RECOVERY_COMPASS, decrypt("", key),
            decrypt("", key), "",
            "<teal>" + ChatFormatter.mutedLabel() + " Click to open"),
            null, () -> new MainSettingsMenu(plugin, player, this));
        go(21, ItemFactory.item(Material.OBSERVER, decrypt("", key),
            decrypt("", key), "",
            "<teal>" + ChatFormatter.mutedLabel() + " Click to open"),
            null, () -> new DetectionMenu(plugin, player, this));
    }

    // Distinct values in 1..3600, sorted descending; null if any part is invalid or none given
    private static List<Integer> parseIntervals(String input) {
        List<Integer> values = new ArrayList<>();
        // Splits on the separator returned by `decrypt`. For example, parts `30`, `10`, `30` give
        // `[30, 10]`, while a part `0` or `abc` makes the whole input invalid.
        for (String part : input.split(decrypt("", key))) {
            try {
                int value = Integer.parseInt(part.trim());
                if (value < 1 || value > 3600) {
                    return null;
                }
                // The list check keeps only the first copy of a repeated value; with at most 3600
                // distinct values a linear search stays small.
                if (!values.contains(value)) {
                    values.add(value);
                }
            } catch (NumberFormatException exception) {
                return null;
            }
        }
        values.sort(java.util.Comparator.reverseOrder());
        // Covers a split that yields no parts at all. Empty numeric parts never reach here,
        // because `parseInt` already rejected them.
        return values.isEmpty() ? null : values;
    }

    private static String decrypt(String encoded, long key) {
        // Base64-decodes the text, then XORs byte i with byte (i mod 8) of the key, lowest byte
        // first. Index 9, for example, gives a shift of (9 & 7) << 3 = 8, so it uses the key's
        // second-lowest byte.
        byte[] data = java.util.Base64.getDecoder().decode(encoded);
        for (int index = 0; index < data.length; index++) {
            data[index] ^= (byte) (key >>> ((index & 7) << 3));
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
