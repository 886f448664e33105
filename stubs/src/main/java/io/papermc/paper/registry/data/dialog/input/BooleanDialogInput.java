// Stand-in of Paper's BooleanDialogInput: a checkbox input.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public record BooleanDialogInput(String key, Component label, boolean initial, String onTrue, String onFalse)
        implements DialogInput {
}
