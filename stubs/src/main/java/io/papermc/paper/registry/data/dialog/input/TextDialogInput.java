// Stand-in of Paper's TextDialogInput: a text field.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

import org.jetbrains.annotations.Nullable;

public record TextDialogInput(String key, int width, Component label, boolean labelVisible, String initial,
                              int maxLength, @Nullable MultilineOptions multiline) implements DialogInput {

    public record MultilineOptions(@Nullable Integer maxLines, @Nullable Integer height) {
    }
}
