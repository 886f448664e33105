// Stand-in of the Bukkit API: org.bukkit.Keyed (also an Adventure Keyed, as in Paper).
package org.bukkit;

import net.kyori.adventure.key.Key;

public interface Keyed extends net.kyori.adventure.key.Keyed {

    NamespacedKey getKey();

    @Override
    default Key key() {
        return getKey();
    }
}
