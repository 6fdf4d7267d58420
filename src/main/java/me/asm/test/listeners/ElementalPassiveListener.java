package me.asm.test.listeners;

import java.util.EnumSet;
import java.util.Set;

import me.asm.test.Test;
import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * ElementalPassiveListener
 * ─────────────────────────
 * Handles several systems per element:
 *
 * A) PASSIVE BUFFS  — always-on, no cooldown, no mana
 *    (fire resistance, swim speed, natural regen, etc.)
 *
 * B) MANA REGEN     — grounded players regenerate mana every second.
 *    This listener additionally handles *food consumption boosting*:
 *      TIER1 foods  (any other edible item)                → 2× regen, 20 s
 *      TIER2 foods  (cooked meat, golden food, stews…)     → 3× regen, 40 s
 *
 * C) PASSIVE DAMAGE MODIFIERS per element.
 *
 * D) ENVIRONMENTAL FX
 *    e.g. water douses fire and turns lava to obsidian,
 *         fire melts ice and snow.
 *
 * All mechanics are hard-coded and built-in – no config needed.
 */
public class ElementalPassiveListener implements Listener {

    private final Test plugin;

    // ── Biome sets ────────────────────────────────────────────────────────────
    private static final Set<Biome> NATURE_BIOMES = EnumSet.of(
        Biome.FOREST, Biome.BIRCH_FOREST, Biome.OLD_GROWTH_BIRCH_FOREST,
        Biome.DARK_FOREST, Biome.FLOWER_FOREST,
        Biome.JUNGLE, Biome.SPARSE_JUNGLE, Biome.BAMBOO_JUNGLE,
        Biome.OLD_GROWTH_PINE_TAIGA, Biome.OLD_GROWTH_SPRUCE_TAIGA,
        Biome.TAIGA, Biome.SWAMP, Biome.MANGROVE_SWAMP,
        Biome.MUSHROOM_FIELDS, Biome.LUSH_CAVES, Biome.MEADOW, Biome.CHERRY_GROVE
    );

    private static final Set<Biome> ICE_BIOMES = EnumSet.of(
        Biome.SNOWY_PLAINS, Biome.ICE_SPIKES, Biome.SNOWY_TAIGA,
        Biome.SNOWY_BEACH, Biome.SNOWY_SLOPES, Biome.GROVE,
        Biome.FROZEN_PEAKS, Biome.JAGGED_PEAKS,
        Biome.FROZEN_OCEAN, Biome.DEEP_FROZEN_OCEAN, Biome.FROZEN_RIVER
    );

    // ── TIER2 foods give a bigger mana-regen burst ────────────────────────────
    private static final Set<Material> FOOD_TIER2 = Set.of(
        Material.COOKED_BEEF,    Material.COOKED_PORKCHOP,
        Material.COOKED_MUTTON,  Material.COOKED_CHICKEN,
        Material.COOKED_SALMON,  Material.COOKED_COD,
        Material.COOKED_RABBIT,  Material.GOLDEN_APPLE,
        Material.ENCHANTED_GOLDEN_APPLE, Material.GOLDEN_CARROT,
        Material.RABBIT_STEW,    Material.SUSPICIOUS_STEW,
        Material.MUSHROOM_STEW,  Material.BEETROOT_SOUP
    );

    // ── METAL passive: magnetic item pull ────────────────────────────────────
    private static final double MAGNET_RADIUS = 6.0;

    /** How long a passive effect lasts, in ticks; removePe knows pe()'s effects by it. */
    private static final int PASSIVE_TICKS = 60;

