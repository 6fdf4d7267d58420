/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** A player as the inventory events see it. */
public abstract class HumanEntity extends LivingEntity {

    protected HumanEntity(EntityType type, UUID uuid) {
        super(type, uuid);
    }

    public abstract PlayerInventory getInventory();

    public abstract InventoryView openInventory(Inventory inventory);

    public abstract void closeInventory();

    public abstract InventoryView getOpenInventory();
}
