// Stand-in of Paper's PlainMessageDialogBody: a text line of a dialog's body.
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public record PlainMessageDialogBody(Component contents, int width) implements DialogBody {
}
