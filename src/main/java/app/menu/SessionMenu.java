/*
 * Lists the players of the current session as menu items, in the order session.players.sorted()
 * gives. A shift-click takes that player out of the queue and rebuilds the page.
 */
package app.menu;

import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;
import app.queue.PlayerQueue;
import app.queue.Session;
import dratetro.core.DrateTroPlugin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** The players queued in the current session, in queue order; a shift-click takes one out of the queue. */
public final class SessionMenu extends ListMenu<PlayerQueue.Entry> {

    public SessionMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    @Override
    protected String title() {
        return "Queued players";
    }

    @Override
    protected List<PlayerQueue.Entry> entries() {
        Session session = plugin.queue().session();
        // With no session, the menu shows an empty list.
        return session == null ? List.of() : session.players.sorted();
    }

    @Override
    protected ItemStack render(PlayerQueue.Entry entry) {
        String name = Bukkit.getOfflinePlayer(entry.id).getName();
        Session session = plugin.queue().session();
        // A player with no known name shows the first eight characters of the UUID. Any name is
        // escaped so its characters are not read as formatting tags.
        return ItemFactory.item(entry.online ? Material.PLAYER_HEAD : Material.GRAY_DYE,
            "<teal><b>" + ChatFormatter.escapeTags(name == null ? entry.id.toString().substring(0, 8) : name),
            "<mute>Position: <val>#" + session.players.positionOf(entry.id),
            "<mute>Priority: <val>" + entry.priority,
            "<mute>Online: " + ItemFactory.onOff(entry.online),
            "", "<teal>" + ChatFormatter.mutedLabel() + " Shift-click to remove");
    }

    @Override
    protected void clicked(PlayerQueue.Entry entry, Click click) {
        // Plain clicks do nothing, so a stray click cannot remove a player.
        if (!click.shift()) return;
        plugin.queue().remove(player, entry.id);
        // Rebuilds the items so the list matches the queue after the removal.
        refresh();
    }
}
