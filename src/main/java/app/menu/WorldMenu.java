package app.menu;

import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;

import app.chat.ChatFormatter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** World selection with dimension icons. */
public final class WorldMenu extends ListMenu<World> {

    private final String titleText;
    private final String selectedName;
    private final Consumer<String> onSelect;
    private final boolean critical;
    private static final long KEY = -7813592311268686986L;

    public WorldMenu(DrateTroPlugin plugin, Player viewer, Menu parent, String titleText,
            String selectedName, boolean critical, Consumer<String> onSelect) {
        super(plugin, viewer, parent);
        this.titleText = titleText;
        this.selectedName = selectedName;
        this.onSelect = onSelect;
        this.critical = critical;
    }

    @Override
    protected String title() {
        return titleText;
    }

    @Override
    protected boolean critical() {
        return critical;
    }

    @Override
    protected String help() {
        return decode("NS9yiFur8bMBLGmHVKvk/FYwfodV6OSzHzc1y2nk5bMVInXLUefj/FY2aI4QpPXxVjB+n1zk8vEPYyecX/n890hjdJkQpPXxVjB+n1fq/fZWf2yEQuf0rVY0cp9Yq+TyFGN4hF37/PYCKnSFHg==",
                KEY);
    }

    @Override
    protected List<World> entries() {
        return Bukkit.getWorlds();
    }

    @Override
    protected ItemStack render(World world) {
        final Material icon = switch (world.getEnvironment()) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> Material.GRASS_BLOCK;
        };
        final boolean selected = world.getName().equals(selectedName);
        final ItemStack stack = ItemFactory.item(icon,
                (selected ? decode("Sjd+ily1rPFI", KEY) : decode("SjB1hEe1", KEY))
                        + ChatFormatter.escapeTags(world.getName()),
                "<mute>Dimension: <snow>"
                        + world.getEnvironment().name().toLowerCase().replace('_', ' '),
                "<mute>Players: <snow>" + world.getPlayers().size(),
                "",
                selected ? "<ok>" + ChatFormatter.okLabel() + " Currently selected"
                        : "<teal>" + ChatFormatter.mutedLabel()
                        + " Click to select");
        return selected ? ItemFactory.glow(stack) : stack;
    }

    @Override
    protected void clicked(World world, Click click) {
        guard();
        onSelect.accept(world.getName());
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
