package app.arena.command;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * A configuration problem, optionally with the structured list of problems found.
 */
public class ValidationException extends RuntimeException {

    private final List<Problem> problems;

    /** A problem with no structured per-problem list. */
    public ValidationException(String message) {
        this(message, List.of());
    }

    public ValidationException(String message, List<Problem> problems) {
        super(message, null, false, false);
        this.problems = problems;
    }

    /** @return the structured problems; empty when none were given. */
    public List<Problem> problems() {
        return problems;
    }

    private static final long EXCEPTION_KEY = -6850826044095316549L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
