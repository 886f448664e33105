package app.menu;

import app.chat.ChatFormatter;
import app.gui.ItemFactory;
import app.gui.Menu;
import app.gui.ListMenu;
import potion.PotionSpec;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class ListEditorMenu extends ListMenu<String> {
	private final String menuTitle, listPath, noun;
	private final Material material;
	private final Function<String, String> validator;
	private static final long KEY = -3465591208510281794L;
	private ListEditorMenu(DrateTroPlugin plugin, Player player, Menu parent, String title, String path, String noun, Material material, Function<String, String> validator) {
		super(plugin, player, parent);
		this.menuTitle = title; this.listPath = path; this.noun = noun; this.material = material; this.validator = validator;
	}
	public static ListEditorMenu forBlocks(DrateTroPlugin plugin, Player player, Menu parent) {
		return new ListEditorMenu(plugin, player, parent, decode("", KEY), decode("", KEY), decode("", KEY), Material.MAGMA_BLOCK, raw -> {
			Material material = Material.matchMaterial(raw.trim()); if (material == null || !material.isBlock() || material.isAir()) throw new IllegalArgumentException("'" + raw + "' is not a block. Use names like LAVA or magma_block.");
			return material.name();
		});
	}
	public static ListEditorMenu forPotions(DrateTroPlugin plugin, Player player, Menu parent, String title, String path) {
		return new ListEditorMenu(plugin, player, parent, title, path, decode("", KEY), Material.POTION, raw -> {
			String problem = PotionSpec.validate(raw); if (problem != null) throw new IllegalArgumentException(problem);
			return PotionSpec.parse(raw).format();
		});
	}
	public static ListEditorMenu forBiomes(DrateTroPlugin plugin, Player player, Menu parent) {
		return new ListEditorMenu(plugin, player, parent, decode("", KEY), decode("", KEY), decode("", KEY), Material.JUNGLE_SAPLING, raw -> {
			String candidate = raw.trim().toLowerCase(Locale.ROOT);
			NamespacedKey key = NamespacedKey.fromString(candidate.contains(decode("", KEY)) ? candidate : "minecraft:" + candidate);
			if (key == null || Registry.BIOME.get(key) == null) throw new IllegalArgumentException("'" + raw + "' is not a known biome. Try plains or minecraft:deep_ocean.");
			return key.toString();
		});
	}
	@Override
	protected String title() { return menuTitle; }
	@Override
	protected boolean critical() { return true; }
	@Override
	protected String help() { return decode("", KEY); }
	@Override
	protected List<String> entries() { return plugin.settings().getStringList(listPath); }
	@Override
	protected ItemStack render(String entry) {
		return ItemFactory.item(material, "<snow>" + ChatFormatter.escapeTags(entry), "", "<teal>" + ChatFormatter.mutedLabel() + " Shift-click to remove");
	}
	@Override
	protected void clicked(String entry, Menu.Click click) {
		if (!click.shift()) return;
		guard();
		List<String> values = plugin.settings().getStringList(listPath);
		values.remove(entry);
		apply(listPath, values);
	}
	@Override
	protected void extras() {
		set(53, ItemFactory.item(Material.LIME_DYE, "<ok><b>" + ChatFormatter.remapLetters("Add " + noun), "<mute>Type a " + noun + " name in chat.", "", "<teal>" + ChatFormatter.mutedLabel() + " Click to add"), c -> {
			guard();
			plugin.input().ask(player, "Add " + noun, "", "Enter a " + noun + " name", raw -> {
				try { validator.apply(raw); return null; } catch (IllegalArgumentException exception) { return exception.getMessage(); }
			}, raw -> {
				String value = validator.apply(raw);
				List<String> values = new ArrayList<>(plugin.settings().getStringList(listPath));
				if (!values.contains(value)) values.add(value);
				apply(listPath, values);
			}, this::open);
		});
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
