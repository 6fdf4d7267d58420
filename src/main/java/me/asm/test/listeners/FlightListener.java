package me.asm.test.listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.asm.test.Test;
import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * FlightListener — Elemental Flight System
 *
 * ── Rule ──────────────────────────────────────────────────────────────────
 *   • fire / air / thunder element  →  can fly.
 *   • All other elements            →  no flight ability.
 *
 * ── Ceiling ───────────────────────────────────────────────────────────────
 *   Flight is capped to MAX_FLIGHT_HEIGHT blocks above the ground directly
 *   beneath the player.  Exceeding the cap triggers a forced landing.
 *
 * ── Falling ───────────────────────────────────────────────────────────────
 *   Players who stop flying in mid-air are tracked until they land.  Vanilla
 *   fall damage is cancelled for them; the slow ticker applies its own
 *   landing damage instead.  Air-element players are exempt and receive
 *   Slow Falling.
 *
 * ── Mana ──────────────────────────────────────────────────────────────────
 *   10 mana is drained per flight-second via the slow ticker.  Running out
 *   of mana forces a landing.
 */
public class FlightListener implements Listener {

    // ── Elements allowed to glide ────────────────────────────────────────
    private static final Set<Element> FLYING_ELEMENTS = Set.of(
            Element.AIR, Element.THUNDER, Element.FIRE
    );

    /** Maximum blocks above the ground below a flying player. */
    private static final int MAX_FLIGHT_HEIGHT = 80;

    /**
     * How much mana a flying player burns per second.
     * They all can glide indefinitely as long as they have mana.
     */
    private static final int FLIGHT_DRAIN_PER_SEC = 10;

    private final Test plugin;

    /** Players the system has granted allowFlight to (elemental, not staff). */
    private final Set<UUID> managedFlyers = new HashSet<>();

    /** Players falling after flight, mapped to the Y they started falling from. */
    private final Map<UUID, Double> fallTracking = new HashMap<>();

    private int slowTick = 0;   // 1-second slow ticker counter
    private int fastTick = 0;   // 4-tick fast ticker counter (particles)

