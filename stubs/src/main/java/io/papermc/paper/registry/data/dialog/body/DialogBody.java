// Stand-in of Paper's DialogBody: the body parts of a dialog.
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public interface DialogBody {
    static PlainMessageDialogBody plainMessage(Component contents) {
        return new PlainMessageDialogBody(contents, 200);
    }
}
