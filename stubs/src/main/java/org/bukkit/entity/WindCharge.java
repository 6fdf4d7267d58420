/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

public class WindCharge extends Fireball {

    public WindCharge() {
        super(EntityType.WIND_CHARGE);
    }
}
