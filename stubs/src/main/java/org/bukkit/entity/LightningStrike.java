/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

/** A lightning bolt; an effect-only one hurts nothing. */
public class LightningStrike extends Entity {

    private final boolean effect;

    public LightningStrike(boolean effect) {
        super(EntityType.LIGHTNING_BOLT);
        this.effect = effect;
    }

    public boolean isEffect() { return effect; }

    @Override protected boolean floats() { return true; }

    /** A bolt lasts a single tick. */
    @Override
    public void tick() { remove(); }
}
