package app.menu;

import app.gui.ItemFactory;
import app.gui.Menu;
import app.gui.ListMenu;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import app.chat.ChatFormatter;

/**
 * CategoryMenu fronts the category-grouped pickers (blocks/biomes): one entry
 * per category, its icon glowing when any member is chosen, showing the
 * selected count.
 */
public final class CategoryMenu extends ListMenu<String> {

    private final Pickers.State state;
    private static final long KEY = 3472103189638675108L;

    CategoryMenu(DrateTroPlugin plugin, Player player, Menu parent, Pickers.State state) {
        super(plugin, player, parent);
        this.state = state;
    }

    @Override protected String title() { return state.kind.title(); }
    @Override protected boolean critical() { return true; }
    @Override protected String help() {
        return decode("9JOKElQCD1PFjoweGxFWHISOgRwaQ0xczZmCWRENW0LNn5pZAAwPUcCeyRYGQ11VyZWfHFQXR1XJ1Mk8AgZdSYSZhRAXCA9DxYyMClQCWxDLlIocWkNuXcafm1kXAltVw5WbEBEQD1HIiIwYEBoPWMWMjFkRDVtCzZ+aWQcGQ1XHjowdWg==",
                KEY);
    }

    @Override protected List<String> entries() { return new ArrayList<>(state.grouped.keySet()); }

    @Override
    protected ItemStack render(String category) {
        int sel = state.countSelected(category);
        int total = state.grouped.get(category).size();
        ItemStack it = ItemFactory.item(
                Pickers.iconFor(state.kind, category),
                (sel > 0 ? decode("mJuEGxEREQzGxA==", KEY) : decode("mImHFgNdE1Ka", KEY)) + ChatFormatter.escapeTags(category),
                "<mute>Selected: <val>" + sel + "<mute> of <val>" + total,
                "",
                "<teal>" + ChatFormatter.mutedLabel() + " Click to open");
        return sel > 0 ? ItemFactory.glow(it) : it;
    }

    @Override
    protected void clicked(String category, Menu.Click click) {
        new SelectionMenu(plugin, player, this, state, category).open();
    }

    private static String decode(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

}