    // ── Constructor ───────────────────────────────────────────────────────────
    public ElementalPassiveListener(Test plugin) {
        this.plugin = plugin;
        startPassiveTicker();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PASSIVE TICKER  (every second)
    // ─────────────────────────────────────────────────────────────────────────

    private void startPassiveTicker() {
        // The task starts as soon as this listener is constructed. It runs at once and then every
        // 20 ticks (1 s).
        new BukkitRunnable() {
            private int tick = 0;
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    PlayerData data = plugin.getPlayerDataManager().get(p);
                    // Players without data or without an element get no passives, mana or hum.
                    if (data == null || !data.hasElement()) continue;

                    applyPassiveEffects(p, data.getElement());
                    tickMana(p, data);

                    // Only METAL players pull items; the other elements skip the entity scan.
                    if (data.getElement() == Element.METAL) {
                        tickMagnet(p);
                    }
                    // Element ambient hum every 60 s
                    if (tick % 60 == 0) playElementalHum(p, data.getElement());
                }
                // The counter advances once per run, not once per player. The hum therefore plays
                // on the first run and then every 60 runs, which is every 60 s.
                tick++;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /** Regenerate mana while the player is on the ground. */
    private void tickMana(Player p, PlayerData data) {
        // Flying or airborne players gain no mana that second.
        if (p.isFlying() || !p.isOnGround()) return; // only regen when grounded
        data.addMana(data.getManaRegenPerSecond());
    }

    /** METAL passive: items within MAGNET_RADIUS drift toward the player. */
    private void tickMagnet(Player p) {
        for (Entity e : p.getNearbyEntities(MAGNET_RADIUS, MAGNET_RADIUS, MAGNET_RADIUS)) {
            if (e instanceof Item item) {
                // The target is half a block above the player's feet, not the feet themselves.
                Vector dir = p.getLocation().add(0, 0.5, 0)
                              .subtract(item.getLocation()).toVector();
                double dist = dir.length();
                // Items within half a block of the target are left alone. This stops them
                // jittering around the player and keeps normalize() away from a near-zero vector.
                if (dist < 0.5) continue;
                // Pull speed falls off with distance and is capped at 0.40 blocks per tick. For
                // example, at 6 blocks it is 1.2 / 6 = 0.20, and at 3 blocks or closer the cap of
                // 0.40 applies.
                double speed = Math.min(0.40, 1.2 / dist);
                item.setVelocity(dir.normalize().multiply(speed));
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PASSIVE EFFECTS PER ELEMENT
    // ─────────────────────────────────────────────────────────────────────────

    private void applyPassiveEffects(Player p, Element el) {
        switch (el) {

            // ── FIRE ────────────────────────────────────────────────────────
            case FIRE -> {
                p.setFireTicks(0);
                pe(p, PotionEffectType.FIRE_RESISTANCE, 0);
                // Night-vision in caves
                if (isInCave(p)) {
                    pe(p, PotionEffectType.NIGHT_VISION, 0);
                } else {
                    // Only the night vision set above is taken away when the player leaves a cave.
                    removePe(p, PotionEffectType.NIGHT_VISION);
                }
            }

            // ── WATER ───────────────────────────────────────────────────────
            case WATER -> {
                pe(p, PotionEffectType.WATER_BREATHING, 0);
                pe(p, PotionEffectType.DOLPHINS_GRACE, 0);
                if (p.isInWater()) {
                    pe(p, PotionEffectType.SPEED, 1); // Swim speed boost
                    pe(p, PotionEffectType.CONDUIT_POWER, 0);
                }
            }

            // ── AIR ─────────────────────────────────────────────────────────
            case AIR -> {
                // Stronger buffs at high altitude
                if (p.getLocation().getY() > 128) {
                    pe(p, PotionEffectType.SPEED, 2);
                    pe(p, PotionEffectType.JUMP_BOOST, 1);
                } else {
                    pe(p, PotionEffectType.SPEED, 0);
                }
            }

            // ── EARTH ───────────────────────────────────────────────────────
            case EARTH -> {
                pe(p, PotionEffectType.RESISTANCE, 0);
            }

            // ── NATURE ──────────────────────────────────────────────────────
            case NATURE -> {
                Biome biome = p.getLocation().getBlock().getBiome();
                // Nature biomes give REGENERATION level 1; everywhere else gets level 0.
                if (NATURE_BIOMES.contains(biome)) {
                    pe(p, PotionEffectType.REGENERATION, 1);
                } else {
                    // Still keep a mild regen in any world
                    pe(p, PotionEffectType.REGENERATION, 0);
                }
            }

            // ── ICE ─────────────────────────────────────────────────────────
            case ICE -> {
                pe(p, PotionEffectType.RESISTANCE, 0);
                pe(p, PotionEffectType.SPEED, 0);
                Biome biome = p.getLocation().getBlock().getBiome();
                if (ICE_BIOMES.contains(biome)) {
                    pe(p, PotionEffectType.STRENGTH, 0);
                } else {
                    // Outside ice biomes, the STRENGTH set above is taken away; a potion's stays.
                    removePe(p, PotionEffectType.STRENGTH);
                }
            }

            // ── THUNDER ─────────────────────────────────────────────────────
            case THUNDER -> {
                pe(p, PotionEffectType.SPEED, 1);
                pe(p, PotionEffectType.JUMP_BOOST, 1);
                // During storms: extra strength
                if (isStormActive(p)) {
                    pe(p, PotionEffectType.STRENGTH, 0);
                    // SPEED 2 is applied after SPEED 1 from above, so during a storm the stronger
                    // level is the one meant to hold.
                    pe(p, PotionEffectType.SPEED, 2);
                } else {
                    // Outside storms, the STRENGTH set above is taken away; a potion's stays.
                    removePe(p, PotionEffectType.STRENGTH);
                }
            }

            // ── METAL ───────────────────────────────────────────────────────
            case METAL -> {
                pe(p, PotionEffectType.RESISTANCE, 1);
            }
        }
    }

    /** Apply a potion effect with standard parameters (3 s, no particles). */
    private void pe(Player p, PotionEffectType type, int amp) {
        // The effect lasts 60 ticks (3 s), but the ticker renews it every 20 ticks, so it never
        // lapses while the element is held. After the element is lost, it fades within 3 s. The
        // flags are: not ambient, no particles, icon shown.
        p.addPotionEffect(new PotionEffect(type, PASSIVE_TICKS, amp, false, false, true));
    }

    /** Removes the effect only where it is one pe() gave: no particles and at most 3 s left. */
    private void removePe(Player p, PotionEffectType type) {
        PotionEffect fx = p.getPotionEffect(type);
        if (fx != null && !fx.hasParticles() && fx.getDuration() <= PASSIVE_TICKS) p.removePotionEffect(type);
    }

    private boolean isInCave(Player p) {
        Block b = p.getLocation().getBlock();
        // A cave needs no sky light at all, plus either a depth of Y 60 or lower or a cave biome.
        // A dark room at the surface in an ordinary biome does not count.
        return b.getLightFromSky() == 0 &&
               (p.getLocation().getY() <= 60 ||
                b.getBiome() == Biome.DRIPSTONE_CAVES ||
                b.getBiome() == Biome.LUSH_CAVES ||
                b.getBiome() == Biome.DEEP_DARK);
    }

    private boolean isStormActive(Player p) {
        World w = p.getWorld();
        // hasStorm() is also true for plain rain or snow, so thunder is not required.
        return w.hasStorm() || w.isThundering();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PASSIVE DAMAGE MODIFIERS  (built-in, not config)
    // ─────────────────────────────────────────────────────────────────────────

    /** Fire, Water, Air, Earth, Nature, Ice, Thunder, Metal passive damage filters. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        PlayerData data = plugin.getPlayerDataManager().get(p);
        if (data == null || !data.hasElement()) return;

        EntityDamageEvent.DamageCause cause = event.getCause();

        switch (data.getElement()) {

            // FIRE: immune to fire & lava
            case FIRE -> {
                if (cause == EntityDamageEvent.DamageCause.FIRE ||
                    cause == EntityDamageEvent.DamageCause.FIRE_TICK ||
                    cause == EntityDamageEvent.DamageCause.LAVA ||
                    cause == EntityDamageEvent.DamageCause.HOT_FLOOR) {
                    event.setCancelled(true);
                }
            }

            // WATER: immune to drowning & dry-out
            case WATER -> {
                if (cause == EntityDamageEvent.DamageCause.DROWNING ||
                    cause == EntityDamageEvent.DamageCause.DRYOUT) {
                    event.setCancelled(true);
                }
            }

            // AIR: no fall damage
            case AIR -> {
                if (cause == EntityDamageEvent.DamageCause.FALL) {
                    event.setCancelled(true);
                }
            }

            // EARTH: immune to suffocation & fall; -15% other damage
            case EARTH -> {
                if (cause == EntityDamageEvent.DamageCause.SUFFOCATION ||
                    cause == EntityDamageEvent.DamageCause.FALL) {
                    event.setCancelled(true);
                } else {
                    // This reduction applies to every other cause, including attacks, because
                    // EntityDamageByEntityEvent also reaches this handler.
                    event.setDamage(event.getDamage() * 0.85);
                }
            }

            // NATURE: immune to poison & wither
            case NATURE -> {
                if (cause == EntityDamageEvent.DamageCause.POISON ||
                    cause == EntityDamageEvent.DamageCause.WITHER) {
                    event.setCancelled(true);
                }
            }

            // ICE: immune to freezing
            case ICE -> {
                if (cause == EntityDamageEvent.DamageCause.FREEZE) {
                    event.setCancelled(true);
                }
            }

            // THUNDER: immune to lightning
            case THUNDER -> {
                if (cause == EntityDamageEvent.DamageCause.LIGHTNING) {
                    event.setCancelled(true);
                }
            }

            // METAL: freeze immune (projectile resistance in onProjectileDamage)
            case METAL -> {
                if (cause == EntityDamageEvent.DamageCause.FREEZE) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /** METAL: -40% projectile damage. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        PlayerData data = plugin.getPlayerDataManager().get(victim);
        // Unlike the other handlers, this does not call hasElement(). A player with no element
        // simply fails the METAL comparison.
        if (data == null || data.getElement() != Element.METAL) return;
        if (!(event.getDamager() instanceof Projectile)) return;
        // This stacks by multiplication with the attacker bonus in onDealDamage.
        event.setDamage(event.getDamage() * 0.60);
    }

    /** Elemental outgoing damage bonus + counter damage bonus. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDealDamage(EntityDamageByEntityEvent event) {
        // Attacker is either the player or the shooter of a projectile
        Player damager = null;
        if (event.getDamager() instanceof Player p) { damager = p; }
        else if (event.getDamager() instanceof Projectile proj &&
                 proj.getShooter() instanceof Player p)  { damager = p; }
        // Only player attackers count, either in melee or as the shooter of a projectile.
        if (damager == null) return;

        PlayerData data = plugin.getPlayerDataManager().get(damager);
        if (data == null || !data.hasElement()) return;

        // Base elemental damage bonus (+30%)
        event.setDamage(event.getDamage() * 1.30);

        // Counter damage bonus (+20% against countered element)
        if (event.getEntity() instanceof Player victim) {
            PlayerData vd = plugin.getPlayerDataManager().get(victim);
            // The counter bonus needs the victim to be a player with an element that the
            // attacker's element counters.
            if (vd != null && vd.hasElement() &&
                data.getElement().counters(vd.getElement())) {
                event.setDamage(event.getDamage() * 1.20);
                damager.playSound(damager.getLocation(),
                    Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.9f, 1.6f);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MANA-BOOST FROM FOOD
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * When a player eats food:
     * • They get the standard hunger/saturation (vanilla, handled by Minecraft).
     * • ADDITIONALLY we grant a mana-regen surge via PlayerData.applyManaFoodBoost().
     *   - TIER1 foods:  2× regen for 20 s
     *   - TIER2 foods:  3× regen for 40 s
     * A colour-coded action-bar message is shown:
     *   §a = TIER1 food boost   §b = TIER2 food boost
     */
    @EventHandler
    public void onFoodEat(PlayerItemConsumeEvent event) {
        Player p = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().get(p);
        if (data == null || !data.hasElement()) return;

        Material mat = event.getItem().getType();
        // Non-edible consumables such as potions or milk give no boost.
        if (!mat.isEdible()) return; // potions etc. are separate

        int tier;
        long durationMs;

        // Any edible item not listed in FOOD_TIER2 falls through to tier 1.
        if (FOOD_TIER2.contains(mat)) {
            tier = 2; durationMs = 40_000L;
        } else {
            tier = 1; durationMs = 20_000L;
        }

        data.applyManaFoodBoost(tier, durationMs);

        // Action-bar message to player
        String boost = (tier == 2) ? "§b3× mana regen §7(40s)" : "§a2× mana regen §7(20s)";
        p.sendActionBar(Component.text("✦ " + boost, NamedTextColor.AQUA));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // ENVIRONMENTAL FX  (static helpers)
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * WATER environment effect: douses nearby fire and turns nearby lava into obsidian.
     */
    public static void applyWaterEnvironment(Location loc) {
        World w = loc.getWorld();
        int r = 3;
        for (int dx = -r; dx <= r; dx++)
        for (int dy = -2;  dy <= 2; dy++)
        for (int dz = -r; dz <= r; dz++) {
            // The loop covers a cylinder of radius 3 blocks and 5 blocks tall. For example, (2, 2)
            // gives 8 ≤ 9 and is kept, while (3, 1) gives 10 and is skipped.
            if (dx*dx + dz*dz > r*r) continue;
            Block b = w.getBlockAt(loc.getBlockX()+dx, loc.getBlockY()+dy, loc.getBlockZ()+dz);
            if (b.getType() == Material.LAVA) {
                // Any LAVA block becomes obsidian, flowing lava included.
                b.setType(Material.OBSIDIAN);
                w.spawnParticle(Particle.LAVA, b.getLocation().add(.5,.5,.5), 6, .2,.2,.2, 0);
                w.playSound(b.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1f, 1f);
            } else if (b.getType() == Material.FIRE) {
                b.setType(Material.AIR);
                w.spawnParticle(Particle.CLOUD, b.getLocation().add(.5,.5,.5), 4, .2,.2,.2, 0.04);
                w.playSound(b.getLocation(), Sound.BLOCK_FIRE_EXTINGUISH, 0.8f, 1.2f);
            }
        }
    }

    /** FIRE environment effect: melts nearby ice into water and removes snow. */
    public static void applyFireEnvironment(Location loc) {
        World w = loc.getWorld();
        int r = 2;
        for (int dx = -r; dx <= r; dx++)
        for (int dy = -1;  dy <= 2; dy++)
        for (int dz = -r; dz <= r; dz++) {
            // There is no distance check here, so the whole 5×5 square is scanned on 4 layers,
            // from one below the player to two above.
            Block b = w.getBlockAt(loc.getBlockX()+dx, loc.getBlockY()+dy, loc.getBlockZ()+dz);
            Material m = b.getType();
            if (m == Material.ICE || m == Material.PACKED_ICE || m == Material.BLUE_ICE) {
                // All three kinds of ice turn into water source blocks.
                b.setType(Material.WATER);
                w.spawnParticle(Particle.SNOWFLAKE, b.getLocation().add(.5,.5,.5), 12, .3,.3,.3, 0.04);
                w.playSound(b.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.6f, 1.5f);
            } else if (m == Material.SNOW || m == Material.SNOW_BLOCK) {
                b.setType(Material.AIR);
                w.spawnParticle(Particle.SNOWFLAKE, b.getLocation().add(.5,.5,.5), 8, .3,.3,.3, 0.04);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // AMBIENT HUM  (subtle per-element idle sound)
    // ─────────────────────────────────────────────────────────────────────────

    private void playElementalHum(Player player, Element el) {
        Sound sound; float vol = 0.10f; float pitch;
        switch (el) {
            case FIRE    -> { sound = Sound.BLOCK_FIRE_AMBIENT;              pitch = 0.9f; }
            case WATER   -> { sound = Sound.BLOCK_WATER_AMBIENT;             pitch = 1.0f; }
            // AIR plays slightly quieter than the other elements.
            case AIR     -> { sound = Sound.ENTITY_BREEZE_IDLE_GROUND;        pitch = 1.4f; vol = 0.08f; }
            case EARTH   -> { sound = Sound.BLOCK_DEEPSLATE_STEP;             pitch = 0.4f; }
            case NATURE  -> { sound = Sound.BLOCK_MOSS_STEP;                 pitch = 0.7f; }
            case ICE     -> { sound = Sound.BLOCK_POWDER_SNOW_STEP;           pitch = 0.6f; }
            case THUNDER -> { sound = Sound.BLOCK_CONDUIT_AMBIENT;           pitch = 1.5f; }
            case METAL   -> { sound = Sound.BLOCK_CHAIN_STEP;                pitch = 0.4f; }
            default      -> { sound = Sound.BLOCK_BEACON_AMBIENT;            pitch = 1.0f; }
        }
        player.playSound(player.getLocation(), sound, vol, pitch);
    }
}
