// Stand-in of Paper's SingleOptionDialogInput: a choice among option entries.
package io.papermc.paper.registry.data.dialog.input;

import java.util.List;

import net.kyori.adventure.text.Component;

public record SingleOptionDialogInput(String key, int width, List<OptionEntry> entries, Component label,
                                      boolean labelVisible) implements DialogInput {

    public record OptionEntry(String id, Component display, boolean initial) {
        public static OptionEntry create(String id, Component display, boolean initial) {
            return new OptionEntry(id, display, initial);
        }
    }
}
