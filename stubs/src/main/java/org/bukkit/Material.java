/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit;

/**
 * Only these constants exist, so valueOf with any other material name throws here, though Paper
 * defines it.
 */
public enum Material {
    AIR(false, false, true),
    ANVIL(true, false, true),
    BARRIER(true, false, true),
    BEDROCK(true, false, true),
    BEETROOT_SOUP(false, true, false),
    BLACKSTONE(true, false, true),
    BLACK_STAINED_GLASS_PANE(true, false, true),
    BLAZE_POWDER(false, false, false),
    BLUE_ICE(true, false, true),
    BLUE_STAINED_GLASS_PANE(true, false, true),
    BOOK(false, false, false),
    BREAD(false, true, false),
    COAL(false, false, false),
    COBBLESTONE(true, false, true),
    COMPASS(false, false, false),
    COOKED_BEEF(false, true, false),
    COOKED_CHICKEN(false, true, false),
    COOKED_COD(false, true, false),
    COOKED_MUTTON(false, true, false),
    COOKED_PORKCHOP(false, true, false),
    COOKED_RABBIT(false, true, false),
    COOKED_SALMON(false, true, false),
    CRACKED_DEEPSLATE_TILES(true, false, true),
    CYAN_STAINED_GLASS_PANE(true, false, true),
    DIRT(true, false, true),
    ENCHANTED_GOLDEN_APPLE(false, true, false),
    FEATHER(false, false, false),
    FERN(false, false, true),
    FIRE(false, false, true),
    FIRE_CHARGE(false, false, false),
    GOLDEN_APPLE(false, true, false),
    GOLDEN_CARROT(false, true, false),
    GRASS_BLOCK(true, false, true),
    GRAVEL(true, false, true),
    GRAY_DYE(false, false, false),
    GRAY_STAINED_GLASS_PANE(true, false, true),
    GREEN_STAINED_GLASS_PANE(true, false, true),
    ICE(true, false, true),
    IRON_BLOCK(true, false, true),
    IRON_INGOT(false, false, false),
    LAVA(false, false, true),
    LIGHTNING_ROD(true, false, true),
    LIME_DYE(false, false, false),
    MAGMA_BLOCK(true, false, true),
    MILK_BUCKET(false, false, false),
    MOSSY_COBBLESTONE(true, false, true),
    MUSHROOM_STEW(false, true, false),
    NAUTILUS_SHELL(false, false, false),
    NETHERRACK(true, false, true),
    NETHER_STAR(false, false, false),
    OAK_LOG(true, false, true),
    OAK_SAPLING(false, false, true),
    OBSIDIAN(true, false, true),
    ORANGE_STAINED_GLASS_PANE(true, false, true),
    PACKED_ICE(true, false, true),
    POTION(false, false, false),
    RABBIT_STEW(false, true, false),
    RAW_IRON_BLOCK(true, false, true),
    RED_DYE(false, false, false),
    RED_STAINED_GLASS_PANE(true, false, true),
    ROOTED_DIRT(true, false, true),
    SHIELD(false, false, false),
    SNOW(false, false, true),
    SNOWBALL(false, false, false),
    SNOW_BLOCK(true, false, true),
    SPLASH_POTION(false, false, false),
    STONE(true, false, true),
    SUSPICIOUS_STEW(false, true, false),
    WATER(false, false, true),
    WATER_BUCKET(false, false, false),
    WHITE_STAINED_GLASS_PANE(true, false, true),
    WIND_CHARGE(false, false, false),
    YELLOW_STAINED_GLASS_PANE(true, false, true);

    private final boolean solid;
    private final boolean edible;
    private final boolean block;

    Material(boolean solid, boolean edible, boolean block) {
        this.solid = solid;
        this.edible = edible;
        this.block = block;
    }

    public boolean isSolid() { return solid; }

    public boolean isEdible() { return edible; }

    public boolean isBlock() { return block; }

    public boolean isAir() { return this == AIR; }

    /**
     * This builds data for any constant, unlike Paper, which rejects materials that are not
     * blocks.
     */
    public org.bukkit.block.data.BlockData createBlockData() {
        return new org.bukkit.block.data.BlockData(this);
    }
}
