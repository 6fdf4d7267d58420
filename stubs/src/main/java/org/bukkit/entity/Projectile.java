/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * A flying projectile. Each tick it moves along its velocity in short steps; the first living
 * entity (its shooter only once it has left it) or solid block that it reaches fires
 * ProjectileHitEvent. When the event is not cancelled the projectile has its impact (see
 * onImpact) and is removed, unless the impact keeps it. A cancelled hit on an entity lets it fly on
 * past that entity; a cancelled hit on a block leaves it stopped there, still in the world.
 */
public abstract class Projectile extends Entity {

    private ProjectileSource shooter;
    private final Set<Entity> passed = new HashSet<>();
    private boolean leftShooter;
    private boolean stuck;
    private int age;

    protected Projectile(EntityType type) {
        super(type);
    }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }

    @Override public double getHeight() { return 0.25; }
    @Override public double getWidth() { return 0.25; }

    @Override
    protected boolean floats() { return stuck || super.floats(); }

    @Override
    protected void move() {
        if (stuck || ++age > 1200) {
            if (!stuck) remove();
            return;
        }
        double len = velocity.length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        for (int i = 0; i < steps && isValid(); i++) {
            location.add(velocity.clone().multiply(1.0 / steps));
            Entity hit = null;
            for (Entity e : world.getEntities()) {
                if (!(e instanceof LivingEntity) || e == this || e.isDead() || !e.boxContains(location, 0.15)) continue;
                if (e == shooter && !leftShooter || passed.contains(e)) continue;
                hit = e;
                break;
            }
            if (shooter instanceof Entity s && !s.boxContains(location, 0.3)) leftShooter = true;
            Block block = location.getBlock();
            if (hit != null) { hitBy(hit, null); return; }
            if (block.getType().isSolid()) { hitBy(null, block); return; }
        }
        velocity.multiply(drag());
        if (location.getY() < world.getMinHeight() - 64) remove();
    }

    private void hitBy(Entity entity, Block block) {
        ProjectileHitEvent event = new ProjectileHitEvent(this, entity, block);
        Bukkit.getPluginManager().callEvent(event);
        if (!isValid()) return;
        if (!event.isCancelled()) {
            if (!onImpact(entity, block)) remove();
        } else if (entity != null) passed.add(entity);
        else stick();
    }

    /** The projectile's own impact; returns true to stay in the world, as an arrow in a block. */
    protected boolean onImpact(Entity entity, Block block) { return false; }

    /** Stops it where it is, stuck in a block. */
    protected void stick() {
        stuck = true;
        velocity.zero();
    }

}
