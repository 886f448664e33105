// Stand-in of the Bukkit API: org.bukkit.Material (the materials the plug-in names and a common set of blocks/items).
package org.bukkit;

import java.util.Locale;

/**
 * Only these constants exist in this stub, unlike Bukkit's Material, which has every block and
 * item, so getMaterial and matchMaterial give null for any other name.
 */
public enum Material implements Keyed {
    STONE("S", 64),
    GRANITE("S", 64),
    DIORITE("S", 64),
    ANDESITE("S", 64),
    DEEPSLATE("S", 64),
    COBBLESTONE("S", 64),
    MOSSY_COBBLESTONE("S", 64),
    GRASS_BLOCK("S", 64),
    DIRT("S", 64),
    COARSE_DIRT("S", 64),
    PODZOL("S", 64),
    MYCELIUM("S", 64),
    MUD("S", 64),
    SAND("S", 64),
    RED_SAND("S", 64),
    GRAVEL("S", 64),
    CLAY("S", 64),
    SANDSTONE("S", 64),
    RED_SANDSTONE("S", 64),
    BEDROCK("S", 64),
    OBSIDIAN("S", 64),
    CRYING_OBSIDIAN("S", 64),
    OAK_LOG("S", 64),
    SPRUCE_LOG("S", 64),
    BIRCH_LOG("S", 64),
    JUNGLE_LOG("S", 64),
    OAK_PLANKS("S", 64),
    SPRUCE_PLANKS("S", 64),
    BIRCH_PLANKS("S", 64),
    OAK_LEAVES("S", 64),
    BIRCH_LEAVES("S", 64),
    GLASS("S", 64),
    ICE("S", 64),
    PACKED_ICE("S", 64),
    BLUE_ICE("S", 64),
    SNOW_BLOCK("S", 64),
    NETHERRACK("S", 64),
    SOUL_SAND("S", 64),
    SOUL_SOIL("S", 64),
    BASALT("S", 64),
    BLACKSTONE("S", 64),
    END_STONE("S", 64),
    MAGMA_BLOCK("S", 64),
    GLOWSTONE("S", 64),
    COAL_ORE("S", 64),
    IRON_ORE("S", 64),
    GOLD_ORE("S", 64),
    DIAMOND_ORE("S", 64),
    EMERALD_ORE("S", 64),
    COAL_BLOCK("S", 64),
    IRON_BLOCK("S", 64),
    GOLD_BLOCK("S", 64),
    DIAMOND_BLOCK("S", 64),
    EMERALD_BLOCK("S", 64),
    REDSTONE_BLOCK("S", 64),
    BRICKS("S", 64),
    STONE_BRICKS("S", 64),
    TERRACOTTA("S", 64),
    WHITE_WOOL("S", 64),
    WHITE_CONCRETE("S", 64),
    RED_CONCRETE("S", 64),
    ORANGE_CONCRETE("S", 64),
    YELLOW_CONCRETE("S", 64),
    LIME_CONCRETE("S", 64),
    GREEN_CONCRETE("S", 64),
    BLUE_CONCRETE("S", 64),
    BLACK_CONCRETE("S", 64),
    CHEST("S", 64),
    HOPPER("S", 64),
    NOTE_BLOCK("S", 64),
    JUKEBOX("S", 64),
    OBSERVER("S", 64),
    TARGET("S", 64),
    LODESTONE("S", 64),
    RESPAWN_ANCHOR("S", 64),
    COMMAND_BLOCK("S", 64),
    TNT("S", 64),
    CACTUS("S", 64),
    PUMPKIN("S", 64),
    MELON("S", 64),
    BELL("S", 64),
    GRAY_STAINED_GLASS_PANE("S", 64),
    LIGHT_GRAY_STAINED_GLASS_PANE("S", 64),
    CYAN_STAINED_GLASS_PANE("S", 64),
    LIME_STAINED_GLASS_PANE("S", 64),
    RED_STAINED_GLASS_PANE("S", 64),
    BLACK_STAINED_GLASS_PANE("S", 64),
    BARRIER("S", 64),
    AIR("Ba", 64),
    CAVE_AIR("Bxa", 64),
    VOID_AIR("Bxa", 64),
    WATER("Bx", 64),
    LAVA("Bx", 64),
    SHORT_GRASS("B", 64),
    TALL_GRASS("B", 64),
    FERN("B", 64),
    DANDELION("B", 64),
    POPPY("B", 64),
    TORCH("B", 64),
    SNOW("B", 64),
    OAK_SIGN("B", 16),
    LEVER("B", 64),
    TRIPWIRE_HOOK("B", 64),
    REDSTONE_WIRE("Bx", 64),
    REPEATER("B", 64),
    COMPARATOR("B", 64),
    OAK_SAPLING("B", 64),
    JUNGLE_SAPLING("B", 64),
    FIRE("Bx", 64),
    COBWEB("B", 64),
    SEAGRASS("B", 64),
    KELP("B", 64),
    VINE("B", 64),
    LADDER("B", 64),
    STRUCTURE_VOID("B", 64),
    POWDER_SNOW("B", 64),
    SWEET_BERRY_BUSH("B", 64),
    PLAYER_HEAD("B", 64),
    ARROW("I", 64),
    BOOK("I", 64),
    PAPER("I", 64),
    COMPASS("I", 64),
    RECOVERY_COMPASS("I", 64),
    CLOCK("I", 64),
    NAME_TAG("I", 64),
    LIME_DYE("I", 64),
    GRAY_DYE("I", 64),
    RED_DYE("I", 64),
    YELLOW_DYE("I", 64),
    PINK_DYE("I", 64),
    REDSTONE("I", 64),
    EMERALD("I", 64),
    DIAMOND("I", 64),
    IRON_INGOT("I", 64),
    GOLD_INGOT("I", 64),
    COPPER_INGOT("I", 64),
    STICK("I", 64),
    SLIME_BALL("I", 64),
    GUNPOWDER("I", 64),
    GLOWSTONE_DUST("I", 64),
    ENDER_PEARL("I", 16),
    ENDER_EYE("I", 64),
    EXPERIENCE_BOTTLE("I", 64),
    HEART_OF_THE_SEA("I", 64),
    NAUTILUS_SHELL("I", 64),
    TOTEM_OF_UNDYING("I", 1),
    SPYGLASS("I", 1),
    MAP("I", 64),
    LEAD("I", 64),
    BUNDLE("I", 1),
    WRITABLE_BOOK("I", 1),
    POTION("I", 1),
    SPLASH_POTION("I", 1),
    CHEST_MINECART("I", 1),
    HOPPER_MINECART("I", 1),
    TNT_MINECART("I", 1),
    MINECART("I", 1),
    DIAMOND_SWORD("I", 1),
    IRON_SWORD("I", 1),
    BOW("I", 1),
    APPLE("I", 64),
    BREAD("I", 64),
    COOKED_BEEF("I", 64),
    GOLDEN_APPLE("I", 64),
    FEATHER("I", 64),
    STRING("I", 64),
    BONE("I", 64),
    BLAZE_ROD("I", 64),
    NETHER_STAR("I", 64),
    WATER_BUCKET("I", 1),
    LAVA_BUCKET("I", 1),
    BUCKET("I", 16),
    FISHING_ROD("I", 1),
    SHIELD("I", 1),
    ELYTRA("I", 1),
    FIREWORK_ROCKET("I", 64),
    SNOWBALL("I", 16),
    EGG("I", 16),
    OAK_BOAT("I", 1);

    // S: solid block, B: non-solid block, I: item only; x: not an item; a: air
    private final String flags;
    private final int maxStack;

    Material(String flags, int maxStack) {
        this.flags = flags;
        this.maxStack = maxStack;
    }

    public boolean isBlock() {
        return flags.charAt(0) != 'I';
    }

    public boolean isSolid() {
        return flags.charAt(0) == 'S';
    }

    public boolean isItem() {
        return flags.indexOf('x') < 0;
    }

    public boolean isAir() {
        return flags.indexOf('a') >= 0;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public static Material getMaterial(String name) {
        try {
            return name == null ? null : valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Bukkit's matchMaterial rejects null with IllegalArgumentException and, after upper-casing,
     * strips every character that is not a letter, digit or underscore; this stub instead returns
     * null for null, trims, and turns hyphens into underscores.
     */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String filtered = name.trim();
        if (filtered.toLowerCase(Locale.ROOT).startsWith("minecraft:")) filtered = filtered.substring(10);
        filtered = filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replace('-', '_');
        return getMaterial(filtered);
    }
}
