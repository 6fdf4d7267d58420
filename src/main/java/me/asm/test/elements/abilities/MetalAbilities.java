/*
 * Defines the five Metal-element abilities as nested Ability subclasses, and getAll collects one
 * of each. Each execute call plays its opening particles and sounds through VFXUtil right away. It
 * then hands the lasting effect to the Bukkit scheduler, either as one-shot delayed tasks or as a
 * per-tick BukkitRunnable that cancels itself after a fixed count. The direct le.damage calls name
 * the caster as source and skip the caster. Apart from the shared IRON block data, no state
 * outlives a cast, so repeated casts run side by side.
 */
package me.asm.test.elements.abilities;

import java.util.List;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;
import me.asm.test.vfx.VFXUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * All 5 Metal element abilities.
 *
 * #1 Iron Shards   — Barrage of iron projectiles.
 * #2 Blade Storm   — Orbiting iron blades that damage nearby enemies.
 * #3 Metal Skin    — Transform into living iron, damage nearby enemies.
 * #4 Magnetic Pull — Drag all nearby enemies toward you.
 * #5 Iron Devastation — Rain iron blocks and blast enemies apart.
 */
public class MetalAbilities {

    /**
     * Builds fresh ability objects on every call, in slot order 1 to 5. List.of returns an
     * unmodifiable list, so callers cannot add or remove entries from it.
     */
    public List<Ability> getAll() {
        return List.of(
                new IronShards(),
                new BladeStorm(),
                new MetalSkin(),
                new MagneticPull(),
                new IronDevastation()
        );
    }

    /**
     * Used as the block texture for the Particle.BLOCK sparks in Metal Skin, since BLOCK particles
     * need a BlockData argument.
     */
    private static final BlockData IRON   = Material.IRON_BLOCK.createBlockData();
    private static final BlockData ANVIL  = Material.ANVIL.createBlockData();

    // ── #1 Iron Shards ────────────────────────────────────────────────────────

    public static class IronShards extends Ability {
        public IronShards() {
            // Arguments are element, slot number, display name, description and a trailing value
            // of 6. The other four abilities pass their values in the same order.
            super(Element.METAL, 1, "Iron Shards",
                    "Fire 6 armor-piercing iron splinters at your target.", 6);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.CRIT, Particle.SWEEP_ATTACK, 2.0, w);
            VFXUtil.castBurst(player, Particle.CRIT, 20);
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1.5f, 1.3f);

