/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

public class Arrow extends AbstractArrow {

    public Arrow() {
        super(EntityType.ARROW);
    }
}