    public FlightListener(Test plugin) {
        this.plugin = plugin;
        // Each instance starts its own pair of repeating tasks, and both run until the plugin's
        // tasks are cancelled.
        startSlowTicker();
        startFastTicker();
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  TICKER — 1 second
    // ═══════════════════════════════════════════════════════════════════════

    private void startSlowTicker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                slowTick++;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    // Players without data are skipped entirely and keep whatever flight state
                    // they have.
                    PlayerData data = plugin.getPlayerDataManager().get(p);
                    if (data == null) continue;
                    UUID id = p.getUniqueId();

                    // ── Landing settlement ────────────────────────────────
                    if (fallTracking.containsKey(id)) {
                        if (p.isOnGround()) {
                            double startY  = fallTracking.remove(id);
                            double fallen  = startY - p.getLocation().getY();
                            Element el = data.getElement();

                            // Fall damage — air-element players are exempt
                            if (el != Element.AIR && fallen > 80) {
                                // Example: a 100-block fall gives (100 - 3) * 2 = 194 damage.
                                // Falls of 80 blocks or less deal none here. A player without an
                                // element is not treated as air and can take damage.
                                double dmg = (fallen - 3.0) * 2.0;
                                if (dmg > 0) {
                                    p.damage(dmg);
                                    spawnLandingFX(p, dmg);
                                }
                            }

                            // If mana remains and element allows flight, re-enable it
                            if (shouldFly(p, data) && data.getMana() > 0) {
                                p.setAllowFlight(true);
                                managedFlyers.add(id);
                            }
                        }
                        // While tracked, a player skips mana drain and the flight grant below for
                        // that second. Drain resumes on the next second after landing.
                        continue;
                    }

                    // ── Mid-flight mana drain ─────────────────────────────
                    if (shouldFly(p, data)) {
                        // As in the landing settlement, flight is granted again only with mana left.
                        if (!p.getAllowFlight() && data.getMana() > 0) {
                            p.setAllowFlight(true);
                            managedFlyers.add(id);
                        }
                        // Mana is drained only while actually flying. A qualifying player who
                        // walks with allowFlight set pays nothing.
                        if (!p.isFlying()) continue;

                        // Ceiling check
                        double heightAboveGround = p.getLocation().getY() - getGroundY(p);
                        // Ground Y is the solid block itself, so standing on a block at y=64 gives
                        // feet 65 and a height of 1.0. Feet at 145 give 81, which exceeds 80 and
                        // forces a landing.
                        if (heightAboveGround > MAX_FLIGHT_HEIGHT) {
                            // This check runs before the drain, so a player over the ceiling is
                            // not charged mana for that second.
                            forceLand(p, data, heightAboveGround,
                                    Component.text("✦ Flight ceiling! Brace for impact.", NamedTextColor.RED));
                            continue;
                        }

                        // Drain mana — keep going until it hits zero
                        data.addMana(-FLIGHT_DRAIN_PER_SEC);
                        plugin.getHudManager().updateManaBar(p, data);

                        // With the 10-per-second drain, 100 mana lasts ten ticker runs before this
                        // forces a landing.
                        if (data.getMana() <= 0) {
                            forceLand(p, data, heightAboveGround,
                                    Component.text("✦ Out of mana! Falling!", NamedTextColor.RED));
                            continue;
                        }

                        // Ambient flight loop sound — every 3 seconds
                        if (slowTick % 3 == 0) playFlightSound(p, data.getElement());

                    } else {
                        // Element or mode no longer allows flight
                        if (managedFlyers.contains(id)) removeFlightIfSafe(p);
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  TICKER — 4 ticks
    // ═══════════════════════════════════════════════════════════════════════

    private void startFastTicker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                fastTick++;
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    if (!p.isFlying()) continue;
                    if (fallTracking.containsKey(p.getUniqueId())) continue;
                    PlayerData data = plugin.getPlayerDataManager().get(p);
                    if (data == null || !data.hasElement()) continue;

                    spawnFlightParticles(p, data.getElement(), fastTick);
                }
            }
        }.runTaskTimer(plugin, 4L, 4L);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  EVENTS
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Starts fall tracking when a managed flyer stops flying in mid-air.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        Player p = event.getPlayer();
        if (event.isFlying()) return;         // entering flight — ignored
        if (!managedFlyers.contains(p.getUniqueId())) return; // not our gliding session

        // A player who stops flying while on the ground is never tracked and keeps normal fall
        // damage afterwards.
        if (p.isOnGround()) return;  // already landed

        // Capture current height for fall-damage calculation on landing
        fallTracking.put(p.getUniqueId(), p.getLocation().getY());
        // The player leaves managedFlyers while falling. The landing settlement re-adds them if
        // their element and mana still allow flight.
        managedFlyers.remove(p.getUniqueId());

        PlayerData data = plugin.getPlayerDataManager().get(p);
        if (data != null && data.getElement() == Element.AIR) {
            // Wind:  apply slow falling for 30 s (600 ticks)
            p.addPotionEffect(new PotionEffect(
                    PotionEffectType.SLOW_FALLING, 600, 2, false, false));
        }
        // Fire / thunder users take landing damage in the slow ticker.
    }

    /**
     * Cancels vanilla fall damage for tracked fallers; the slow ticker
     * applies its own landing damage instead.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onFallDamage(EntityDamageEvent event) {
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        if (!(event.getEntity() instanceof Player p)) return;

        // Vanilla fall damage fires at impact, but the slow ticker settles a landing up to a
        // second later, so the player is still in fallTracking here and the hit is cancelled.
        // HIGHEST runs after lower priorities, so only MONITOR handlers see the event after this
        // cancel.
        if (fallTracking.containsKey(p.getUniqueId())) {
            event.setCancelled(true);
        }
        // Untracked players keep their normal fall damage.
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        UUID id = event.getEntity().getUniqueId();
        // UUIDs persist across respawn and rejoin, so both sets are cleared to keep stale state
        // from applying afterwards.
        fallTracking.remove(id);
        managedFlyers.remove(id);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        // Same cleanup as on death, so a rejoining player starts neither tracked nor managed.
        managedFlyers.remove(id);
        fallTracking.remove(id);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player p = event.getPlayer();
        UUID id = p.getUniqueId();
        // Clearing the recorded start Y keeps a height from the old world from feeding landing
        // damage in the new one.
        fallTracking.remove(id);
        PlayerData data = plugin.getPlayerDataManager().get(p);
        if (data != null && shouldFly(p, data)) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                p.setAllowFlight(true);
                managedFlyers.add(id);
            }, 2L);
        }
    }

    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player p = event.getPlayer();
        GameMode gm = event.getNewGameMode();
        if (gm == GameMode.SURVIVAL || gm == GameMode.ADVENTURE) {
            PlayerData data = plugin.getPlayerDataManager().get(p);
            if (data != null) {
                // This runs a tick later, after the new mode is in effect (during the event the old
                // one still is). Entering survival or adventure clears allowFlight in vanilla.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> { if (shouldFly(p, data)) p.setAllowFlight(true); }, 1L);
            }
        }
    }

    /** Re-evaluate flight when the player switches hotbar slot. */
    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        Player p = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().get(p);
        if (data == null) return;
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // A falling player is left alone until the slow ticker settles the landing.
            if (fallTracking.containsKey(p.getUniqueId())) return;
            if (shouldFly(p, data)) {
                p.setAllowFlight(true);
                managedFlyers.add(p.getUniqueId());
            } else if (managedFlyers.contains(p.getUniqueId())) {
                removeFlightIfSafe(p);
            }
        }, 1L);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ═══════════════════════════════════════════════════════════════════════

    /** Grant flight if the element allows it.  No-ops otherwise. */
    public void applyFlight(Player player, PlayerData data) {
        if (shouldFly(player, data)) {
            player.setAllowFlight(true);
            managedFlyers.add(player.getUniqueId());
            player.sendMessage(Component.text(
                    "✦ Your element grants you flight! (80-block ceiling, 10 mana/s)",
                    NamedTextColor.YELLOW));
        }
    }

    /** Revoke elemental flight and clear fall tracking. */
    public void revokeFlight(Player player) {
        UUID id = player.getUniqueId();
        managedFlyers.remove(id);
        fallTracking.remove(id);
        // Because of the game-mode guard, creative and spectator players keep their flight.
        removeFlightIfSafe(player);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  HELPERS
    // ═══════════════════════════════════════════════════════════════════════

    private boolean shouldFly(Player p, PlayerData data) {
        if (!data.hasElement()) return false;
        // Excluding these modes means the system never grants, drains or tracks flight that the
        // game mode already provides.
        if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR) return false;
        return FLYING_ELEMENTS.contains(data.getElement());
    }

    /**
     * Forcibly lands a mid-flight player and registers them in fallTracking
     * so they don't take vanilla fall damage.  The settlement tick handles the
     * actual fall-height calculation when they touch the ground.
     */
    private void forceLand(Player p, PlayerData data, double heightAboveGround, Component message) {
        UUID id = p.getUniqueId();
        // Removing the player from managedFlyers first means onToggleFlight ignores any toggle
        // event that follows, so tracking starts only from the Y recorded here.
        managedFlyers.remove(id);
        fallTracking.put(id, p.getLocation().getY()); // start settlement tracking
        if (p.isFlying()) p.setFlying(false);
        p.setAllowFlight(false);

        // Wind-element players get Slow Falling on forced landing
        if (data != null && data.getElement() == Element.AIR) {
            // Amplifier 2 is Slow Falling III, lasting 600 ticks (30 s), with particles and the
            // ambient flag off. This matches onToggleFlight.
            p.addPotionEffect(new PotionEffect(
                    PotionEffectType.SLOW_FALLING, 600, 2, false, false));
        }

        p.sendMessage(message);
    }

    private void removeFlightIfSafe(Player p) {
        // Creative and spectator flight is left untouched, and such players also stay in
        // managedFlyers.
        if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR) return;
        managedFlyers.remove(p.getUniqueId());
        if (p.isFlying()) p.setFlying(false);
        p.setAllowFlight(false);
    }

    // ── Particles ────────────────────────────────────────────────────────

    private void spawnFlightParticles(Player p, Element el, int tick) {
        World w = p.getWorld();
        Location loc = p.getLocation().add(0, 0.2, 0);

        switch (el) {
            case FIRE -> {
                w.spawnParticle(Particle.FLAME,       loc, 12, 0.25, 0.1, 0.25, 0.06);
                w.spawnParticle(Particle.LAVA,        loc,  4, 0.20, 0.1, 0.20, 0);
                w.spawnParticle(Particle.LARGE_SMOKE, loc,  4, 0.20, 0.05, 0.20, 0.03);
                // Rotating ring of fire particles underfoot
                for (int i = 0; i < 3; i++) {
                    // A 2.1 rad step is close to a third of a turn, spreading the three points
                    // around the ring.
                    double a = tick * 0.8 + i * (2.1);
                    w.spawnParticle(Particle.FLAME, loc.clone().add(Math.cos(a) * 0.4, -i * 0.15, Math.sin(a) * 0.4),
                            2, 0.05, 0.05, 0.05, 0.01);
                }
                // Every fifth run is once per 20 ticks, i.e. one flash per second.
                if (tick % 5 == 0)
                    w.spawnParticle(Particle.FLASH, loc.clone().add(0, 0.5, 0), 1, 0, 0, 0, 0);
            }

            case AIR -> {
                w.spawnParticle(Particle.CLOUD,        loc, 10, 0.40, 0.15, 0.40, 0.05);
                w.spawnParticle(Particle.SWEEP_ATTACK, loc,  4, 0.40, 0.10, 0.40, 0);
                w.spawnParticle(Particle.ENCHANT,      loc,  8, 0.60, 0.25, 0.60, 0.8);
                // Spiraling wind rings — two heights
                for (int i = 0; i < 6; i++) {
                    double a = tick * 0.5 + i * Math.PI / 3;
                    for (int ring = 0; ring < 2; ring++) {
                        double yOff = ring == 0 ? 0.3 : 1.1;
                        w.spawnParticle(Particle.CLOUD,
                                loc.clone().add(Math.cos(a + ring * Math.PI) * 0.7, yOff,
                                        Math.sin(a + ring * Math.PI) * 0.7),
                                1, 0, 0, 0, 0.01);
                    }
                }
            }

            case THUNDER -> {
                w.spawnParticle(Particle.ELECTRIC_SPARK, loc, 14, 0.35, 0.15, 0.35, 0.15);
                w.spawnParticle(Particle.ENCHANT,        loc,  6, 0.50, 0.20, 0.50, 0.9);
                w.spawnParticle(Particle.CRIT,           loc,  4, 0.30, 0.10, 0.30, 0.1);
                // Electric orbiting bolts
                for (int i = 0; i < 4; i++) {
                    double a = tick * 1.1 + i * (Math.PI / 2);
                    w.spawnParticle(Particle.ELECTRIC_SPARK,
                            loc.clone().add(Math.cos(a) * 0.65, 0.6 + Math.sin(tick * 0.3 + i) * 0.3, Math.sin(a) * 0.65),
                            3, 0.05, 0.05, 0.05, 0.02);
                }
                // Every third run of the fast ticker is one flash per 12 ticks.
                if (tick % 3 == 0)
                    w.spawnParticle(Particle.FLASH, loc.clone().add(0, 0.8, 0), 1, 0, 0, 0, 0);
            }
            default -> {}
        }
    }

    // ── Sounds ───────────────────────────────────────────────────────────

    private void playFlightSound(Player p, Element el) {
        Location loc = p.getLocation();
        switch (el) {
            case FIRE -> {
                p.playSound(loc, Sound.BLOCK_FIRE_AMBIENT, 0.45f, 1.0f);
                p.playSound(loc, Sound.ENTITY_BLAZE_AMBIENT, 0.25f, 1.3f);
            }
            case AIR -> {
                p.playSound(loc, Sound.ENTITY_BREEZE_IDLE_GROUND, 0.35f, 1.5f);
                p.playSound(loc, Sound.ENTITY_PHANTOM_FLAP, 0.20f, 1.8f);
            }
            case THUNDER -> {
                p.playSound(loc, Sound.BLOCK_CONDUIT_AMBIENT, 0.40f, 1.6f);
                p.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 0.15f, 2.0f);
            }
            default -> {}
        }
    }

    private void spawnLandingFX(Player p, double dmg) {
        World w = p.getWorld();
        Location loc = p.getLocation();
        // Particle count is capped at 40 and volume at 1.0. Since this is only called for falls
        // over 80 blocks, dmg always exceeds 154, so both caps apply.
        int count = (int) Math.min(dmg * 3, 40);
        w.spawnParticle(Particle.BLOCK,       loc, count, 0.5, 0.1, 0.5, 0.3,
                w.getBlockAt(loc.clone().add(0, -0.5, 0)).getBlockData());
        w.spawnParticle(Particle.LARGE_SMOKE, loc, 6, 0.3, 0.1, 0.3, 0.04);
        w.playSound(loc, Sound.ENTITY_IRON_GOLEM_DEATH, (float) Math.min(dmg * 0.1, 1.0f), 1.3f);
    }

    /** Scans downward from the player's feet to find the topmost solid block Y. */
    private int getGroundY(Player p) {
        Location loc = p.getLocation();
        World w = loc.getWorld();
        int x = loc.getBlockX(), z = loc.getBlockZ();
        // getMaxHeight is exclusive, so the scan starts at most at the topmost buildable layer.
        int startY = (int) Math.min(loc.getY(), w.getMaxHeight() - 1);
        for (int y = startY; y >= w.getMinHeight(); y--) {
            if (w.getBlockAt(x, y, z).getType().isSolid()) return y;
        }
        // A column with no solid block measures height from the world's bottom.
        return w.getMinHeight();
    }
}
