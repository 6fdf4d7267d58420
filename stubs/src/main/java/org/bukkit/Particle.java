/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit;

public enum Particle {
    BLOCK(org.bukkit.block.data.BlockData.class),
    BUBBLE(Void.class),
    CLOUD(Void.class),
    COMPOSTER(Void.class),
    CRIT(Void.class),
    DRIPPING_WATER(Void.class),
    DUST_PILLAR(org.bukkit.block.data.BlockData.class),
    ELECTRIC_SPARK(Void.class),
    ENCHANT(Void.class),
    EXPLOSION(Void.class),
    EXPLOSION_EMITTER(Void.class),
    FLAME(Void.class),
    FLASH(Void.class),
    HAPPY_VILLAGER(Void.class),
    ITEM_SNOWBALL(Void.class),
    LARGE_SMOKE(Void.class),
    LAVA(Void.class),
    SNOWFLAKE(Void.class),
    SPLASH(Void.class),
    SWEEP_ATTACK(Void.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    /** The type of data this particle needs, Void when it needs none. */
    public Class<?> getDataType() { return dataType; }
}
