/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A player's 41 slots: 0-8 the hotbar, 9-35 storage, then armour and the off hand (40). */
public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, null);
    }

    public int getHeldItemSlot() { return heldItemSlot; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldItemSlot = slot;
    }

    /** The held item, or an AIR stack for an empty hand. */
    public ItemStack getItemInMainHand() {
        ItemStack it = getItem(heldItemSlot);
        return it == null ? new ItemStack(org.bukkit.Material.AIR) : it;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }

    public ItemStack getItemInOffHand() {
        ItemStack it = getItem(40);
        return it == null ? new ItemStack(org.bukkit.Material.AIR) : it;
    }

    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    @Override
    public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
}
