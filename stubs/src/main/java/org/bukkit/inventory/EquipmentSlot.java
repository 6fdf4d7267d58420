/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND;
}
