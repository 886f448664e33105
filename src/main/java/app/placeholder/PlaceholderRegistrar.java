package app.placeholder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Bukkit;

public final class PlaceholderRegistrar {

    private static Object expansion;

    private PlaceholderRegistrar() {}

    public static void register(DrateTroPlugin plugin) {
        if (!Bukkit.getPluginManager().isPluginEnabled(decodeString("81l0kRmmw2/HUGezLIc=", ks))) {
            return;
        }
        try {
            PlaceholderHook hook = new PlaceholderHook(plugin);
            if (hook.register()) {
                expansion = hook;
                plugin.getLogger().info(decodeString("81l0kRmmw2/HUGezLIeMZttFdJwPp8Ntg0dwlRW92GbRUHHSVOvJdcZbYZAZqcVtzVBnrVLggiaKGw==", ks));
            }
        } catch (Throwable throwable) {
            plugin.getLogger().warning("Could not register the PlaceholderAPI expansion: " + throwable);
        }
    }

    public static void unregister() {
        try {
            if (expansion instanceof PlaceholderHook hook) {
                hook.unregister();
            }
        } catch (Throwable ignored) {
        }
        expansion = null;
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decodeString(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static final long ks = 264813514140759459L;
}
