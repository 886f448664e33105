// Stand-in of the Bukkit API: org.bukkit.persistence.PersistentDataType (the STRING type only).
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
