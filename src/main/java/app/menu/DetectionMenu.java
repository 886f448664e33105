package app.menu;

import app.arena.command.PluginSettings;
import app.chat.ChatFormatter;
import app.queue.ExternalTrigger;
import app.queue.Thresholds;
import dratetro.core.DrateTroPlugin;
import app.gui.FormField;
import app.gui.ItemFactory;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Detection settings: mode, rule, three numeric limits and a toggle, the same values as one form, and a preview of
 * the count at which detection completes.
 */
public final class DetectionMenu extends Menu {
    private static final long detectionKey = -5158191548359510165L;

    public DetectionMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return decodeText("", detectionKey);
    }
    @Override protected boolean critical() { return true; }
    @Override
    protected String help() {
        return decodeText("", detectionKey);
    }

    @Override
    protected void build() {
        PluginSettings settings = plugin.settings();

        // Detection mode.
        cycle(11, Material.COMPASS, decodeText("", detectionKey), decodeText("", detectionKey),
                decodeText("", detectionKey), PluginSettings.DetectMode.class);
        // Detection rule.
        cycle(12, Material.HOPPER, decodeText("", detectionKey), decodeText("", detectionKey),
                decodeText("", detectionKey), ExternalTrigger.Rule.class);
        number(13, Material.EXPERIENCE_BOTTLE, decodeText("", detectionKey),
                decodeText("", detectionKey),
                decodeText("", detectionKey), 1, 100, decodeText("", detectionKey));
        number(14, Material.REDSTONE, decodeText("", detectionKey), decodeText("", detectionKey),
                decodeText("", detectionKey), 0, 1000, decodeText("", detectionKey));
        number(15, Material.CLOCK, decodeText("", detectionKey), decodeText("", detectionKey),
                decodeText("", detectionKey), 5, 3600, decodeText("", detectionKey));
        toggle(16, decodeText("", detectionKey),
                decodeText("", detectionKey), decodeText("", detectionKey));

        // The same settings as one form.
        formButton(37, Material.WRITABLE_BOOK, decodeText("", detectionKey),
                decodeText("", detectionKey),
                decodeText("", detectionKey),
                List.of(
                        FormField.choice(decodeText("", detectionKey), decodeText("", detectionKey),
                                List.of(decodeText("", detectionKey),
                                        decodeText("", detectionKey))),
                        FormField.choice(decodeText("", detectionKey), decodeText("", detectionKey),
                                List.of(decodeText("", detectionKey),
                                        decodeText("", detectionKey))),
                        FormField.number(decodeText("", detectionKey), decodeText("", detectionKey), 1, 100),
                        FormField.number(decodeText("", detectionKey), decodeText("", detectionKey), 0, 1000),
                        FormField.number(decodeText("", detectionKey), decodeText("", detectionKey), 5, 3600),
                        FormField.bool(decodeText("", detectionKey), decodeText("", detectionKey))
                ));

        // Preview of the transfer count at which detection completes for a full start.
        int players = plugin.settings().maxPlayers();
        ExternalTrigger.Rule rule = settings.getEnum(decodeText("", detectionKey), ExternalTrigger.Rule.class);
        int finalDetected = Thresholds.compute(players, rule,
                settings.getInt(decodeText("", detectionKey)),
                settings.getInt(decodeText("", detectionKey)));
        show(31, ItemFactory.item(Material.PAPER, "<amber>" + ChatFormatter.remapLetters(decodeText("", detectionKey)),
                "<mute>With a full start of <val>" + players + "<mute> players,",
                "<mute>detection completes at <val>" + finalDetected + "<mute> transferred.",
                decodeText("", detectionKey),
                decodeText("", detectionKey)));
    }

    // === HELPERS ===

    private static String decodeText(String encoded, long key) {
        byte[] raw = Base64.getDecoder().decode(encoded);
        for (int index = 0; index < raw.length; index++)
            raw[index] ^= (byte) (key >>> ((index & 7) << 3));
        return new String(raw, StandardCharsets.UTF_8);
    }
}
