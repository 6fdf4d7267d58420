/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.attribute;

/** A value every living entity has, starting from its base. */
public enum Attribute {
    GENERIC_JUMP_STRENGTH(0.42);

    final double base;

    Attribute(double base) { this.base = base; }
}
