package app.menu;

import app.capture.Capture;
import app.capture.CaptureManager;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.queue.notify.Sounds;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Confirms or discards a captured held item as an appearance. */
public final class AppearanceMenu extends Menu {
    private final CaptureManager.Session session;
    private static final long KEY = 9128507760854007306L;

    public AppearanceMenu(DrateTroPlugin plugin, Player player, CaptureManager.Session session) {
        super(plugin, player, null);
        this.session = session;
    }

    @Override protected String title() { return decode("", KEY); }

    @Override
    protected void build() {
        boolean join = session.target == Capture.State.JOIN && session.capturedSlot >= 0;
        show(13, session.captured.clone());
        show(22, ItemFactory.item(Material.PAPER,
            "<amber>" + ChatFormatter.remapLetters(decode("", KEY)),
            "<mute>Appearance: <val>" + session.target.label,
            join ? "<mute>Delivery slot: <val>" + session.capturedSlot : decode("", KEY),
            decode("", KEY),
            decode("", KEY) ));
        // Apply.
        set(29, ItemFactory.item(Material.LIME_CONCRETE,
            "" + ChatFormatter.remapLetters(decode("", KEY)),
            "<mute>Use this item for the " + session.target.label.toLowerCase() + " appearance.",
            "",
            "<teal>" + ChatFormatter.mutedLabel() + " Click to apply" ),
            c -> {
                if (plugin.capture().finishCapture(player)) {
                        plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                        Messages.sendSuccess(player, decode("", KEY));
                } else { plugin.sfx().play(player, Sounds.Cue.INVALID); Messages.sendError(player, decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), plugin.settings().problem())); }
            });
        set(33, ItemFactory.item(Material.RED_CONCRETE, "<err><b>" + ChatFormatter.remapLetters(decode("", KEY)),
            decode("", KEY) ),
            c -> { plugin.capture().cancelCapture(player, true); new ItemEditorMenu(plugin, player, null, session.target).open(); });
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
