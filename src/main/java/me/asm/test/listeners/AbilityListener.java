/*
 * Turns clicks, hand swaps and drops made with a focus item into ability actions, keeps focus
 * items on death, and applies the impact effects of tagged ability projectiles. The interact,
 * swap-hand and drop handlers each build a KeybindManager key and pass it to dispatch. Dispatch
 * looks up the bound action and requires player data with an element. It then cancels the event
 * and runs activation, cycling, the overview menu or the HUD toggle. Activation checks unlock,
 * cooldown and mana before charging the player and running the ability one tick later. The
 * projectile hit handler branches on a metadata tag to pick the wind slash, aqua blast or thorn
 * barrage effect.
 */
package me.asm.test.listeners;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.items.AbilityItemManager;
import me.asm.test.keybinds.KeybindManager;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Holds no per-player state of its own; every handler reads and writes PlayerData obtained from
 * the plugin's managers.
 */
public class AbilityListener implements Listener {

    /**
     * Supplies the managers and registry used below, and owns the delayed tasks scheduled with
     * Bukkit.
     */
    private final Test plugin;

    public AbilityListener(Test plugin) {
        this.plugin = plugin;
    }

    private KeybindManager km() { return plugin.getKeybindManager(); }

    // =========================================================================
    // DISPATCH
    // =========================================================================

    /**
     * Called by the input event handlers once the key has been resolved.
     * If the player has an element, cancels the triggering bukkit event,
     * then executes the matching action.
     */
    private void dispatch(Player player, KeybindManager.Key key, Cancellable event) {
        // A key with no bound action returns before the event is touched, so the normal click,
        // swap or drop still happens.
        KeybindManager.Action action = km().getAction(key);
        if (action == null) return;

        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Cancellation comes only after both checks pass, so players without data or an element
        // keep normal input behaviour.
        if (data == null || !data.hasElement()) return;

        event.setCancelled(true);

        // Any other action constant reaches the empty default after the event has already been
        // cancelled.
        switch (action) {
            case ACTIVATE       -> fireSelectedAbility(player, data);
            case CYCLE          -> cycleAbility(player, data);
            case OVERVIEW       -> plugin.getAbilityMenuListener().openOverview(player, data);
            case TOGGLE_HUD     -> toggleHUD(player, data);
            default             -> {}
        }
    }

    // =========================================================================
    // BUKKIT EVENT HANDLERS
    // =========================================================================

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Interact fires once per hand, so ignoring the off-hand call keeps one click from
        // dispatching twice.
        if (event.getHand() != EquipmentSlot.HAND) return;

        boolean isRight = event.getAction() == Action.RIGHT_CLICK_AIR
                       || event.getAction() == Action.RIGHT_CLICK_BLOCK;
        boolean isLeft  = event.getAction() == Action.LEFT_CLICK_AIR
                       || event.getAction() == Action.LEFT_CLICK_BLOCK;
        // Physical actions such as stepping on a pressure plate are neither right nor left and end
        // here.
        if (!isRight && !isLeft) return;

        Player player = event.getPlayer();
        // Only the main-hand item counts, so a focus item held in the off hand triggers nothing.
        if (!AbilityItemManager.isFocusItem(player.getInventory().getItemInMainHand())) return;

