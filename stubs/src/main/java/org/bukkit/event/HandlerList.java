// Stand-in of the Bukkit API: org.bukkit.event.HandlerList (the stand-in server keeps its own handler table).
package org.bukkit.event;

public class HandlerList {
}
