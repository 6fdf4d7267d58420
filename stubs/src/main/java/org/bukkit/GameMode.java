/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;
}
