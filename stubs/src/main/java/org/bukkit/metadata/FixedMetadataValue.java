/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** A metadata value that holds one fixed object for its plug-in. */
public class FixedMetadataValue implements MetadataValue {

    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override public Object value() { return value; }
    @Override public boolean asBoolean() { return value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(value.toString()); }
    @Override public int asInt() { return value instanceof Number n ? n.intValue() : 0; }
    @Override public String asString() { return value == null ? "" : value.toString(); }
    @Override public Plugin getOwningPlugin() { return owner; }
}
