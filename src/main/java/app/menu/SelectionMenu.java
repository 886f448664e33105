package app.menu;

import app.gui.ItemFactory;
import app.gui.ListMenu;
import app.gui.Menu;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import app.capture.Capture;
import app.chat.ChatFormatter;
import app.prompt.PromptManager;

public final class SelectionMenu extends ListMenu<PromptManager.Option> {
    private final Pickers.State state;
    private final String groupName;

    SelectionMenu(
            DrateTroPlugin plugin,
            Player player,
            Menu parent,
            Pickers.State state,
            String groupName
    ) {
        super(plugin, player, parent);
        this.state = state;
        this.groupName = groupName;
    }

    @Override
    protected String title() {
        return this.groupName;
    }

    @Override
    protected boolean critical() {
        return true;
    }

    @Override
    protected String help() {
        return decode("4YzfvLSfexuChdirrcY6Ac3A17u7n3UHgpLTsrDJf1XLlJb3uNN1AsuO0f/in2kQzoXVq7rbM1uCtN+8tJ97Gc7Amf+c038U0MDXs7OfexbWwNmx/8tyEIKX3rCz2joWw5TTuLDNY1uCpcC6rcY6Fs6J1bT/zHsDx5OWvqufdRvBhZg=");
    }

    @Override
    protected List<PromptManager.Option> entries() {
        return this.state.grouped.get(this.groupName);
    }

    @Override
    protected ItemStack render(PromptManager.Option option) {
        boolean selected = this.state.selected.contains(option.value());

        ItemStack item = ItemFactory.item(
                this.state.kind.biomes()
                        ? Pickers.iconFor(this.state.kind, this.groupName)
                        : Capture.itemMaterial(option.value(), Material.STRUCTURE_VOID),
                (selected ? decode("noHbvbrNJEnA3g==") : decode("npPYsKiB")) + ChatFormatter.escapeTags(option.label()),
                selected
                        ? "<ok>" + ChatFormatter.okLabel() + " Selected"
                        : decode("no3Dq7qBVBrWwMW6s9p5AceE"),
                "",
                "<teal>" + ChatFormatter.mutedLabel() + " Click to " + (selected
                        ? decode("0IXbsKna")
                        : decode("w4TS"))
        );

        return selected ? ItemFactory.glow(item) : item;
    }

    @Override
    protected void clicked(PromptManager.Option option, Click click) {
        this.guard();

        // Toggle: remove if present, otherwise add.
        if (!this.state.selected.remove(option.value())) {
            this.state.selected.add(option.value());
        }

        this.report(this.state.saveSelection(this.plugin));
    }

    @Override
    protected void extras() {
        set(51, ItemFactory.item(
                Material.LIME_DYE,
                decode("no/d4ePdJCHLg93/vtN2"),
                "<mute>Selects every entry in " + ChatFormatter.escapeTags(this.groupName) + ".",
                "",
                "<teal>" + ChatFormatter.mutedLabel() + " Click"
        ), c -> {
            this.guard();

            for (PromptManager.Option option : entries()) {
                this.state.selected.add(option.value());
            }

            this.report(this.state.saveSelection(this.plugin));
        });

        set(52, ItemFactory.item(
                Material.RED_DYE,
                decode("noXEreGDeEvhjNO+rZ97Gc4="),
                "<mute>Removes every entry in " + ChatFormatter.escapeTags(this.groupName) + ".",
                "",
                "<teal>" + ChatFormatter.mutedLabel() + " Click"
        ), c -> {
            this.guard();

            for (PromptManager.Option option : entries()) {
                this.state.selected.remove(option.value());
            }

            this.report(this.state.saveSelection(this.plugin));
        });
    }

    // Base64-decodes the value and XORs each byte with the matching byte of the key.
    private static String decode(String value) {
        byte[] data;
        long key;

        data = Base64.getDecoder().decode(value);
        key = 8438267820083962018L;

        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> ((i & 7) << 3));
        }

        return new String(data, StandardCharsets.UTF_8);
    }
}
