package dratetro.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.InventoryHolder;

import standin.ServerCore;
import standin.StandInPlayer;
import standin.StandInServer;

/** Test helper: the plug-in enabled on the stand-in server, driven by the host's input lines. */
public final class StandIn implements AutoCloseable {

    final File folder;
    public final ServerCore server;
    private final StandInServer host;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int read;

    public StandIn(File folder) throws ReflectiveOperationException {
        this.folder = folder;
        server = new ServerCore(new PrintStream(bytes, true, StandardCharsets.UTF_8), folder);
        server.load();
        host = new StandInServer(server);
    }

    public DrateTroPlugin plugin() {
        return (DrateTroPlugin) server.plugin();
    }

    /** Runs the lines and returns what was printed since the last call. */
    public String run(String... lines) {
        for (String line : lines) host.run(line);
        String all = bytes.toString(StandardCharsets.UTF_8);
        String since = all.substring(read);
        read = all.length();
        return since;
    }

    /** The simple class name of the menu open in front of the player, or "none". */
    static String holder(StandInPlayer player) {
        InventoryHolder holder = player.getOpenInventory() == null || player.getOpenInventory().getTopInventory() == null
            ? null : player.getOpenInventory().getTopInventory().getHolder();
        return holder == null ? "none" : holder.getClass().getSimpleName();
    }

    YamlConfiguration configOnDisk() {
        return YamlConfiguration.loadConfiguration(new File(plugin().getDataFolder(), "config.yml"));
    }

    @Override
    public void close() {
        server.stop();
    }
}
