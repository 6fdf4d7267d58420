/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** One entity's attribute: the base value and the modifiers on it, one per key. */
public class AttributeInstance {

    private final Attribute attribute;
    private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; }

    /** The base multiplied by 1 + amount for each modifier. */
    public double getValue() {
        double value = attribute.base;
        for (AttributeModifier m : modifiers.values()) value *= 1 + m.getAmount();
        return value;
    }

    /** Adds a modifier that is not saved with the entity; its key must not be in use. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getKey())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.getKey(), modifier);
    }

    /** Removes the modifier with the same key, if there is one. */
    public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier.getKey()); }
}
