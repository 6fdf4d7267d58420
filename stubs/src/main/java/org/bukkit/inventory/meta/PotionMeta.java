/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

/** The meta of potion items: their base potion type. */
public class PotionMeta extends ItemMeta {

    private PotionType basePotionType;

    public PotionType getBasePotionType() { return basePotionType; }

    public void setBasePotionType(PotionType type) { this.basePotionType = type; }

    @Override
    public boolean isEmpty() { return super.isEmpty() && basePotionType == null; }

    @Override
    public PotionMeta clone() { return (PotionMeta) super.clone(); }
}
