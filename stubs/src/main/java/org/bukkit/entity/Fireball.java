/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import org.bukkit.block.Block;

/** A fireball: no gravity; on impact it explodes with its yield. */
public class Fireball extends Projectile {

    private float yield = 1.0f;
    private boolean incendiary;

    public Fireball() {
        this(EntityType.FIREBALL);
    }

    protected Fireball(EntityType type) {
        super(type);
    }

    public float getYield() { return yield; }
    public void setYield(float yield) { this.yield = yield; }
    public boolean isIncendiary() { return incendiary; }
    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }

    public void setDirection(org.bukkit.util.Vector direction) { setVelocity(direction.clone().normalize().multiply(velocity.length() > 0 ? velocity.length() : 1)); }

    @Override protected boolean floats() { return true; }
    @Override protected double drag() { return 1.0; }

    @Override
    protected boolean onImpact(Entity entity, Block block) {
        world.explode(getLocation(), yield, this);
        return false;
    }
}
