/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item stack lying in the world. */
public class Item extends Entity {

    private ItemStack stack;
    private int pickupDelay;

    public Item(ItemStack stack) {
        super(EntityType.ITEM);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() { return stack.clone(); }
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    public int getPickupDelay() { return pickupDelay; }
    public void setPickupDelay(int delay) { pickupDelay = delay; }

    @Override public double getHeight() { return 0.25; }
    @Override public double getWidth() { return 0.25; }
    @Override protected double gravityPerTick() { return 0.04; }
}
