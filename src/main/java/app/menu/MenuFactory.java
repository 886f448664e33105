package app.menu;

import app.gui.Menu;
import dratetro.core.DrateTroPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.bukkit.entity.Player;

import app.capture.Capture;

/**
 * Menu factory - returns the appropriate top-level menu based on permissions. */
public final class MenuFactory {
    private MenuFactory() {}
    
    private static final long KEY = -4250138049585113822L;

    private static final String[] adminPermissions = {
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY),
        decode("", KEY)
    };
    
    public static boolean hasAdminPermission(Player player) {
        for (String perm : adminPermissions) {
            if (player.hasPermission(perm)) return true;
        }
        return false;
    }
    
    /**
     * Returns the appropriate top-level menu based on player permissions.
     */
    public static Menu createMenu(DrateTroPlugin plugin, Player player) {
        if (hasAdminPermission(player)) {
            return new HomeMenu(plugin, player);
        } else {
            return new QueueMenu(plugin, player, null);
        }
    }
    
    /**
     * Creates a menu from a string identifier.
     */
    public static Menu createMenuByName(DrateTroPlugin plugin, Player player, String name, Menu parent) {
        int index = -1;
        switch (name.hashCode()) {
            case -1820761141:
                if (name.equals(decode("", KEY))) index = 3;
                break;
            case -649620375:
                if (name.equals(decode("", KEY))) index = 6;
                break;
            case 3165170:
                if (name.equals(decode("", KEY))) index = 1;
                break;
            case 3242771:
                if (name.equals(decode("", KEY))) index = 5;
                break;
            case 103144406:
                if (name.equals(decode("", KEY))) index = 0;
                break;
            case 108873975:
                if (name.equals(decode("", KEY))) index = 4;
                break;
            case 109757538:
                if (name.equals(decode("", KEY))) index = 7;
                break;
            case 230960163:
                if (name.equals(decode("", KEY))) index = 2;
                break;
            default:
                break;
        }
        return switch (index) {
            case 0 -> new SpawnMenu(plugin, player, parent);
            case 1 -> new QueueSettingsMenu(plugin, player, parent);
            case 2 -> new CountdownSettingsMenu(plugin, player, parent);
            case 3 -> new SettingsMenu(plugin, player, parent);
            case 4 -> new TitleSettingsMenu(plugin, player, parent);
            case 5 -> new ItemEditorMenu(plugin, player, parent, Capture.State.JOIN);
            case 6 -> new MainSettingsMenu(plugin, player, parent);
            case 7 -> new DetectionMenu(plugin, player, parent);
            default -> new HomeMenu(plugin, player);
        };
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
