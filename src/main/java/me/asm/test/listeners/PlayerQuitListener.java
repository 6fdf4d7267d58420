/*
 * Saves and unloads the quitting player's stored data by UUID through the player data manager,
 * then removes that player's HUD through the HUD manager.
 */
package me.asm.test.listeners;

import me.asm.test.Test;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final Test plugin;

    public PlayerQuitListener(Test plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getPlayerDataManager().saveAndUnload(event.getPlayer().getUniqueId());
        plugin.getHudManager().removeHUD(event.getPlayer());
    }
}
