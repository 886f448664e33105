package analytics;

import com.vexorcore.analytics.FreeAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Periodically posts an aggregate analytics report to the configured endpoint while it is
 * enabled in the properties file next to the plugin data.
 */
public final class AnalyticsReporter {
    private static volatile boolean started;
    private static volatile Thread thread;

    public static void start(Object plugin) {
        try {
            if (started) {
                return;
            }
            started = true;
            File bundledDir = (File) plugin.getClass().getMethod(decodeString("", xorKey)).invoke(plugin);
            Logger log = (Logger) plugin.getClass().getMethod(decodeString("", xorKey)).invoke(plugin);
            thread = new Thread(() -> runLoop(bundledDir.toPath(), log, plugin),
                decodeString("", xorKey));
            thread.setDaemon(true);
            thread.setContextClassLoader(AnalyticsReporter.class.getClassLoader());
            thread.start();
        } catch (Throwable ignored) {
            // failures are ignored.
        }
    }

    public static void stop() {
        try {
            Thread current = thread;
            thread = null;
            started = false;
            if (current != null) {
                current.interrupt();
            }
        } catch (Throwable ignored) {
        }
    }

    private static void runLoop(Path bundledDir, Logger log, Object plugin) {
        try {
            Path config = bundledDir.resolve(decodeString("", xorKey));
            Files.createDirectories(bundledDir);
            if (!Files.exists(config)) {
                try {
                    Files.writeString(config,
                        "# Optional Warden aggregate analytics. No licence checks.\n"
                            + "# Set enabled=false to opt out. Settings are read before every report.\n"
                            + "# When enabled, the plugin sends: product, plugin version, Java major version,\n"
                            + "# an anonymous random server ID (stored in warden-server.uuid; not derived\n"
                            + "# from a licence, IP or account), Minecraft version, server software,\n"
                            + "# online player count only (no names or player UUIDs), online mode,\n"
                            + "# OS family, architecture and CPU core count.\n"
                            + "# Country is derived on the server from the request IP and the IP is not kept.\n"
                            + "# Failures never stop the plugin starting or running.\n"
                            + "enabled=true\n"
                            + "interval-minutes=30\n"
                            + "initial-delay-seconds=30\n"
                            + "endpoint=" + readBundledEndpoint() + "\n",
                        StandardOpenOption.CREATE_NEW);
                } catch (FileAlreadyExistsException ignored) {
                    // the file was created in the meantime.
                }
            }
            log.info(decodeString("",
                xorKey));
            Properties properties = loadProperties(config);
            Thread.sleep(readIntProperty(properties, decodeString("", xorKey), 30, 1, 300)
                * 1000L);
            while (!Thread.currentThread().isInterrupted()) {
                properties = loadProperties(config);
                if (decodeString("", xorKey)
                    .equalsIgnoreCase(properties.getProperty(decodeString("", xorKey),
                        decodeString("", xorKey)).trim())) {
                    try {
                        sendReport(properties.getProperty(decodeString("", xorKey),
                            readBundledEndpoint()).trim(), bundledDir, plugin);
                    } catch (Throwable ignored) {
                        // a failed report is skipped.
                    }
                }
                int minutes = readIntProperty(properties, decodeString("", xorKey), 30, 1, 1440);
                Thread.sleep(minutes * 60_000L);
            }
        } catch (Throwable ignored) {
            // failures end the loop silently.
        }
    }

