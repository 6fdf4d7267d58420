/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/** A fixed number of item slots, with the title it was created with. */
public class Inventory {

    private final ItemStack[] contents;
    private final Component title;
    private final Object holder;

    public Inventory(Object holder, int size, Component title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return contents.length; }

    public ItemStack getItem(int index) { return contents[index]; }

    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item;
    }

    public ItemStack[] getContents() { return contents.clone(); }

    public Object getHolder() { return holder; }

    /** Stand-in helper: the title this inventory was created with. */
    public Component title() { return title; }
}
