package app.event.start;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Finds where a player can be placed in the game world: a random column in the ring (or square frame)
 * around the configured centre, then a check of the ground, the room above it, the biome and the distance
 * to the spots already handed out.
 */
public final class LocationFinder {

    /** Why a column was turned down. */
    public enum Rejection {
        BORDER("outside the world border"),
        NO_GROUND("no ground"),
        LIQUID("water or lava"),
        UNSAFE_BLOCK("unsafe block"),
        NO_ROOM("no room to stand"),
        BIOME("blocked biome"),
        TOO_CLOSE("too close to another player");

        public final String label;

        Rejection(String label) {
            this.label = label;
        }
    }

    /** A spot to stand on, or the reason there is none. */
    public record Result(Location location, Rejection reason) {
    }

    private LocationFinder() {
    }

    /** A random {x, z} between the minimum and maximum radius of the centre; null when it lies outside the border. */
    public static int[] pickCoordinates(World world, ArenaConfig.Builtin b) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int min = Math.max(0, b.minRadius());
        int max = Math.max(min, b.maxRadius());
        double dx;
        double dz;
        if (b.shape() == app.arena.command.PluginSettings.Shape.CIRCLE) {
            double angle = random.nextDouble(Math.PI * 2);
            // Square root of a uniform pick over the ring's area keeps the points evenly spread.
            double radius = Math.sqrt(min * (double) min + random.nextDouble() * (max * (double) max - min * (double) min));
            dx = Math.cos(angle) * radius;
            dz = Math.sin(angle) * radius;
        } else {
            double along = (random.nextDouble() * 2 - 1) * max;
            double across = (min + random.nextDouble() * (max - min)) * (random.nextBoolean() ? 1 : -1);
            boolean vertical = random.nextBoolean();
            dx = vertical ? across : along;
            dz = vertical ? along : across;
        }
        int x = (int) Math.floor(b.centerX() + dx);
        int z = (int) Math.floor(b.centerZ() + dz);
        if (b.respectBorder() && !world.getWorldBorder().isInside(new Location(world, x + 0.5, 0, z + 0.5))) {
            return null;
        }
        return new int[] {x, z};
    }

    /** Checks the top block of the column and the spots already used. */
    public static Result findAt(World world, int x, int z, ArenaConfig.Builtin b, List<Location> used) {
        int y = world.getHighestBlockYAt(x, z);
        Rejection rejection = check(world, x, y, z, b);
        if (rejection != null) {
            return new Result(null, rejection);
        }
        Location spot = new Location(world, x + 0.5, y + 1, z + 0.5);
        long minSeparationSquared = (long) b.minSeparation() * b.minSeparation();
        for (Location other : used) {
            double ox = other.getX() - spot.getX();
            double oz = other.getZ() - spot.getZ();
            if (other.getWorld() == world && ox * ox + oz * oz < minSeparationSquared) {
                return new Result(null, Rejection.TOO_CLOSE);
            }
        }
        return new Result(spot, null);
    }

    /** Whether a player can stand on the block at x, y, z. */
    public static boolean isSafe(World world, int x, int y, int z, ArenaConfig.Builtin b) {
        return check(world, x, y, z, b) == null;
    }

    private static Rejection check(World world, int x, int y, int z, ArenaConfig.Builtin b) {
        if (y < world.getMinHeight() || y + 2 >= world.getMaxHeight()) {
            return Rejection.NO_GROUND;
        }
        Block ground = world.getBlockAt(x, y, z);
        if (ground.isLiquid()) {
            return Rejection.LIQUID;
        }
        if (!ground.isSolid() || b.unsafe().contains(ground.getType())) {
            return Rejection.UNSAFE_BLOCK;
        }
        for (int up = 1; up <= 2; up++) {
            Block room = world.getBlockAt(x, y + up, z);
            if (!room.isPassable() || room.isLiquid() || b.unsafe().contains(room.getType())) {
                return Rejection.NO_ROOM;
            }
        }
        if (b.blockedBiomes().contains(world.getBiome(x, y + 1, z).getKey().toString())) {
            return Rejection.BIOME;
        }
        return null;
    }
}
