/*
 * Pages a subclass's entries into the top 45 slots with previous and next arrows in the bottom
 * row. Menu calls build on each open or refresh, so the arrows only change the page field and
 * redraw.
 */
package app.gui;

import dratetro.core.DrateTroPlugin;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A menu that lists entries in the first five rows, a page at a time; the last row holds the controls. */
public abstract class ListMenu<T> extends Menu {

    public static final int PAGE_SIZE = 45;
    public static final int PREVIOUS_SLOT = 45;
    public static final int NEXT_SLOT = 46;

    private int page;

    protected ListMenu(DrateTroPlugin plugin, Player player, Menu parent) {
        super(plugin, player, parent);
    }

    protected abstract List<T> entries();

    protected abstract ItemStack render(T entry);

    protected abstract void clicked(T entry, Click click);

    /** Buttons of the last row beside the page controls. */
    protected void extras() {
    }

    @Override
    protected void build() {
        List<T> entries = entries();
        // Ceiling division with at least one page: 46 entries give 2 pages, none give 1.
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the page when the entries shrank since the last draw.
        page = Math.min(page, pages - 1);
        for (int i = 0; i < PAGE_SIZE && page * PAGE_SIZE + i < entries.size(); i++) {
            T entry = entries.get(page * PAGE_SIZE + i);
            set(i, render(entry), click -> clicked(entry, click));
        }
        // Labels are 1-based: leaving page index 1, the arrow reads "Page 1 of 2".
        if (page > 0) {
            set(PREVIOUS_SLOT, ItemFactory.item(Material.ARROW, "<teal>Previous page", "<mute>Page " + page + " of " + pages),
                click -> { page--; refresh(); });
        }
        if (page < pages - 1) {
            set(NEXT_SLOT, ItemFactory.item(Material.ARROW, "<teal>Next page", "<mute>Page " + (page + 2) + " of " + pages),
                click -> { page++; refresh(); });
        }
        // Runs after the arrows, so extras may also replace them.
        extras();
    }
}
