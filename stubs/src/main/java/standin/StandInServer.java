// Stand-in host: the main class of the stand-in server. It loads the plug-in named by plugin.yml on the
// classpath, then reads lines from standard input (see the README) and prints what everyone receives.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;

public final class StandInServer {

    private final ServerCore server;

    public StandInServer(ServerCore server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        ServerCore server = new ServerCore(System.out, new File("run/plugins"));
        server.load();
        StandInServer host = new StandInServer(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) {
            // each line is carried out in turn
        }
        server.stop();
    }

    /** Carries out one input line; false once the line is "stop". */
    public boolean run(String line) {
        String[] words = line.trim().split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "tick" -> server.tick(Integer.parseInt(words[1]));
                case "join" -> server.join(words[1], rest.equals("op"));
                case "quit" -> server.quit(player(words[1]));
                case "console" -> server.dispatchCommand(server.getConsoleSender(), line.trim().substring(8).trim());
                case "cmd" -> server.dispatchCommand(player(words[1]), rest.startsWith("/") ? rest.substring(1) : rest);
                case "tab" -> server.print("[" + words[1] + "] tab: " + server.tabComplete(
                    words[1].equals("console") ? server.getConsoleSender() : player(words[1]),
                    rest.startsWith("/") ? rest.substring(1) : rest));
                case "chat" -> server.chat(player(words[1]), rest);
                case "click" -> click(player(words[1]), rest.split(" "));
                case "button" -> button(player(words[1]), rest.split(" "));
                case "use" -> {
                    StandInPlayer player = player(words[1]);
                    server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                        player.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
                }
                case "hold" -> hold(player(words[1]), rest.split(" ", 3));
                case "papi" -> server.print("[" + words[1] + "] papi: " + PlaceholderAPI.setPlaceholders(player(words[1]), rest));
                default -> server.print("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("Could not run '" + line + "': " + e);
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** A click on a raw slot of the open view: the top inventory first, then the player's own. */
    public void click(StandInPlayer player, String[] args) {
        int slot = Integer.parseInt(args[0]);
        String how = args.length > 1 ? args[1] : "left";
        ClickType type = switch (how) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            default -> ClickType.LEFT;
        };
        Inventory top = player.getOpenInventory().getTopInventory();
        Inventory view = top != null ? top : player.getInventory();
        Inventory clicked = top != null && slot < top.getSize() ? top : player.getInventory();
        int local = clicked == top || top == null ? slot : slot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, view, clicked, slot, local, type,
            clicked.getItem(local), null, -1);
        server.callEvent(event);
    }

    /** Presses button INDEX of the dialog in front of the player, with key=value for its inputs. */
    public void button(StandInPlayer player, String[] args) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq >= 0) values.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        if (!player.pressDialogButton(Integer.parseInt(args[0]), values)) {
            server.print("[" + player.getName() + "] no dialog button " + args[0]);
        }
    }

    /** Puts an item (with an optional name) in a hotbar slot and selects that slot. */
    public void hold(StandInPlayer player, String[] args) {
        int slot = Integer.parseInt(args[0]);
        ItemStack item = new ItemStack(Material.valueOf(args[1].toUpperCase()));
        if (args.length > 2) {
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text(args[2]));
            item.setItemMeta(meta);
        }
        player.getInventory().setItem(slot, item);
        player.getInventory().setHeldItemSlot(slot);
    }
}
