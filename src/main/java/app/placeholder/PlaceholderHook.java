package app.placeholder;

import app.queue.Session;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import dratetro.core.DrateTroPlugin;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public final class PlaceholderHook extends PlaceholderExpansion {

    private final DrateTroPlugin plugin;

    public PlaceholderHook(DrateTroPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return decodeString("IFbS4JASG/IsTtnrlg==", ks);
    }

    @Override
    public @NotNull String getAuthor() {
        return decodeString("MUjS7IEDCv0kUsXnlx8Q", ks);
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String identifier) {
        try {
            Player online = player == null ? null : player.getPlayer();
            Session session = plugin.queue().session();
            String key = identifier.toLowerCase();

            if (key.equals(decodeString("LE7o/5EVC/A=", ks))) {
                return (online != null && session != null && session.players.contains(online.getUniqueId()))
                        ? decodeString("PEXE", ks) : decodeString("K08=", ks);
            }

            return plugin.notifier().buildPlaceholders(session, online).get(key);
        } catch (RuntimeException ignored) {
            return decodeString("aA==", ks);
        }
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decodeString(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static final long ks = -7674572588043526075L;
}