            // 6 iron splinters fired in rapid succession with random spread
            for (int i = 0; i < 6; i++) {
                // Each splinter is delayed by i*2 ticks, so the six fire at 0, 2, 4, 6, 8 and 10
                // ticks. The aim is read inside each task, so turning during the volley steers the
                // later shots.
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    // The spread falls in [-0.125, 0.125). The same value is added to x and z and
                    // half of it to y, so the offset lies along one diagonal. Example:
                    // Math.random() of 0.9 gives 0.1, an offset of (0.1, 0.05, 0.1).
                    double spread = (Math.random() - 0.5) * 0.25;
                    // Normalizing after adding the spread keeps every splinter at speed 2.6,
                    // whatever the offset.
                    Vector dir = player.getLocation().getDirection().clone()
                            .add(new Vector(spread, spread * 0.5, spread)).normalize()
                            .multiply(2.6); // fast splinter

                    // The 6.0 value and the on-hit callback go to VFXUtil. The callback gives the
                    // entity hit Slowness II (amplifier 1) for 30 ticks, plus impact particles and
                    // sounds.
                    VFXUtil.launchBlockProjectile(player, Material.IRON_BLOCK, dir,
                            6.0, le -> {
                                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 1));
                                // Impact effects
                                le.getWorld().spawnParticle(Particle.CRIT, le.getLocation(),
                                        30, 0.5, 0.5, 0.5, 0.4);
                                le.getWorld().spawnParticle(Particle.SWEEP_ATTACK, le.getLocation(),
                                        6, 0.3, 0.3, 0.3, 0.0);
                                le.getWorld().spawnParticle(Particle.EXPLOSION, le.getLocation(),
                                        2, 0.2, 0.2, 0.2, 0.0);
                                le.getWorld().playSound(le.getLocation(),
                                        Sound.ENTITY_IRON_GOLEM_ATTACK, 1.5f, 1.5f);
                                le.getWorld().playSound(le.getLocation(),
                                        Sound.ITEM_SHIELD_BREAK, 1.0f, 1.2f);
                            });
                }, i * 2L);
            }
        }
    }

    // ── #2 Blade Storm ────────────────────────────────────────────────────────

    public static class BladeStorm extends Ability {
        public BladeStorm() {
            super(Element.METAL, 2, "Blade Storm",
                    "Unleash a vortex of razor blades that shreds everything nearby.",
                    14);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();

            VFXUtil.summoningCircle(player.getLocation(), Particle.CRIT, Particle.SWEEP_ATTACK, 3.0, w);
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 1.8f, 0.8f);
            w.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 1.2f, 0.5f);
            VFXUtil.cameraShakeArea(player.getLocation(), 10.0, 1);

            // The vortex starts 10 ticks after the cast, once the opening circle, sounds and
            // camera shake have played.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 5.0);

                // Spinning blade vortex
                new BukkitRunnable() {
                    // These fields live on the runnable, so the tick count and rotation carry over
                    // from one run to the next.
                    int t = 0;
                    double angle = 0;

                    public void run() {
                        // The post-increment check lets run() work 61 times, with t from 1 to 61
                        // after the increment, then cancel on the next call.
                        if (t++ > 60) { cancel(); return; }
                        // The caster's location is read each tick, so the vortex follows them as
                        // they move.
                        Location loc = player.getLocation();

                        // 4 rings of spinning blades at different heights
                        for (int ring = 0; ring < 4; ring++) {
                            // Ring heights are 0.3, 0.8, 1.3 and 1.8. Each radius swings between
                            // 1.1 and 1.9, and the ring index shifts the sine phase so the rings
                            // pulse out of step.
                            double h = 0.3 + ring * 0.5;
                            double r = 1.5 + Math.sin(t * 0.1 + ring) * 0.4;
                            for (int blade = 0; blade < 8; blade++) {
                                // The eight blades are π/4 apart. Each ring is turned a further
                                // 0.4 rad per index, so the blades of stacked rings don't line up.
                                double a = angle + (Math.PI / 4) * blade + ring * 0.4;
                                w.spawnParticle(Particle.CRIT,
                                        loc.clone().add(Math.cos(a) * r, h, Math.sin(a) * r),
                                        2, 0.05, 0.05, 0.05, 0.1);
                                w.spawnParticle(Particle.SWEEP_ATTACK,
                                        loc.clone().add(Math.cos(a) * r, h, Math.sin(a) * r),
                                        1, 0.0, 0.0, 0.0, 0.0);
                            }
                        }

                        // Blade damage ticks
                        if (t % 5 == 0) {
                            // Damage checks a box of half-size 2 around the caster on t = 5, 10 …
                            // 60. That is 12 hits of 5.0, up to 60 damage for a target that stays
                            // close.
                            for (Entity e : player.getNearbyEntities(2.0, 2.0, 2.0)) {
                                if (e instanceof LivingEntity le && !e.equals(player)) {
                                    le.damage(5.0, player);
                                    le.getWorld().spawnParticle(Particle.CRIT, le.getLocation(),
                                            20, 0.3, 0.5, 0.3, 0.2);
                                    w.playSound(le.getLocation(),
                                            Sound.ENTITY_IRON_GOLEM_ATTACK, 0.5f, 1.5f);
                                }
                            }
                        }

                        // Spins the whole vortex by 0.2 rad per tick.
                        angle += 0.2;
                    }
                }.runTaskTimer(Test.getInstance(), 0L, 1L);
            }, 10L);

            // Runs at cast time, before the delayed vortex task fires.
            VFXUtil.castBurst(player, Particle.CRIT, 24);
        }
    }

    // ── #3 Metal Skin ─────────────────────────────────────────────────────────

    public static class MetalSkin extends Ability {
        public MetalSkin() {
            super(Element.METAL, 3, "Metal Skin",
                    "Transform into living iron — Resistance V + reflect damage.", 20);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Resistance V (very high damage reduction) for 120 ticks, as long as the shell below
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 120, 4));
            // Slowness I (amplifier 0) for the same 120 ticks offsets the Resistance V above.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 120, 0));
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_REPAIR, 1.5f, 0.7f);

            // Metallic shell
            VFXUtil.summoningCircle(player.getLocation(), Particle.CRIT, Particle.BLOCK, 2.0, w);
            VFXUtil.animatedPillar(player.getLocation(), Particle.CRIT, 4.0, w);
            VFXUtil.screenFlash(player.getLocation(), 4.0);

            // Metallic orbit sparks
            new BukkitRunnable() {
                int t = 0;
                double angle = 0;
                public void run() {
                    // Runs 121 times, with t from 1 to 121, so the shell lasts about one tick past
                    // the potion effects.
                    if (t++ > 120) { cancel(); return; }
                    for (int i = 0; i < 10; i++) {
                        double a = angle + (Math.PI * 2.0 / 10) * i;
                        // Each spark bobs between heights 0.4 and 1.2. Its phase is offset by 0.6
                        // per index, so the ten sparks rise and fall in a wave.
                        double h = 0.4 + Math.abs(Math.sin(t * 0.05 + i * 0.6)) * 0.8;
                        w.spawnParticle(Particle.CRIT,
                                player.getLocation().add(Math.cos(a) * 1.4, h, Math.sin(a) * 1.4),
                                3, 0.04, 0.04, 0.04, 0.08);
                        // The iron-block fragments trail 0.2 rad behind the CRIT sparks on a
                        // tighter 1.1 radius, giving two layers to the shell.
                        w.spawnParticle(Particle.BLOCK,
                                player.getLocation().add(Math.cos(a + 0.2) * 1.1, h, Math.sin(a + 0.2) * 1.1),
                                1, 0.02, 0.02, 0.02, 0.01, IRON);
                    }
                    // The ground ring is redrawn every 8 ticks rather than every tick.
                    if (t % 8 == 0) VFXUtil.groundCircle(player.getLocation(), 1.5, Particle.CRIT, 12, w);
                    // Every 10 ticks deal 5 damage to nearby entities
                    if (t % 10 == 0) {
                        // A half-size 1.5 box is checked on t = 10, 20 … 120. That is 12 pulses of
                        // 5.0, up to 60 damage for an enemy pressed against the caster.
                        for (Entity e : player.getNearbyEntities(1.5, 1.5, 1.5)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                le.damage(5.0, player);
                                le.getWorld().spawnParticle(Particle.CRIT, le.getLocation(),
                                        25, 0.3, 0.5, 0.3, 0.2);
                                w.playSound(le.getLocation(),
                                        Sound.ENTITY_IRON_GOLEM_ATTACK, 0.8f, 1.4f);
                            }
                        }
                    }
                    angle += 0.08;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);
        }
    }

    // ── #4 Magnetic Pull ──────────────────────────────────────────────────────

    public static class MagneticPull extends Ability {
        public MagneticPull() {
            super(Element.METAL, 4, "Magnetic Pull",
                    "Magnetize your body — violently drag all enemies to you.", 16);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();

            VFXUtil.summoningCircle(player.getLocation(), Particle.ELECTRIC_SPARK, Particle.CRIT, 5.0, w);
            w.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.2f, 1.8f);
            w.playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 1.0f, 0.4f);
            VFXUtil.cameraShakeArea(player.getLocation(), 16.0, 2);

            // The pull starts 12 ticks after the cast. The castBurst below runs first.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 6.0);
                VFXUtil.implosion(player.getLocation(), Particle.CRIT, 12.0, 36, w);

                // Pull + hold for 2 seconds
                new BukkitRunnable() {
                    int t = 0;
                    public void run() {
                        // Runs 41 times, with t from 1 to 41, about two seconds at one run per
                        // tick.
                        if (t++ > 40) { cancel(); return; }
                        Location loc = player.getLocation();

                        // Magnetic field rings
                        for (int ring = 1; ring <= 3; ring++) {
                            // The three rings sit at radii 3.5, 7.0 and 10.5 around the caster.
                            double r = ring * 3.5;
                            VFXUtil.groundCircle(loc, r, Particle.ELECTRIC_SPARK, 24, w);
                        }

                        // Pull entities toward player
                        for (Entity e : player.getNearbyEntities(8.0, 7.0, 8.0)) {
                            // Entities within 8 blocks horizontally and 7 vertically of the caster
                            // are pulled.
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                // The velocity is replaced every tick, not added to. It always
                                // points at the caster's current position with magnitude 1.2, so
                                // targets are held near the caster for the whole duration.
                                Vector pull = loc.toVector()
                                        .subtract(le.getLocation().toVector()).normalize().multiply(1.2);
                                le.setVelocity(pull);
                                // Apply periodic damage
                                if (t % 8 == 0) {
                                    // Damage lands only on t = 8, 16, 24, 32 and 40, five hits of
                                    // 5.0, up to 25 per target.
                                    le.damage(5.0, player);
                                    w.spawnParticle(Particle.ELECTRIC_SPARK, le.getLocation(),
                                            10, 0.2, 0.5, 0.2, 0.05);
                                    VFXUtil.lightningWeb(loc, le.getLocation(), w);
                                }
                            }
                        }
                        angle += 0.15;
                    }
                    double angle = 0;
                }.runTaskTimer(Test.getInstance(), 0L, 1L);

            }, 12L);

            // Runs at cast time, 12 ticks before the pull task starts.
            VFXUtil.castBurst(player, Particle.ELECTRIC_SPARK, 24);
        }
    }

    // ── #5 Iron Devastation ───────────────────────────────────────────────────

    public static class IronDevastation extends Ability {
        public IronDevastation() {
            super(Element.METAL, 5, "Iron Devastation",
                    "Rain molten iron blocks on your foes, cratering the ground beneath them.", 28);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Fixed at cast time. The crater, the rain of blocks and the blast all use this spot
            // even if the caster moves during the 20-tick delay.
            Location center = player.getLocation();

            // Ominous summoning circle
            VFXUtil.summoningCircle(center, Particle.CRIT, Particle.ELECTRIC_SPARK, 10.0, w);
            w.playSound(center, Sound.ENTITY_IRON_GOLEM_REPAIR, 2.0f, 0.5f);
            w.playSound(center, Sound.BLOCK_ANVIL_LAND, 1.5f, 0.3f);
            w.playSound(center, Sound.ENTITY_ENDER_DRAGON_GROWL, 1.5f, 1.0f);
            VFXUtil.cameraShakeArea(center, 30.0, 3);
            VFXUtil.castBurst(player, Particle.CRIT, 30);

            // Everything below runs 20 ticks after the cast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(center, 12.0);

                // DIG the crater
                VFXUtil.digCrater(center, 8, Material.IRON_BLOCK, Material.RAW_IRON_BLOCK);

                // Rain of 8 falling iron blocks, one every 4 ticks
                for (int i = 0; i < 8; i++) {
                    // The delays count from this 20-tick task, so the eight blocks drop at 0, 4 …
                    // 28 ticks after it, 20 to 48 ticks after the cast.
                    Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                        double a = Math.random() * Math.PI * 2;
                        // The radius is drawn uniformly rather than by area, so drops land more
                        // densely near the center. Example: a and r of 0 and 4.5 drop the block
                        // 4.5 blocks east and 18 blocks up.
                        double r = Math.random() * 9.0;
                        Location drop = center.clone().add(
                                Math.cos(a) * r, 18.0, Math.sin(a) * r);
                        FallingBlock fb = w.spawnFallingBlock(drop, Material.IRON_BLOCK.createBlockData());
                        // The block drops no item. setHurtEntities lets it damage what it lands
                        // on, using the per-block damage set on the next line.
                        fb.setDropItem(false);
                        fb.setHurtEntities(true);
                        fb.setDamagePerBlock(2.5f);
                        w.spawnParticle(Particle.CRIT, drop, 20, 0.3, 0.3, 0.3, 0.3);
                        w.playSound(drop, Sound.BLOCK_ANVIL_LAND, 1.5f, 0.5f + (float)(Math.random() * 0.5));
                    }, i * 4L);
                }

                // Massive explosion effect
                VFXUtil.explosion(center, Particle.CRIT, Particle.SWEEP_ATTACK, w);
                VFXUtil.shockwaveDual(center, Particle.CRIT, Particle.ELECTRIC_SPARK, 11.0, w);
                // This search is centred on the cast-time center, as is the knockback below.
                for (Entity e : w.getNearbyEntities(center, 10.0, 6.0, 10.0)) {
                    // The blast hits at the 20-tick mark, before any of the scheduled blocks land.
                    // Its search box reaches 10 blocks horizontally and 6 vertically.
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.damage(28.0, player);
                        // Slowness IV for 100 ticks and Weakness III for 80 ticks (amplifiers 3
                        // and 2).
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 3));
                        le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 80, 2));
                        // Knockback points away from the center along the full 3D offset, scaled
                        // to 2.5, plus 1.5 upward. Example: a target 4 blocks due east at the same
                        // height gets a velocity of (2.5, 1.5, 0).
                        le.setVelocity(le.getLocation().subtract(center).toVector()
                                .normalize().multiply(2.5).add(new Vector(0, 1.5, 0)));
                    }
                }
                w.playSound(center, Sound.ENTITY_IRON_GOLEM_DEATH, 2.0f, 0.5f);
                w.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 0.4f);

            }, 20L);
        }
    }
}
