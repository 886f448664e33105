package dratetro.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import org.bukkit.command.CommandSender;

public final class AuditLog {
    private final DrateTroPlugin plugin;
    private final File logFile;
    private static final long KEY = -9213126299122560000L;

    public AuditLog(DrateTroPlugin plugin) {
        this.plugin = plugin;

        this.logFile = new File(plugin.getDataFolder(), decode("YeGZ3AVISO9n", KEY));
    }

    public void log(CommandSender sender, String action) {
        String line = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            + " " + sender.getName() + " " + action;
        plugin.getLogger().warning("[audit] " + sender.getName() + " " + action);
        try {
            Files.createDirectories(logFile.getParentFile().toPath());
            Files.writeString(logFile.toPath(),
                line + System.lineSeparator(),
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not write audit.log: " + e);
        }
    }

    // Base64-decodes the text and XORs each byte with the key's bytes, lowest byte first.
    private static String decode(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
