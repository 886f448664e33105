package app.menu;

import common.arena.setup.model.Preferences;
import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.queue.QueueState;
import app.queue.Session;
import app.queue.notify.Sounds;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Join/leave, queue state and personal notification settings. */
public final class QueueMenu extends Menu {

    public QueueMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }

    @Override protected String title() {
        return decodeText("", queueKey);
    }
    @Override public String permission() {
        return decodeText("", queueKey);
    }
    @Override protected String help() {
        return decodeText("", queueKey);
    }

    private static final long queueKey = -5099978389615736421L;

    @Override protected void build() {
        Session session = plugin.queue().session();
        QueueState state = plugin.queue().state();

        List<String> info = new ArrayList<>();
        info.add("<mute>State: " + HomeMenu.queueStateLabel(state) + state);
        if (session != null) {
            info.add("<mute>Queued: <val>" + session.players.size() + "<mute>/<val>" + plugin.settings().maxPlayers());
            if (session.players.contains(player.getUniqueId())) {
                info.add("<mute>Your position: <val>#" + session.players.positionOf(player.getUniqueId()));
                info.add("<mute>Your priority: <val>" + session.players.get(player.getUniqueId()).priority);
            }
        }
        show(13, ItemFactory.itemWithLore(Material.COMPASS, "<teal><b>" + ChatFormatter.remapLetters(decodeText("", queueKey)), info));

        boolean inQueue = session != null && session.players.contains(player.getUniqueId());
        if (session != null && !inQueue && player.hasPermission(decodeText("", queueKey))) {
            set(22, ItemFactory.item(Material.LIME_DYE, "<ok><b>" + ChatFormatter.remapLetters(decodeText("", queueKey)),
                            decodeText("", queueKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to join"),
                    c -> { plugin.queue().join(player); refresh(); });
        } else if (inQueue && player.hasPermission(decodeText("", queueKey))) {
            set(22, ItemFactory.item(Material.RED_DYE, "<err><b>" + ChatFormatter.remapLetters(decodeText("", queueKey)),
                            decodeText("", queueKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to leave"),
                    c -> { plugin.queue().leave(player); refresh(); });
        }

        // Personal notification toggles; ones the notifier does not support are shown disabled.
        int slot = 28;
        for (Preferences.Pref pref : Preferences.Pref.values()) {
            if (!plugin.notifier().isPrefEnabled(pref)) {
                show(slot, ItemFactory.item(Material.BARRIER, "<mute>" + pref.label, decodeText("", queueKey), decodeText("", queueKey)));
                slot += 2; continue;
            }
            boolean on = plugin.prefs().isEnabled(player.getUniqueId(), pref);
            List<String> loreList = new ArrayList<>(ItemFactory.wrap(pref.description, decodeText("", queueKey)));
            loreList.add("");
            loreList.add("<mute>Current: " + ItemFactory.onOff(on));
            loreList.add("");
            loreList.add("<teal>" + ChatFormatter.mutedLabel() + " Click to turn " + (on ? decodeText("", queueKey) : decodeText("", queueKey)));
            set(slot, ItemFactory.itemWithLore(on ? Material.LIME_DYE : Material.GRAY_DYE, "<teal>" + pref.label, loreList), c -> {
                try {
                    plugin.prefs().toggle(player.getUniqueId(), pref);
                    plugin.sfx().play(player, Sounds.Cue.SETTING_CHANGED);
                } catch (ValidationException e) { plugin.fail(player, e); }
                // Let the notifier pick up the change for the running session.
                if (plugin.queue().session() != null) plugin.notifier().syncBossBars(plugin.queue().session());
                refresh();
            });
            slot += 2;
        }
    }

    private static String decodeText(String encoded, long key) {
        byte[] raw = Base64.getDecoder().decode(encoded);
        for (int index = 0; index < raw.length; index++)
            raw[index] ^= (byte) (key >>> ((index & 7) << 3));
        return new String(raw, StandardCharsets.UTF_8);
    }
}
