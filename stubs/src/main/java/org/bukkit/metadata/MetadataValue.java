/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    Object value();

    boolean asBoolean();

    int asInt();

    String asString();

    Plugin getOwningPlugin();
}
