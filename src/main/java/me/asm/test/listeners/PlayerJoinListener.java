/*
 * On each join, loads the player's data and draws the HUD, then either starts the element roulette
 * for a player with no element or hands out the ability items and flight.
 */
package me.asm.test.listeners;

import me.asm.test.Test;
import me.asm.test.player.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final Test plugin;

    public PlayerJoinListener(Test plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // load always makes a new PlayerData and replaces any entry already held for this UUID, so
        // a rejoin rereads the file.
        PlayerData data = plugin.getPlayerDataManager().load(player.getUniqueId());
        // The HUD is drawn before the element check, so a player still waiting on the roulette has
        // one too.
        plugin.getHudManager().updateHUD(player, data);

        if (!data.hasElement()) {
            // The roulette runs once per load; it assigns the element, focus item, HUD and flight.
            if (data.isRouletteScheduled()) return;
            // The flag is raised before the roulette starts, so a second join event on the same
            // loaded data returns early.
            data.setRouletteScheduled(true);
            plugin.getRouletteManager().startRoulette(player, data);
            return;
        }
        // Only players who already have an element get here; for new players the roulette hands
        // out the items and flight instead.
        plugin.getAbilityItemManager().giveAbilityItems(player, data);
        plugin.getFlightListener().applyFlight(player, data);
    }
}
