/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tagged values kept on an item meta, keyed by NamespacedKey. */
public class PersistentDataContainer {

    private record Entry(PersistentDataType<?, ?> type, Object value) {}

    private final Map<NamespacedKey, Entry> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (value == null) throw new IllegalArgumentException("value is null");
        values.put(key, new Entry(type, value));
    }

    /** The value, or null when the key is missing; a value of another type throws. */
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        if (e == null) return null;
        if (e.type().getPrimitiveType() != type.getPrimitiveType())
            throw new IllegalArgumentException("The found tag is not of the type " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(e.value());
    }

    public boolean has(NamespacedKey key) { return values.containsKey(key); }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        Entry e = values.get(key);
        return e != null && e.type().getPrimitiveType() == type.getPrimitiveType();
    }

    public void remove(NamespacedKey key) { values.remove(key); }

    public boolean isEmpty() { return values.isEmpty(); }

    public PersistentDataContainer copy() {
        PersistentDataContainer c = new PersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    @Override
    public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
