package app.menu;

import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.gui.ListMenu;
import app.hooks.Hooks;
import app.prompt.PromptManager;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class CommandListMenu extends ListMenu<String> {
	private final Hooks.Hook hook;
	private static final long KEY = -2019273918669606196L;
	public CommandListMenu(DrateTroPlugin plugin, Player player, Menu parent, Hooks.Hook hook) {
		super(plugin, player, parent);
		this.hook = hook;
	}
	@Override
	protected String title() { return hook.label; }
	@Override
	public String permission() { return decode("", KEY); }
	@Override
	protected String help() { return hook.description + " Commands run as the console, in order, without a leading slash. Shift-click a command to remove it."; }
	@Override
	protected List<String> entries() { return plugin.settings().getStringList(hook.path()); }
	@Override
	protected ItemStack render(String entry) {
		return ItemFactory.item(Material.COMMAND_BLOCK, "<snow>/" + ChatFormatter.escapeTags(entry), "", "<teal>" + ChatFormatter.mutedLabel() + " Shift-click to remove");
	}
	@Override
	protected void clicked(String entry, Menu.Click click) {
		if (!click.shift()) return;
		List<String> commands = plugin.settings().getStringList(hook.path());
		commands.remove(entry);
		apply(hook.path(), commands);
	}
	@Override
	protected void extras() {
		set(53, ItemFactory.item(Material.LIME_DYE, "<ok><b>" + ChatFormatter.remapLetters(decode("", KEY)), decode("", KEY),
				decode("", KEY), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to add"), c -> plugin.input().ask(player, "Add command: " + hook.label, "",
				decode("", KEY), PromptManager.text(250), raw -> {
					String command = raw.trim().replaceAll(decode("", KEY), "");
					List<String> commands = new ArrayList<>(plugin.settings().getStringList(hook.path()));
					commands.add(command);
					apply(hook.path(), commands);
				}, this::open));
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
