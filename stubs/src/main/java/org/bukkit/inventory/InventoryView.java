/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

/** An open window: the top inventory above the player's own. Raw slots count the top first. */
public class InventoryView {

    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public PlayerInventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public Component title() { return top.title(); }

    public ItemStack getItem(int rawSlot) {
        if (rawSlot < top.getSize()) return top.getItem(rawSlot);
        // The bottom rows show storage 9-35, then the hotbar 0-8.
        int i = rawSlot - top.getSize();
        return i < 27 ? getBottomInventory().getItem(i + 9) : i < 36 ? getBottomInventory().getItem(i - 27) : null;
    }
}
