package me.asm.test.listeners;

import me.asm.test.Test;
import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Grants Mastery XP when a player kills a mob or another player.
 * Killing a player who had an elemental advantage over you gives the
 * configured disadvantage XP reward instead of the normal one.
 */
public class CombatListener implements Listener {

    private final Test plugin;

    public CombatListener(Test plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity dead = event.getEntity();
        Player killer = dead.getKiller();
        // Only deaths credited to a player grant XP.
        if (killer == null) return;

        PlayerData killerData = plugin.getPlayerDataManager().get(killer);
        // Killers without an element get no XP, no HUD update and no save.
        if (killerData == null || !killerData.hasElement()) return;

        int xpGain;

        if (dead instanceof Player deadPlayer) {
            // ── Player kill ──────────────────────────────────────────────
            PlayerData deadData = plugin.getPlayerDataManager().get(deadPlayer);
            // Rewards are read from the config on every kill, with 50, 100 and 5 used when a key
            // is absent.
            xpGain = plugin.getConfig().getInt("xp.player-kill-normal", 50);

            // If the victim has no data or no element, the normal player-kill reward applies.
            if (deadData != null && deadData.hasElement()) {
                Element killerEl = killerData.getElement();
                Element deadEl   = deadData.getElement();

                // If the dead player had elemental advantage over the killer,
                // use the disadvantage XP reward
                if (deadEl.counters(killerEl)) {
                    // deadEl.counters(killerEl) means the victim had the advantage. The "2×" in
                    // the message only holds for the default rewards of 100 and 50.
                    xpGain = plugin.getConfig().getInt("xp.player-kill-disadvantage", 100);
                    killer.sendMessage(Component.text(
                            "⚡ Elemental comeback! You defeated someone who had advantage over you. 2× XP!",
                            NamedTextColor.GOLD));
                }
            }
        } else {
            // ── Mob kill ─────────────────────────────────────────────────
            xpGain = plugin.getConfig().getInt("xp.mob-kill", 5);
        }

        // A nonzero return is treated as a level-up below.
        int levelled  = killerData.addMasteryXp(xpGain);

        // Per-kill XP feedback
        if (dead instanceof Player) {
            // Only player kills get a per-kill message. Mob kills update just the HUD.
            killer.sendMessage(
                    Component.text("+" + xpGain + " Mastery XP ", NamedTextColor.YELLOW)
                    .append(Component.text("(" + killerData.getMasteryXp() + " total)", NamedTextColor.GRAY))
            );
        }

        // Update HUD
        plugin.getHudManager().updateHUD(killer, killerData);

        // ── Level-up feedback ────────────────────────────────────────────
        if (levelled > 0) {
            // This is read after the XP is added, so it is the level after any level-up.
            int newLevel = killerData.getMasteryLevel();

            killer.sendMessage(Component.empty());
            killer.sendMessage(Component.text("✦ MASTERY LEVEL UP! ✦", NamedTextColor.GOLD));
            killer.sendMessage(Component.text(
                    "  You are now Mastery Level " + newLevel, NamedTextColor.YELLOW));

            // Tell the player which ability they just unlocked
            int slot = (newLevel + 1) / 2;
            if (slot <= 5 && killerData.getRequiredLevel(slot) == newLevel) {
                // Only the levels that unlock a slot (1, 3, 5, 7, 9) name an ability. If one kill
                // raises several levels, only the last one reached is checked.
                String abilityName = plugin.getAbilityRegistry()
                        .getAbility(killerData.getElement(), slot)
                        .getName();
                killer.sendMessage(Component.text("  ✔ Unlocked: " + abilityName, NamedTextColor.GREEN));
            }
            killer.sendMessage(Component.empty());

            // Refresh ability items in hotbar so slots update
            plugin.getAbilityItemManager().giveAbilityItems(killer, killerData);
        }

        // Data is saved after every counted kill, whether or not the player levelled up.
        plugin.getPlayerDataManager().save(killer.getUniqueId());
    }
}
