/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * A falling block: when it comes down on solid ground it becomes its block there, unless its drop
 * is cancelled; then it just vanishes.
 */
public class FallingBlock extends Entity {

    private final BlockData data;
    private boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private float damagePerBlock = 2.0f;

    public FallingBlock(BlockData data) {
        super(EntityType.FALLING_BLOCK);
        this.data = data;
    }

    public BlockData getBlockData() { return data.clone(); }
    public boolean getDropItem() { return dropItem; }
    public void setDropItem(boolean drop) { dropItem = drop; }
    public void setCancelDrop(boolean cancel) { cancelDrop = cancel; }
    public boolean canHurtEntities() { return hurtEntities; }
    public void setHurtEntities(boolean hurt) { hurtEntities = hurt; }
    public float getDamagePerBlock() { return damagePerBlock; }
    public void setDamagePerBlock(float damage) { damagePerBlock = damage; }

    @Override public double getHeight() { return 0.98; }
    @Override public double getWidth() { return 0.98; }
    @Override protected double gravityPerTick() { return 0.04; }

    @Override
    protected void onLand(float fell) {
        // One that hurts entities lands on those in its block for its damage per block fallen.
        double dmg = Math.min(40, Math.ceil(fell - 1) * damagePerBlock);
        if (hurtEntities && dmg > 0) {
            for (Entity e : world.getNearbyEntities(getLocation(), 0.8, 1, 0.8)) {
                if (e instanceof LivingEntity le)
                    le.hurt(new EntityDamageByEntityEvent(this, le, EntityDamageEvent.DamageCause.FALLING_BLOCK, dmg));
            }
        }
        if (!cancelDrop) world.getBlockAt(getLocation()).setType(data.getMaterial());
        remove();
    }
}