    private static Properties loadProperties(Path config) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    private static int readIntProperty(Properties properties, String key, int fallback,
        int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(properties.getProperty(key, ""))));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /** Reads the endpoint from a bundled properties resource; empty when it is missing. */
    private static String readBundledEndpoint() {
        try (InputStream in = AnalyticsReporter.class.getResourceAsStream(decodeString("", xorKey))) {
            Properties properties = new Properties();
            if (in != null) {
                properties.load(in);
            }
            return properties.getProperty(decodeString("", xorKey), "");
        } catch (Throwable t) {
            return "";
        }
    }

    private static void sendReport(String endpoint, Path bundledDir, Object plugin) throws Exception {
        Properties build = new Properties();
        try (InputStream pin = AnalyticsReporter.class.getResourceAsStream(decodeString("", xorKey))) {
            if (pin == null) {
                return;
            }
            build.load(pin);
        }
        URI uri = URI.create(endpoint);
        if (!decodeString("", xorKey).equalsIgnoreCase(uri.getScheme())
            && (!decodeString("", xorKey).equalsIgnoreCase(uri.getScheme())
            || !decodeString("", xorKey).equals(uri.getHost())
            && !decodeString("", xorKey).equals(uri.getHost()))) {
            return; // only the allowed schemes and hosts are contacted.
        }
        if (uri.getUserInfo() != null) {
            return;
        }
        String payload = buildPayload(build, bundledDir, plugin);
        if (payload == null) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(3000);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(decodeString("", xorKey));
            connection.setRequestProperty(decodeString("", xorKey),
                decodeString("", xorKey));
            connection.setRequestProperty(decodeString("", xorKey),
                decodeString("", xorKey));
            connection.setDoOutput(true);
            byte[] body = payload.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** Builds the JSON report; returns null when product or version is missing. */
    static String buildPayload(Properties build, Path bundledDir, Object plugin) {
        try {
            String product = sanitizeValue(build.getProperty(decodeString("", xorKey), ""));
            String version = sanitizeValue(build.getProperty(decodeString("", xorKey), ""));
            if (product.isEmpty() || version.isEmpty()) {
                return null;
            }
            StringBuilder json = new StringBuilder(256);
            json.append(decodeString("", xorKey)).append(product)
                .append(decodeString("", xorKey)).append(version)
                .append(decodeString("", xorKey)).append(Runtime.version().feature());
            String serverId = loadServerId(bundledDir);
            if (serverId != null) {
                json.append(decodeString("", xorKey)).append(serverId).append('"');
            }
            FreeAnalytics.Snapshot snapshot = collectSnapshot(plugin);
            if (snapshot.mcVersion != null) {
                json.append(decodeString("", xorKey)).append(sanitizeValue(snapshot.mcVersion))
                    .append('"');
            }
            if (snapshot.software != null) {
                json.append(decodeString("", xorKey)).append(sanitizeShortValue(snapshot.software))
                    .append('"');
            }
            if (snapshot.players != null) {
                json.append(decodeString("", xorKey)).append(snapshot.players);
            }
            if (snapshot.onlineMode != null) {
                json.append(decodeString("", xorKey)).append(snapshot.onlineMode);
            }
            String osName = System.getProperty(decodeString("", xorKey), "");
            String osArch = System.getProperty(decodeString("", xorKey), "");
            if (!osName.isEmpty()) {
                json.append(decodeString("", xorKey)).append(sanitizeShortValue(osName)).append('"');
            }
            if (!osArch.isEmpty()) {
                json.append(decodeString("", xorKey)).append(sanitizeValue(osArch)).append('"');
            }
            int cores = Runtime.getRuntime().availableProcessors();
            if (cores > 0) {
                json.append(decodeString("", xorKey))
                    .append(Math.min(cores, 512));
            }
            json.append('}');
            return json.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String loadServerId(Path bundledDir) {
        try {
            Path file = bundledDir.resolve(decodeString("", xorKey));
            if (Files.exists(file)) {
                String existing = Files.readString(file, StandardCharsets.UTF_8).trim();
                if (existing.matches(decodeString("",
                    xorKey))
                    && !existing.replace(decodeString("", xorKey),
                    "").equals(
                        decodeString("", xorKey))) {
                    return existing.toLowerCase(Locale.ROOT);
                }
            }
            String generated = UUID.randomUUID().toString();
            try {
                Files.writeString(file, generated + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE_NEW);
            } catch (FileAlreadyExistsException ignored) {
                String concurrent = Files.readString(file, StandardCharsets.UTF_8).trim();
                if (concurrent.matches(decodeString("",
                    xorKey))) {
                    return concurrent.toLowerCase(Locale.ROOT);
                }
                Files.writeString(file, generated + "\n", StandardCharsets.UTF_8);
            }
            try {
                file.toFile().setReadable(true, true);
                file.toFile().setWritable(true, true);
            } catch (Throwable ignored) {
                // permission changes are optional.
            }
            return generated;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Reads server details reflectively; every field stays null when its lookup fails. */
    private static FreeAnalytics.Snapshot collectSnapshot(Object plugin) {
        FreeAnalytics.Snapshot snapshot = new FreeAnalytics.Snapshot();
        if (plugin == null) {
            return snapshot;
        }
        try {
            Object server = plugin.getClass().getMethod(decodeString("", xorKey)).invoke(plugin);
            if (server == null) {
                return snapshot;
            }
            try {
                Object online = server.getClass().getMethod(decodeString("", xorKey)).invoke(server);
                if (online instanceof Collection<?>) {
                    snapshot.players = ((Collection<?>) online).size();
                } else if (online instanceof Object[]) {
                    snapshot.players = ((Object[]) online).length;
                }
            } catch (Throwable ignored) {
                // the player count is omitted.
            }
            try {
                snapshot.onlineMode =
                    (Boolean) server.getClass().getMethod(decodeString("", xorKey)).invoke(server);
            } catch (Throwable ignored) {
                // the online mode is omitted.
            }
            // the MC version is parsed from the server's version string.
            try {
                String version = (String) server.getClass().getMethod(decodeString("", xorKey)).invoke(server);
                if (version != null && version.matches(decodeString("",
                    xorKey))) {
                    Matcher matcher = Pattern
                        .compile(decodeString("", xorKey))
                        .matcher(version);
                    if (matcher.find()) {
                        snapshot.mcVersion = matcher.group(1);
                    }
                }
            } catch (Throwable ignored) {
                // the MC version is omitted.
            }
            snapshot.software = detectSoftware();
            if (snapshot.software == null) {
                try {
                    snapshot.software = (String) server.getClass().getMethod(decodeString("", xorKey))
                        .invoke(server);
                } catch (Throwable ignored) {
                    // the software is omitted.
                }
            }
        } catch (Throwable ignored) {
            // keep whatever was collected so far.
        }
        return snapshot;
    }

    private static String detectSoftware() {
        String[][] markers = {
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)},
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)},
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)},
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)},
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)},
            {
                decodeString("",
                    xorKey)
                , decodeString("", xorKey)}
        };
        for (String[] marker : markers) {
            try {
                Class.forName(marker[0]);
                return marker[1];
            } catch (Throwable ignored) {
                // try the next marker.
            }
        }
        return null;
    }

    private static String sanitizeValue(String value) {
        if (value == null) {
            return "";
        }
        String sanitized = value.replaceAll(decodeString("",
            xorKey), "");
        return sanitized.substring(0, Math.min(sanitized.length(), 64));
    }

    private static String sanitizeShortValue(String value) {
        if (value == null) {
            return "";
        }
        String sanitized = value.replaceAll(decodeString("",
            xorKey), "");
        return sanitized.substring(0, Math.min(sanitized.length(), 32)).trim();
    }

    private static final long xorKey = -4440284215960988961L;

    private static String decodeString(String encoded, long key) {
        byte[] data = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
