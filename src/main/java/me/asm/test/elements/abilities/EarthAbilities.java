/*
 * Defines five earth abilities as nested Ability subclasses and returns one of each from getAll.
 * Each execute method plays sounds and VFXUtil effects at cast time, then hands its real work to
 * Bukkit scheduler tasks owned by the plugin from Test.getInstance(). These tasks are either
 * one-shot delayed tasks or per-tick BukkitRunnables that cancel themselves. They move and damage
 * nearby living entities other than the caster, apply potion effects, and in Tremor and Earthquake
 * turn solid non-bedrock blocks into air. The static BlockData constants are shared by all five
 * abilities as texture data for BLOCK particles.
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
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EarthAbilities {

    /**
     * List.of yields an unmodifiable list, and every call builds fresh instances in tier order 1
     * to 5.
     */
    public List<Ability> getAll() {
        return List.of(new RockThrow(), new Tremor(), new StoneArmor(),
                new SpikeWall(), new Earthquake());
    }

    /**
     * These are built once at class load and passed as the data argument to BLOCK particles, which
     * need block data to choose a texture.
     */
    private static final BlockData STONE  = Material.STONE.createBlockData();
    private static final BlockData GRAVEL = Material.GRAVEL.createBlockData();
    private static final BlockData COBBLE = Material.COBBLESTONE.createBlockData();

    // ─────────────────────────────────────────────
    // 1. ROCK THROW — Boulder projectiles: massive shatter on impact
    // ─────────────────────────────────────────────
    public static class RockThrow extends Ability {
        public RockThrow() {
            super(Element.EARTH, 1, "Rock Throw",
                    "Hurl a crushing boulder that shatters on impact.", 6);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.castBurst(player, Particle.BLOCK, 30);
            w.playSound(player.getLocation(), Sound.BLOCK_STONE_BREAK, 2f, 0.4f);
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, 1.5f, 0.5f);

            // Normalising first keeps the ±0.12 spread offsets proportional to a unit vector
            // whatever the look direction.
            Vector base = player.getLocation().getDirection().normalize();
            double[] spreads = {0.0, 0.12, -0.12};
            for (int s = 0; s < 3; s++) {
                // Trace of the three boulders. s=0 adds (0, 0.05, 0.12) and gets speed 3.8. s=1
                // adds (0.12, -0.02, -0.12) and gets 3.5. s=2 adds (-0.12, -0.02, 0) and gets 3.2.
                // The sum is normalised again so that speed comes only from the multiply.
                Vector vel = base.clone().add(new Vector(spreads[s], (s == 0) ? 0.05 : -0.02, spreads[(s + 1) % 3]))
                        .normalize().multiply(3.8 - s * 0.3);
                // Launches are staggered by s*2 ticks (0, 2 and 4). vel is a new local on each
                // pass, so each lambda captures its own velocity.
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () ->
                        VFXUtil.launchBlockProjectile(player, Material.COBBLESTONE, vel, 20,
                                le -> {
                                    // Knockback points from the player's position at hit time, not
                                    // at cast time, with length 2.5 and 0.8 added upward.
                                    Vector knock = le.getLocation().subtract(player.getLocation()).toVector()
                                            .normalize().multiply(2.5).add(new Vector(0, 0.8, 0));
                                    le.setVelocity(knock);
                                    // Durations are in ticks and amplifiers count from zero.
                                    // Slowness lasts 80 ticks at level IV, and weakness lasts 60
                                    // ticks at level III.
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 3));
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2));
                                    // Shatter explosion
                                    le.getWorld().spawnParticle(Particle.BLOCK, le.getLocation(), 100, 1.2, 1.2, 1.2, 0.5, STONE);
                                    le.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, le.getLocation(), 1, 0, 0, 0, 0);
                                    le.getWorld().spawnParticle(Particle.EXPLOSION, le.getLocation(), 4, 0.5, 0.2, 0.5, 0);
                                    le.getWorld().playSound(le.getLocation(), Sound.BLOCK_STONE_BREAK, 2f, 0.3f);
                                    le.getWorld().playSound(le.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, 1.5f, 0.6f);
                                    le.getWorld().playSound(le.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.8f);
                                }), s * 2L);
            }
        }
    }

    // ─────────────────────────────────────────────
    // 2. TREMOR — Fissure cracks in the ground spreading in a pattern
    // ─────────────────────────────────────────────
    public static class Tremor extends Ability {
        public Tremor() {
            super(Element.EARTH, 2, "Tremor",
                    "Crack the earth sending fissures radiating outward.", 10);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.BLOCK, Particle.DUST_PILLAR, 4, w);
            w.playSound(player.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1f, 0.4f);
            w.playSound(player.getLocation(), Sound.ENTITY_RAVAGER_ROAR, 1.2f, 0.5f);
            VFXUtil.cameraShakeArea(player.getLocation(), 14, 1);

            // The main strike fires 14 ticks after cast. player.getLocation() is read at that
            // point, so the fissures centre on where the player stands after the wind-up.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 6);
                VFXUtil.groundCrater(player.getLocation(), Particle.BLOCK, w);
                // Fissure lines — 8 directions radiating out
                VFXUtil.shockwaveDual(player.getLocation(), Particle.BLOCK, Particle.LARGE_SMOKE, 7, w);
                // origin is captured once and shared by all eight arm tasks and the knockback, so
                // the cracks keep spreading from this point even if the player moves.
                Location origin = player.getLocation();
                for (int arm = 0; arm < 8; arm++) {
                    // π/4 steps give eight arms 45° apart, starting along +X.
                    double angle = Math.PI / 4 * arm;
                    // Each arm starts arm ticks late (0 to 7) and then runs every tick. r grows by
                    // 0.4 per run, from 0 up to about 6.8, which is roughly 18 steps before r
                    // exceeds 7 and the task cancels.
                    new BukkitRunnable() {
                        double r = 0;
                        @Override public void run() {
                            if (r > 7) { cancel(); return; }
                            Location crack = origin.clone().add(Math.cos(angle) * r, 0, Math.sin(angle) * r);
                            // The scan goes top-down from one block above to one below. break
                            // limits each step to the first solid non-bedrock block, and its data
                            // is read for particles before it becomes air. false skips physics
                            // updates on the change.
                            for (int dy = 1; dy >= -1; dy--) {
                                Block b = w.getBlockAt(crack.getBlockX(),
                                        crack.getBlockY() + dy, crack.getBlockZ());
                                if (b.getType().isSolid() && b.getType() != Material.BEDROCK) {
                                    b.getWorld().spawnParticle(Particle.BLOCK,
                                            b.getLocation().add(0.5, 0.5, 0.5),
                                            10, 0.3, 0.3, 0.3, 0.15, b.getBlockData());
                                    b.setType(Material.AIR, false);
                                    break;
                                }
                            }
                            // Debris particles in fissure
                            w.spawnParticle(Particle.BLOCK, crack.clone().add(0, 0.05, 0), 5, 0.15, 0.1, 0.15, 0.05, COBBLE);
                            w.spawnParticle(Particle.BLOCK, crack.clone().add(0, 0.1, 0), 3, 0.1, 0.2, 0.1, 0.03, STONE);
                            w.spawnParticle(Particle.LARGE_SMOKE, crack.clone().add(0, 0.3, 0), 2, 0.1, 0.2, 0.1, 0.02);
                            r += 0.4;
                        }
                    }.runTaskTimer(Test.getInstance(), arm, 1);
                }

                // The box half-extents are 7 by 5 by 7 around the player at the same tick origin
                // was taken. Each living target except the caster takes 22 damage credited to the
                // player and is pushed away from origin at speed 2 plus 1.2 upward.
                for (Entity e : player.getNearbyEntities(7, 5, 7)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.damage(22, player);
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 3));
                        le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 1));
                        le.setVelocity(le.getLocation().subtract(origin).toVector().normalize().multiply(2).add(new Vector(0, 1.2, 0)));
                        le.getWorld().spawnParticle(Particle.BLOCK, le.getLocation(), 40, 0.5, 0.5, 0.5, 0.2, COBBLE);
                    }
                }
                w.playSound(origin, Sound.ENTITY_IRON_GOLEM_DEATH, 1.5f, 0.5f);
                w.playSound(origin, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.5f, 0.6f);
            }, 14);

            // runTaskLater only schedules, so this burst plays at cast, before the delayed strike.
            VFXUtil.castBurst(player, Particle.BLOCK, 24);
        }
    }

    // ─────────────────────────────────────────────
    // 3. STONE ARMOR — Living stone: rocks orbit and hurt nearby foes
    // ─────────────────────────────────────────────
    public static class StoneArmor extends Ability {
        public StoneArmor() {
            super(Element.EARTH, 3, "Stone Armor",
                    "Encase yourself in living stone — Resistance IV + thorns.", 18);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Resistance IV (amplifier 3) lasts 2400 ticks. That outlasts the orbit and thorns
            // task below, which stops after about 121 ticks.
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 2400, 3));
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_DAMAGE, 1.5f, 0.5f);
            VFXUtil.summoningCircle(player.getLocation(), Particle.BLOCK, Particle.DUST_PILLAR, 2, w);
            VFXUtil.animatedPillar(player.getLocation(), Particle.BLOCK, 4, w);

            new BukkitRunnable() {
                int t = 0;
                double angle = 0;
                @Override
                public void run() {
                    // t is post-incremented after the test, so the body runs with t from 1 to 121.
                    // When the test sees 121, the task cancels.
                    if (t++ > 120) { cancel(); return; }

                    // 8 rock orbs orbiting
                    for (int i = 0; i < 8; i++) {
                        // The eight orbs sit 45° apart on a ring of radius 1.3 that follows the
                        // player each tick. Height h swings between -0.3 and 1.3, and the +i phase
                        // makes each orb bob out of step.
                        double a = angle + (Math.PI / 4) * i;
                        double h = 0.5 + Math.sin(t * 0.07 + i) * 0.8;
                        w.spawnParticle(Particle.BLOCK,
                                player.getLocation().add(Math.cos(a) * 1.3, h, Math.sin(a) * 1.3),
                                3, 0.05, 0.05, 0.05, 0.02, STONE);
                    }
                    // Earth circle every 6 ticks
                    if (t % 6 == 0) {
                        VFXUtil.groundCircle(player.getLocation(), 1.5, Particle.BLOCK, 12, w);
                    }
                    // Thorns damage
                    if (t % 12 == 0) {
                        for (Entity e : player.getNearbyEntities(1.5, 1.5, 1.5)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                le.damage(4, player);
                                le.getWorld().spawnParticle(Particle.BLOCK, le.getLocation(), 20, 0.3, 0.3, 0.3, 0.1, COBBLE);
                            }
                        }
                    }
                    // At 0.08 rad per tick the ring turns about 9.7 rad, roughly 1.5 turns, over
                    // the task's life.
                    angle += 0.08;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);
        }
    }

    // ─────────────────────────────────────────────
    // 4. SPIKE WALL — 7 pillars erupting in forward direction
    // ─────────────────────────────────────────────
    public static class SpikeWall extends Ability {
        public SpikeWall() {
            super(Element.EARTH, 4, "Spike Wall",
                    "Erupt a cascade of 7 rock spikes from the earth.", 16);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // The direction is fixed at cast and keeps its vertical part, so looking up or down
            // tilts the spike line. Each spike's start is the player's position when that spike
            // fires.
            Vector dir = player.getLocation().getDirection().normalize();
            VFXUtil.summoningCircle(player.getLocation(), Particle.BLOCK, Particle.DUST_PILLAR, 3, w);
            w.playSound(player.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1f, 0.3f);
            w.playSound(player.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, 1.4f, 0.4f);
            VFXUtil.cameraShakeArea(player.getLocation(), 16, 2);

            for (int i = 0; i < 7; i++) {
                // idx is a copy because the loop counter i is not effectively final and cannot be
                // captured by the lambda.
                int idx = i;
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    // Distances run 2.0, 3.5, 5.0 and on to 11.0 blocks. With the idx*3 delay they
                    // fire at ticks 0, 3 and on to 18, and the sound pitch rises from 0.4 to 1.0.
                    Location spike = player.getLocation().clone().add(dir.clone().multiply(2.0 + idx * 1.5));
                    VFXUtil.animatedPillar(spike, Particle.BLOCK, 4, w);
                    VFXUtil.shockwave(spike, Particle.BLOCK, 2.5, 16, w);
                    w.playSound(spike, Sound.BLOCK_STONE_BREAK, 1.5f, 0.4f + idx * 0.1f);
                    VFXUtil.groundCrater(spike, Particle.BLOCK, w);
                    // The 2-block half-boxes of spikes 1.5 apart overlap, so one entity can be hit
                    // by several consecutive spikes.
                    for (Entity e : w.getNearbyEntities(spike, 2, 2, 2)) {
                        if (e instanceof LivingEntity le && !e.equals(player)) {
                            le.damage(12, player);
                            le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 2));
                            // This replaces the target's velocity with a straight upward launch
                            // rather than adding to it.
                            le.setVelocity(new Vector(0, 1.2, 0));
                            le.getWorld().spawnParticle(Particle.BLOCK, le.getLocation(), 30, 0.5, 1.0, 0.5, 0.1, STONE);
                        }
                    }
                }, idx * 3L);
            }
            VFXUtil.castBurst(player, Particle.BLOCK, 20);
        }
    }

    // ─────────────────────────────────────────────
    // 5. EARTHQUAKE — Large fissure cracks opening across the ground
    // ─────────────────────────────────────────────
    public static class Earthquake extends Ability {
        public Earthquake() {
            super(Element.EARTH, 5, "Earthquake",
                    "Tear the earth open — a massive crater of shattered stone swallows all foes.", 30);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.BLOCK, Particle.DUST_PILLAR, 10, w);
            w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.8f, 0.3f);
            w.playSound(player.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 2f, 0.2f);
            w.playSound(player.getLocation(), Sound.ENTITY_RAVAGER_ROAR, 2f, 0.3f);
            VFXUtil.cameraShakeArea(player.getLocation(), 25, 3);
            VFXUtil.castBurst(player, Particle.BLOCK, 30);

            // The strike fires 20 ticks after cast. origin is read then and shared by the crater,
            // the arm tasks and the knockback.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 16);
                Location origin = player.getLocation();
                // Massive center crater
                VFXUtil.digCrater(origin, 11, Material.COBBLESTONE, Material.CRACKED_DEEPSLATE_TILES);
                int cx = origin.getBlockX(), cy = origin.getBlockY(), cz = origin.getBlockZ();
                // Crater blocks with debris
                for (int dx = -12; dx <= 12; dx++) {
                    for (int dz = -12; dz <= 12; dz++) {
                        double dist = Math.sqrt(dx * dx + dz * dz);
                        if (dist > 12) continue;
                        int dy = 3;
                        // The scan walks down from cy+3 to cy-4 to the first solid non-bedrock
                        // block. That block is removed with 55% chance, but the scan stops there
                        // either way, so blocks beneath are never touched.
                        while (dy >= -4) {
                            Block b = w.getBlockAt(cx + dx, cy + dy, cz + dz);
                            if (b.getType().isSolid() && b.getType() != Material.BEDROCK) {
                                // Break the topmost solid block by chance
                                if (Math.random() < 0.55) {
                                    w.spawnParticle(Particle.BLOCK, b.getLocation().add(0.5, 0.5, 0.5),
                                            12, 0.4, 0.4, 0.4, 0.2, b.getBlockData());
                                    b.setType(Material.AIR, false);
                                }
                                break;
                            }
                            dy--;
                        }
                        // Fill some crater spots with gravel
                        if (Math.random() < 0.25) {
                            Block top = w.getBlockAt(cx + dx, cy + 1, cz + dz);
                            if (top.getType() == Material.AIR) top.setType(Material.GRAVEL, false);
                        }
                    }
                }
                VFXUtil.groundCrater(origin, Particle.BLOCK, w);
                // 8 radiating fissure cracks
                for (int arm = 0; arm < 8; arm++) {
                    double angle = Math.PI / 4 * arm;
                    new BukkitRunnable() {
                        double r = 0;
                        @Override public void run() {
                            // r grows by 0.5 per tick, from 0 to 12, which gives 25 steps per arm
                            // before cancelling.
                            if (r > 12) { cancel(); return; }
                            w.spawnParticle(Particle.BLOCK,
                                    origin.clone().add(Math.cos(angle) * r, 0.05, Math.sin(angle) * r),
                                    8, 0.2, 0.2, 0.2, 0.1, COBBLE);
                            w.spawnParticle(Particle.LARGE_SMOKE,
                                    origin.clone().add(Math.cos(angle) * r, 0.3, Math.sin(angle) * r),
                                    3, 0.1, 0.1, 0.1, 0.03);
                            // r*2 is always a whole number here, so this test holds exactly when r
                            // is whole (0, 1 and on to 12). That gives 13 block-breaking steps per
                            // arm, while particles appear on all 25.
                            if ((int)(r * 2) % 2 == 0) {
                                Location crack = origin.clone().add(Math.cos(angle) * r, 0, Math.sin(angle) * r);
                                // This scans five blocks, from two above down to two below, and
                                // removes only the first solid non-bedrock one.
                                for (int dy = 2; dy >= -2; dy--) {
                                    Block b = w.getBlockAt(crack.getBlockX(), crack.getBlockY() + dy, crack.getBlockZ());
                                    if (b.getType().isSolid() && b.getType() != Material.BEDROCK) {
                                        w.spawnParticle(Particle.BLOCK, b.getLocation().add(0.5, 0.5, 0.5), 8, 0.3, 0.3, 0.3, 0.1, b.getBlockData());
                                        b.setType(Material.AIR, false);
                                        break;
                                    }
                                }
                            }
                            r += 0.5;
                        }
                    }.runTaskTimer(Test.getInstance(), arm, 1);
                }
                // Damage
                for (Entity e : player.getNearbyEntities(12, 8, 12)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.damage(50, player);
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 120, 4));
                        le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 3));
                        le.setVelocity(le.getLocation().subtract(origin).toVector().normalize().multiply(3).add(new Vector(0, 3, 0)));
                        le.getWorld().spawnParticle(Particle.BLOCK, le.getLocation(), 60, 0.8, 0.8, 0.8, 0.3, COBBLE);
                        le.getWorld().spawnParticle(Particle.EXPLOSION_EMITTER, le.getLocation(), 1, 0, 0, 0, 0);
                    }
                }
                w.playSound(origin, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 2f, 0.3f);
                w.playSound(origin, Sound.ENTITY_WARDEN_SONIC_BOOM, 2f, 0.5f);
                w.playSound(origin, Sound.ENTITY_GENERIC_EXPLODE, 2f, 0.3f);
                w.playSound(origin, Sound.ENTITY_RAVAGER_ROAR, 2f, 0.4f);
            }, 20);
        }
    }
}
