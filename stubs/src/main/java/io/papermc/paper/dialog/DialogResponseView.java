// Stand-in of Paper's DialogResponseView: the values a player submitted with a dialog button, by input key.
package io.papermc.paper.dialog;

import org.jetbrains.annotations.Nullable;

public interface DialogResponseView {
    @Nullable String getText(String key);

    @Nullable Boolean getBoolean(String key);
}
