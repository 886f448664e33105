// Stand-in of the Bukkit API: org.bukkit.permissions.Permissible.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {

    boolean hasPermission(String name);

    boolean isPermissionSet(String name);
}
