package app.arena.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * One problem found by {@link ArenaValidator}: what is wrong, whether it blocks, and the route it
 * points to. Non-blocking problems are warnings.
 */
public record Problem(String message, boolean blocking, String route) {

    private static final long PROBLEM_KEY = -797614808147426565L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