        boolean shift = player.isSneaking();
        // For example, a left click while sneaking becomes fromInteract(true, true).
        KeybindManager.Key key = KeybindManager.fromInteract(shift, isLeft);
        dispatch(player, key, event);
    }

    @EventHandler
    public void onSwapHand(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!AbilityItemManager.isFocusItem(player.getInventory().getItemInMainHand())) return;
        dispatch(player, KeybindManager.Key.SWAP_HAND, event);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        // The dropped stack is checked, since that is the item leaving the player. Cancelling in
        // dispatch keeps it in the inventory.
        if (!AbilityItemManager.isFocusItem(event.getItemDrop().getItemStack())) return;

        KeybindManager.Key key = player.isSneaking()
                ? KeybindManager.Key.SNEAK_DROP
                : KeybindManager.Key.DROP;
        dispatch(player, key, event);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // Focus items are never dropped on death; they are kept in the inventory instead.
        event.getDrops().stream().filter(AbilityItemManager::isFocusItem).forEach(event.getItemsToKeep()::add);
        // Copying to the kept items must come before this removal. In the other order the filter
        // would find nothing to keep, and the items would be lost.
        event.getDrops().removeIf(AbilityItemManager::isFocusItem);
    }

    // =========================================================================
    // ACTION IMPLEMENTATIONS
    // =========================================================================

    private void fireSelectedAbility(Player player, PlayerData data) {
        // The checks run in the order unlock, cooldown, then mana. Each failure sends a message
        // and returns before anything is charged.
        int slot = data.getSelectedAbility();

        if (!data.isAbilityUnlocked(slot)) {
            player.sendMessage(Component.text(
                    "Need Mastery Level " + data.getRequiredLevel(slot) + " to use this ability!", NamedTextColor.RED));
            return;
        }
        if (data.isOnCooldown(slot)) {
            player.sendMessage(Component.text("On cooldown! ", NamedTextColor.RED)
                    .append(Component.text(data.getRemainingCooldownSeconds(slot) + "s remaining.",
                            NamedTextColor.WHITE)));
            return;
        }

        // Slots past the end of the table use its last entry; with four costs, slot 6 reads index
        // 3.
        int manaCost = PlayerData.MANA_COSTS[Math.min(slot, PlayerData.MANA_COSTS.length - 1)];
        if (data.getMana() < manaCost) {
            player.sendMessage(Component.text(
                    "✦ Not enough mana! Need " + manaCost + " (have " + data.getMana() + ")",
                    NamedTextColor.AQUA));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.8f, 0.4f);
            return;
        }

        Ability ability = plugin.getAbilityRegistry().getAbility(data.getElement(), slot);
        // A missing registry entry returns after every check has passed but before mana or
        // cooldown are charged.
        if (ability == null) return;

        // Mana and cooldown are applied now, so a second press before the delayed task runs
        // already sees the cooldown.
        data.spendMana(manaCost);
        data.setCooldown(slot, ability.getCooldownSeconds());
        // The ability, its message, the focus item refresh and the HUD update all run one tick
        // later, after the cancelled input event has finished.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            ability.execute(player, data);
            player.sendMessage(Component.text("⚡ ", NamedTextColor.GOLD)
                    .append(Component.text(ability.getName() + " activated!",
                            data.getElement().getColor())));
            plugin.getAbilityItemManager().refreshFocusItem(player, data);
            plugin.getHudManager().updateHUD(player, data);
        }, 1L);
    }

    private void cycleAbility(Player player, PlayerData data) {
        // A result of -1 means no other slot is unlocked; the current selection is left as it is.
        int next = findNextUnlockedAbility(data);
        if (next == -1) {
            player.sendMessage(Component.text("No other abilities unlocked yet!", NamedTextColor.RED));
            return;
        }
        data.setSelectedAbility(next);
        // The focus item is rebuilt a tick later, after a cancelled drop has put the old one back.
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getAbilityItemManager().refreshFocusItem(player, data), 1L);
        Ability a = plugin.getAbilityRegistry().getAbility(data.getElement(), next);
        player.sendMessage(Component.text("Switched to: ", NamedTextColor.GRAY)
                .append(Component.text(a.getName(), data.getElement().getColor())));
    }

    private void toggleHUD(Player player, PlayerData data) {
        // The stored flag is flipped first, and its new value decides whether the HUD is drawn or
        // hidden.
        boolean nowVisible = !data.isHudVisible();
        data.setHudVisible(nowVisible);

        if (nowVisible) {
            plugin.getHudManager().updateHUD(player, data);
            player.sendMessage(Component.text("HUD enabled.", NamedTextColor.GREEN));
        } else {
            plugin.getHudManager().hideHUD(player);
            player.sendMessage(Component.text(
                    "HUD hidden. Press " + km().displayName(KeybindManager.Action.TOGGLE_HUD)
                            + " again to show.", NamedTextColor.GRAY));
        }
    }

    private int findNextUnlockedAbility(PlayerData data) {
        int current = data.getSelectedAbility();
        // Steps forward through slots 1 to 5 with wraparound. From 4 the candidates are 5, 1, 2, 3
        // and finally 4, which the candidate != current test skips.
        for (int i = 1; i <= 5; i++) {
            int candidate = ((current - 1 + i) % 5) + 1;
            if (candidate != current && data.isAbilityUnlocked(candidate)) return candidate;
        }
        return -1;
    }

    // =========================================================================
    // PROJECTILE IMPACT HANDLER
    // =========================================================================

    /**
     * Custom projectile abilities carry a metadata tag. When the projectile lands,
     * the tag selects the impact logic: area damage/knockback for the wind slash,
     * area damage + slow for the aqua blast, and damage + poison on a direct
     * thorn barrage hit.
     */
    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        // Projectiles without a player shooter are ignored. The shooter becomes the damage source
        // and is left out of the area effects.
        if (!(event.getEntity().getShooter() instanceof Player shooter)) return;
        Projectile proj = event.getEntity();

        // ── Wind slash ────────────────────────────────────────────────────────
        if (proj instanceof WindCharge && proj.hasMetadata("wind_slash")) {
            // Cancelling stops the wind charge's own impact handling, so only the custom burst
            // below applies.
            event.setCancelled(true);
            Location impactLoc = proj.getLocation();

            // Half-extents of 4, 3 and 4 blocks search an 8 by 6 by 8 box around the landing
            // point.
            for (Entity e : impactLoc.getWorld().getNearbyEntities(impactLoc, 4, 3, 4)) {
                if (!(e instanceof LivingEntity living) || e.equals(shooter)) continue;

                living.damage(6.0, shooter);

                // Pushes each target out from the impact point, scaled to a speed of 2.5.
                Vector away = living.getLocation()
                        .subtract(impactLoc).toVector().normalize().multiply(2.5);
                // The vertical part is overwritten after scaling, so every target gets the same
                // 0.5 lift whatever its height relative to the impact.
                away.setY(0.5);
                living.setVelocity(away);

                living.getWorld().spawnParticle(Particle.CLOUD, living.getLocation(),
                        30, 0.5, 0.5, 0.5, 0.15);
                living.getWorld().spawnParticle(Particle.SWEEP_ATTACK, living.getLocation(),
                        6, 0.4, 0.4, 0.4, 0.0);
            }

            // Wide impact burst at the landing point
            impactLoc.getWorld().spawnParticle(Particle.CLOUD, impactLoc,
                    80, 1.5, 1.5, 1.5, 0.2);
            impactLoc.getWorld().spawnParticle(Particle.EXPLOSION, impactLoc,
                    5, 0.5, 0.5, 0.5, 0.0);
            impactLoc.getWorld().spawnParticle(Particle.SWEEP_ATTACK, impactLoc,
                    15, 0.8, 0.8, 0.8, 0.0);
            impactLoc.getWorld().playSound(impactLoc,
                    Sound.ENTITY_BREEZE_WIND_BURST, 2.0f, 0.6f);
            // A cancelled hit does not end the projectile, so it is removed after its impact.
            proj.remove();

        // ── Aqua blast ────────────────────────────────────────────────────────
        } else if (proj.hasMetadata("aqua_blast")) {
            event.setCancelled(true);
            Location impactLoc = proj.getLocation();

            // Apply the water environment around the impact point
            ElementalPassiveListener.applyWaterEnvironment(impactLoc);

            // The water environment is applied first; the same 8 by 6 by 8 box is then searched
            // for living targets other than the shooter.
            for (Entity e : impactLoc.getWorld().getNearbyEntities(impactLoc, 4, 3, 4)) {
                if (!(e instanceof LivingEntity living) || e.equals(shooter)) continue;

                living.damage(6.0, shooter);
                // 3 * 20 ticks is three seconds; amplifier 2 is Slowness III.
                living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 3 * 20, 2));
                living.getWorld().spawnParticle(Particle.SPLASH, living.getLocation(),
                        25, 0.5, 1.0, 0.5, 0.2);
            }

            // Splash burst at the landing point
            impactLoc.getWorld().spawnParticle(Particle.SPLASH, impactLoc,
                    120, 1.5, 1.5, 1.5, 0.4);
            impactLoc.getWorld().spawnParticle(Particle.DRIPPING_WATER, impactLoc,
                    40, 1.0, 1.0, 1.0, 0.0);
            impactLoc.getWorld().spawnParticle(Particle.BUBBLE, impactLoc,
                    30, 1.0, 1.0, 1.0, 0.1);
            impactLoc.getWorld().spawnParticle(Particle.FLASH, impactLoc,
                    1, 0.0, 0.0, 0.0, 0.0);
            impactLoc.getWorld().playSound(impactLoc,
                    Sound.ENTITY_GENERIC_SPLASH, 1.5f, 1.2f);
            // Like the wind slash, the cancelled projectile is removed by hand once its effects
            // are applied.
            proj.remove();

            // Thorn barrage — damage + poison on a single direct hit
        } else if (proj.hasMetadata("thorn_barrage")) {
            // Only direct entity hits count. A block hit returns without cancelling or removing
            // the projectile.
            if (!(event.getHitEntity() instanceof LivingEntity living)) return;
            living.damage(9.0, shooter);
            // 4 * 20 ticks is four seconds; amplifier 1 is Poison II.
            living.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 4 * 20, 1));
            living.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, living.getLocation(),
                    25, 0.5, 1.0, 0.5, 0.0);
            living.getWorld().spawnParticle(Particle.COMPOSTER, living.getLocation(),
                    15, 0.3, 0.5, 0.3, 0.0);
            // Unlike the other two branches, this one never cancels the event, so the hit is still
            // processed normally alongside the extra damage.
            proj.remove();
        }
    }
}
