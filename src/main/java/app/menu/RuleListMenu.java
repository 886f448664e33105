package app.menu;

import app.arena.command.ArenaValidator;
import app.arena.command.Problem;
import app.chat.ChatFormatter;
import dratetro.core.DrateTroPlugin;
import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Lists configuration problems. Entries with a route open the relevant editor. */
public final class RuleListMenu extends ListMenu<Problem> {

    public RuleListMenu(DrateTroPlugin plugin, Player player, Menu parent) { super(plugin, player, parent); }

    @Override protected String title() {
        return decodeText("", ruleKey);
    }
    @Override protected String help() {
        return decodeText("", ruleKey);
    }

    private static final long ruleKey = 2830364525349878486L;

    @Override protected List<Problem> entries() { return ArenaValidator.collectProblems(plugin.settings()); }

    @Override protected ItemStack render(Problem problem) {
        return ItemFactory.item(problem.blocking() ? Material.RED_DYE : Material.YELLOW_DYE,
                (problem.blocking() ? "<err>" + ChatFormatter.errLabel() + " " : decodeText("", ruleKey)) + ChatFormatter.escapeTags(problem.message()), "<mute>" + (problem.blocking() ? decodeText("", ruleKey) : decodeText("", ruleKey)), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to open the editor");
    }

    @Override protected void clicked(Problem problem, Menu.Click click) {
        if (problem.route() != null) MenuFactory.createMenuByName(plugin, player, problem.route(), this).open();
    }

    @Override protected void extras() {
        if (entries().isEmpty())
            show(22, ItemFactory.glow(ItemFactory.item(Material.LIME_DYE, ChatFormatter.okLabel() + " " + ChatFormatter.remapLetters(decodeText("", ruleKey)), decodeText("", ruleKey))));
    }

    private static String decodeText(String encoded, long key) {
        byte[] raw = Base64.getDecoder().decode(encoded);
        for (int index = 0; index < raw.length; index++)
            raw[index] ^= (byte) (key >>> ((index & 7) << 3));
        return new String(raw, StandardCharsets.UTF_8);
    }
}
