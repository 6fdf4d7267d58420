/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** A thrown potion; it breaks on impact. */
public class ThrownPotion extends Projectile {

    private ItemStack item = new ItemStack(Material.SPLASH_POTION);

    public ThrownPotion() {
        super(EntityType.POTION);
    }

    public ItemStack getItem() { return item.clone(); }
    public void setItem(ItemStack item) { this.item = item.clone(); }

    @Override protected double gravityPerTick() { return 0.05; }
    @Override protected double drag() { return 0.99; }
}
