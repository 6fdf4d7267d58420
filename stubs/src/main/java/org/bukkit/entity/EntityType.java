/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE,
    PLAYER,
    ITEM,
    ARROW,
    FIREBALL,
    WIND_CHARGE,
    POTION,
    FALLING_BLOCK,
    LIGHTNING_BOLT;
}
