/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import org.bukkit.block.Block;

/** An arrow: it hurts a living entity by its damage times its speed, and sticks in blocks. */
public abstract class AbstractArrow extends Projectile {

    public enum PickupStatus { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    private double damage = 2.0;
    private boolean critical;
    private PickupStatus pickupStatus = PickupStatus.ALLOWED;

    protected AbstractArrow(EntityType type) {
        super(type);
    }

    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    public boolean isCritical() { return critical; }
    public void setCritical(boolean critical) { this.critical = critical; }
    public PickupStatus getPickupStatus() { return pickupStatus; }
    public void setPickupStatus(PickupStatus status) { pickupStatus = status; }

    @Override protected double gravityPerTick() { return 0.05; }
    @Override protected double drag() { return 0.99; }

    @Override
    protected boolean onImpact(Entity entity, Block block) {
        if (entity instanceof LivingEntity le) {
            le.damage(Math.ceil(velocity.length() * damage), this);
            return false;
        }
        stick();
        return true;
    }
}
