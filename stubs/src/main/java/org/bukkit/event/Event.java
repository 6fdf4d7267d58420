/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.event;

/** Base of every event that PluginManager.callEvent hands to the listeners. */
public abstract class Event {

    public String getEventName() { return getClass().getSimpleName(); }
}
