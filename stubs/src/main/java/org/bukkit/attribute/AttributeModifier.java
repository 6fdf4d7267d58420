/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

/** A change to an attribute's value, known by its key. */
public class AttributeModifier {

    /** MULTIPLY_SCALAR_1, the only one here, multiplies the value by 1 + amount. */
    public enum Operation { MULTIPLY_SCALAR_1 }

    private final NamespacedKey key;
    private final double amount;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key;
        this.amount = amount;
    }

    public NamespacedKey getKey() { return key; }
    public double getAmount() { return amount; }
}
