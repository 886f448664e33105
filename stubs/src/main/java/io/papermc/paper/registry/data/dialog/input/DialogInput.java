// Stand-in of Paper's DialogInput: the input fields of a dialog, each under its key.
package io.papermc.paper.registry.data.dialog.input;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.Nullable;

public interface DialogInput {
    String key();

    static BooleanDialogInput bool(String key, Component label, boolean initial, String onTrue, String onFalse) {
        return new BooleanDialogInput(key, label, initial, onTrue, onFalse);
    }

    static SingleOptionDialogInput singleOption(String key, int width, List<SingleOptionDialogInput.OptionEntry> entries,
                                                Component label, boolean labelVisible) {
        return new SingleOptionDialogInput(key, width, List.copyOf(entries), label, labelVisible);
    }

    static TextDialogInput text(String key, int width, Component label, boolean labelVisible, String initial,
                                int maxLength, @Nullable TextDialogInput.MultilineOptions multilineOptions) {
        return new TextDialogInput(key, width, label, labelVisible, initial, maxLength, multilineOptions);
    }
}
