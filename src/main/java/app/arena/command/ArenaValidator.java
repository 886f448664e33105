package app.arena.command;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.World;

/**
 * Checks the settings for arena problems; every check needs only the settings and the loaded
 * worlds.
 */
public final class ArenaValidator {

    private ArenaValidator() {
    }

    public static List<Problem> collectProblems(PluginSettings settings) {
        List<Problem> problems = new ArrayList<>();
        World lobby = settings.getLobbyWorld();
        World game = settings.getGameWorld();
        if (settings.lobbyWorld().isEmpty()) {
            problems.add(new Problem(dc("", AK), true, dc("", AK)));
        } else if (lobby == null) {
            problems.add(new Problem("Lobby world '" + settings.lobbyWorld() + "' is not loaded.", true, dc("", AK)));
        } else if (settings.lobbyLocation() == null) {
            problems.add(new Problem(dc("", AK), true, dc("", AK)));
        }
        if (settings.gameWorld().isEmpty()) {
            problems.add(new Problem(dc("", AK), true, dc("", AK)));
        } else if (game == null) {
            problems.add(new Problem("Game world '" + settings.gameWorld() + "' is not loaded.", true, dc("", AK)));
        } else if (game.equals(lobby)) {
            // One world cannot be both the lobby and the game world.
            problems.add(new Problem(dc("", AK), true,
                dc("", AK)));
        }
        if (settings.minPlayers() > settings.capacity()) {
            problems.add(new Problem("Minimum players (" + settings.minPlayers()
                + ") exceeds capacity (" + settings.capacity() + ").", true,
                dc("", AK)));
        }
        if (settings.mode() == PluginSettings.Mode.BUILTIN) {
            if (!settings.isSet(dc("", AK))) {
                problems.add(new Problem(dc("", AK), true, dc("", AK)));
            }
            int minRadius = settings.getInt(dc("", AK));
            int maxRadius = settings.getInt(dc("", AK));
            if (maxRadius <= 0 || minRadius < 0 || minRadius >= maxRadius) {
                problems.add(new Problem("Radius must satisfy 0 <= minimum < maximum (now "
                    + minRadius + " / " + maxRadius + ").", true,
                    dc("", AK)));
            }
        } else {
            // Detection by game world needs a game world to be set.
            if (settings.getEnum(dc("", AK), PluginSettings.DetectMode.class)
                == PluginSettings.DetectMode.GAME_WORLD
                && settings.gameWorld().isEmpty()) {
                problems.add(new Problem(dc("", AK), true, dc("", AK)));
            }
            int killY = settings.getInt(dc("", AK));
            if (killY < 1 || killY > 100) {
                problems.add(new Problem(dc("", AK), true,
                    dc("", AK)));
            }
        }
        if (!settings.isSet(dc("", AK))) {
            problems.add(new Problem(dc("", AK),
                false, dc("", AK)));
        }
        if (!settings.isSet(dc("", AK))
            && !settings.isSet(dc("", AK))
            && !settings.isSet(dc("", AK))
            && !settings.isSet(dc("", AK))) {
            problems.add(new Problem(dc("", AK),
                false, dc("", AK)));
        }
        return problems;
    }

    /** Only the blocking problems. */
    public static List<Problem> collectBlockingProblems(PluginSettings settings) {
        return collectProblems(settings).stream().filter(Problem::blocking).toList();
    }

    private static final long AK = 6717404654195924775L;

    private static String dc(String d, long k) {
        byte[] b = Base64.getDecoder().decode(d);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= (byte) (k >>> ((i & 7) << 3));
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
