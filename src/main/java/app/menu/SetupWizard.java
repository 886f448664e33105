package app.menu;

import app.arena.command.ArenaValidator;
import app.arena.command.Problem;
import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import dratetro.core.DrateTroPlugin;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * The guided setup: shows the next thing that keeps the queue from opening and takes the admin to its editor.
 * An admin who began setup from the join notice gets the wizard back after each step set by command.
 */
public final class SetupWizard extends Menu {

    private static final Set<UUID> pending = ConcurrentHashMap.newKeySet();

    public SetupWizard(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    /** Marks the player as going through the setup. */
    public static void addPending(Player player) {
        pending.add(player.getUniqueId());
    }

    /** Opens the wizard again for a player who is going through the setup. */
    public static void startIfPending(DrateTroPlugin plugin, Player player) {
        if (pending.contains(player.getUniqueId())) {
            new SetupWizard(plugin, player, null).open();
        }
    }

    public static void clearPlayer(UUID id) {
        pending.remove(id);
    }

    @Override
    protected String title() {
        return "Setup";
    }

    @Override
    protected void build() {
        List<Problem> problems = ArenaValidator.collectBlockingProblems(plugin.settings());
        if (problems.isEmpty()) {
            clearPlayer(player.getUniqueId());
            show(22, ItemFactory.glow(ItemFactory.item(Material.LIME_DYE, ChatFormatter.okLabel() + " Setup complete",
                "<mute>The queue can be opened from Run the event.")));
            return;
        }
        Problem next = problems.get(0);
        show(4, ItemFactory.item(Material.MAP, "<teal><b>Setup",
            "<mute>Steps left: <val>" + problems.size()));
        set(22, ItemFactory.itemWithLore(Material.ENDER_EYE, "<amber><b>Next step",
            concat(ItemFactory.wrap(ChatFormatter.escapeTags(next.message()), "<snow>"),
                "", "<teal>" + ChatFormatter.mutedLabel() + " Click to fix it")), click -> {
                    if (next.route() != null) {
                        MenuFactory.createMenuByName(plugin, player, next.route(), this).open();
                    }
                });
        go(40, ItemFactory.item(Material.WRITABLE_BOOK, "<teal><b>Every problem",
            "<mute>Blocking: <val>" + problems.size()), null, () -> new RuleListMenu(plugin, player, this));
    }

    private static List<String> concat(List<String> lines, String... more) {
        List<String> all = new java.util.ArrayList<>(lines);
        all.addAll(List.of(more));
        return all;
    }
}
