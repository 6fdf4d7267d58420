/*
 * Defines five air abilities as nested Ability subclasses, and getAll hands out a fresh instance
 * of each. Each execute plays cast effects at once, then does the rest of its work through
 * scheduler tasks: runTaskLater delays and BukkitRunnables that run every tick. Those runnables
 * read player.getLocation() on every tick, so the funnels and hit areas follow the caster as they
 * move. The tick counter t and the angle live in fields of each anonymous runnable, so two casts
 * never share state. Hits go to every LivingEntity inside a box around the caster, except the
 * caster.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WindCharge;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class AirAbilities {

    /**
     * Builds new Ability objects on every call and returns them in an unmodifiable List.of,
     * ordered by the number passed as the second constructor argument, 1 through 5.
     */
    public List<Ability> getAll() {
        return List.of(new WindSlash(), new GaleForce(), new WindStep(), new Cyclone(), new Tornado());
    }

    // ── 1. Wind Slash ─────────────────────────────────────────────────────────
    // Launches a crescent of condensed wind that slices through mobs
    public static class WindSlash extends Ability {
        public WindSlash() { super(Element.AIR, 1, "Wind Slash",
                "Launch a crescent of condensed air that cuts through enemies.", 5); }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.castBurst(player, Particle.CLOUD, 20);

            // Wind blast effect in front of player
            Vector dir = player.getLocation().getDirection();
            // Rotates the look vector a quarter turn in the horizontal plane. Nothing below reads
            // side.
            Vector side = new Vector(-dir.getZ(), 0, dir.getX()).normalize();
            // Thirteen points from i = -6 to 6 at PI/12 (15°) steps cover -90° to +90° around the
            // look direction. Each point sits 1.5 blocks from the eyes and together they draw the
            // crescent.
            for (int i = -6; i <= 6; i++) {
                double a = Math.PI / 12 * i;
                Vector v = dir.clone().rotateAroundY(a).normalize().multiply(1.5);
                w.spawnParticle(Particle.CLOUD,
                        player.getEyeLocation().clone().add(v),
                        3, 0.05, 0.05, 0.05, 0.08);
                w.spawnParticle(Particle.SWEEP_ATTACK,
                        player.getEyeLocation().clone().add(v),
                        1, 0, 0, 0, 0);
            }

            // Launch a wind charge projectile
            WindCharge wc = player.launchProjectile(WindCharge.class);
            // getDirection returns a unit vector, so 3.5 is the projectile's speed in blocks per
            // tick.
            wc.setVelocity(player.getLocation().getDirection().multiply(3.5));
            // The boolean metadata is attached under the plugin instance. Any handler that looks
            // up "wind_slash" can then tell this charge apart from an ordinary wind charge.
            wc.setMetadata("wind_slash",
                    new FixedMetadataValue(Test.getInstance(), true));

            // Particle trail
            new BukkitRunnable() {
                int t = 0; double angle = 0;
                @Override public void run() {
                    // t is compared before it is incremented, so trail ticks run for t = 0..25,
                    // which is 26 ticks. The task cancels on the 27th run, or sooner once the
                    // charge is dead.
                    if (t++ > 25 || wc.isDead()) { cancel(); return; }
                    // Crescent of particles orbiting the projectile
                    for (int i = 0; i < 4; i++) {
                        // Four cloud puffs 90° apart on a 0.3-block ring. Adding 0.6 rad to angle
                        // each tick makes the ring spin about one turn every 10 ticks.
                        double a = angle + i * Math.PI / 2;
                        w.spawnParticle(Particle.CLOUD,
                                wc.getLocation().add(Math.cos(a) * 0.3, 0, Math.sin(a) * 0.3),
                                2, 0, 0.05, 0, 0.04);
                    }
                    angle += 0.6;
                }
            }.runTaskTimer(Test.getInstance(), 0, 1);

            w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 1f, 1.4f);
        }
    }

    // ── 2. Gale Force ─────────────────────────────────────────────────────────
    // MASSIVE gust of wind — launches mobs in the air
    public static class GaleForce extends Ability {
        public GaleForce() { super(Element.AIR, 2, "Gale Force",
                "Unleash a hurricane burst that blasts enemies into the sky.", 10); }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, 4.0, w);
            w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 1.8f, 0.5f);
            w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.2f, 0.4f);

            // The 14-tick delay lets the summoning circle play first. Every getLocation inside the
            // lambda is read when the task fires, so the blast centres on where the player stands
            // then, not where they cast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Shockwave + hurricane explosion
                VFXUtil.explosion(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, w);
                VFXUtil.shockwaveDual(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, 7.0, w);
                VFXUtil.screenFlash(player.getLocation(), 5);
                VFXUtil.cameraShakeArea(player.getLocation(), 12, 2);
                // Vortex column extension
                VFXUtil.vortex(player.getLocation(), Particle.CLOUD, 6.0, 30, 2.0, w);
                w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 2f, 0.3f);
                w.playSound(player.getLocation(), Sound.ENTITY_PHANTOM_AMBIENT, 1.5f, 0.3f);
                // The half-extents 8, 5, 8 give a 16×10×16 box around the player.
                for (Entity e : player.getNearbyEntities(8, 5, 8)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.damage(9.0, player);
                        // The launch points from the player out to the mob, is scaled to length 3,
                        // then gets +1.5 upward. For a mob 4 blocks due east at the same height
                        // this gives (3, 1.5, 0).
                        Vector launch = le.getLocation().subtract(player.getLocation()).toVector()
                                .normalize().multiply(3).add(new Vector(0, 1.5, 0));
                        le.setVelocity(launch);
                        // Particles around launched mob
                        le.getWorld().spawnParticle(Particle.CLOUD,
                                le.getLocation(), 30, 0.5, 1, 0.5, 0.1);
                    }
                }
                w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 2f, 0.3f);
            }, 14L);

            VFXUtil.castBurst(player, Particle.CLOUD, 24);
        }
    }

    // ── 3. Wind Step ──────────────────────────────────────────────────────────
    // Dash with trailing afterimages — hits nearby mobs at the end of the dash
    public static class WindStep extends Ability {
        public WindStep() { super(Element.AIR, 3, "Wind Step",
                "Become the wind itself — dash with afterimage clones.", 8); }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Cloned so the afterimages stay at the start point while the dash moves the player.
            Location from = player.getLocation().clone();

            // Afterimage clones at starting position
            for (int i = 0; i < 5; i++) {
                final int ii = i;
                // Five ghosts spawn at ticks 0, 2, 4, 6 and 8. They sit 72° apart on a 0.4-block
                // ring around the start point.
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    double a = Math.PI * 2 / 5 * ii;
                    Location ghost = from.clone().add(Math.cos(a) * 0.4, 0, Math.sin(a) * 0.4);
                    w.spawnParticle(Particle.CLOUD, ghost, 15, 0.2, 0.8, 0.2, 0.03);
                    w.spawnParticle(Particle.SWEEP_ATTACK, ghost.clone().add(0,1,0), 3, 0.2, 0.2, 0.2, 0);
                }, i * 2L);
            }

            // Rapid dash
            Vector dir = player.getLocation().getDirection().normalize().multiply(3);
            // Sets velocity at length 3 along the look direction. The amplifier 3 below is Speed
            // IV for 60 ticks (about 3 s).
            player.setVelocity(dir);
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.SPEED, 60, 3));

            // Trailing wind particles, then a damaging burst
            new BukkitRunnable() {
                int t = 0; double angle = 0;
                @Override public void run() {
                    // The trail runs while the old t is 0..12. On the run where the old t is 13,
                    // the burst fires at the player's position at that moment, and the task
                    // cancels.
                    if (t++ > 12) {
                        // Finish with burst
                        VFXUtil.explosion(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, w);
                        for (Entity e : player.getNearbyEntities(5, 3, 5)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                le.damage(12.0, player);
                                // The mob is pushed away from the player at length 2 plus 0.5
                                // upward. A mob 3 blocks north goes to (0, 0.5, 2) in x, y, z with
                                // north as -z, i.e. (0, 0.5, -2).
                                le.setVelocity(le.getLocation().subtract(player.getLocation())
                                        .toVector().normalize().multiply(2).add(new Vector(0, 0.5, 0)));
                            }
                        }
                        cancel(); return;
                    }
                    Location loc = player.getLocation();
                    for (int i = 0; i < 3; i++) {
                        double a = angle + i * Math.PI * 2 / 3;
                        w.spawnParticle(Particle.CLOUD,
                                loc.clone().add(Math.cos(a) * 0.4, 0.5 + t * 0.1, Math.sin(a) * 0.4),
                                3, 0.05, 0.05, 0.05, 0.04);
                    }
                    w.spawnParticle(Particle.SWEEP_ATTACK, loc.clone().add(0,0.8,0), 2, 0.3,0.3,0.3,0);
                    angle += 0.5;
                }
            }.runTaskTimer(Test.getInstance(), 0, 1);
            w.playSound(from, Sound.ENTITY_BREEZE_WIND_BURST, 1f, 1.8f);
        }
    }

    // ── 4. Cyclone ────────────────────────────────────────────────────────────
    // Self-sustained swirl — rotates around player, pulling and damaging mobs
    public static class Cyclone extends Ability {
        public Cyclone() { super(Element.AIR, 4, "Cyclone",
                "Manifest a self-sustaining cyclone that pulls and damages enemies.", 20); }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, 5, w);
            w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 2f, 0.3f);

            // The cyclone starts 14 ticks after the cast. castBurst on the last line of execute
            // runs right away, before this delayed task.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 6);

                new BukkitRunnable() {
                    int t = 0; double angle = 0;
                    @Override public void run() {
                        // The body runs for the old t = 0..80, 81 ticks. Inside the body t is
                        // 1..81.
                        if (t++ > 80) { cancel(); return; }
                        Location loc = player.getLocation();
                        // Spiral tornado around player
                        double pulsR = 2.0 + Math.sin(t * 0.1) * 1.0;
                        for (int arm = 0; arm < 5; arm++) {
                            double a = angle + arm * Math.PI * 2 / 5;
                            // Nine heights from 0 to 4 on each of five arms give 45 clouds per
                            // tick. r shrinks to half the pulsing radius at the top, because 1 -
                            // 4/8 = 0.5.
                            for (double y = 0; y <= 4.0; y += 0.5) {
                                double r = pulsR * (1 - y / 8.0);
                                w.spawnParticle(Particle.CLOUD,
                                        loc.clone().add(Math.cos(a) * r, y, Math.sin(a) * r),
                                        1, 0.05, 0.05, 0.05, 0.02);
                            }
                        }
                        // Pull + damage nearby entities every 8 ticks
                        if (t % 8 == 0) {
                            for (Entity e : player.getNearbyEntities(4, 4, 4)) {
                                if (e instanceof LivingEntity le && !e.equals(player)) {
                                    le.damage(3.5, player);
                                    le.addPotionEffect(new PotionEffect(
                                            PotionEffectType.SLOWNESS, 10, 0));
                                    // Pull toward player
                                    Vector pull = loc.toVector().subtract(le.getLocation().toVector())
                                            .normalize().multiply(0.5).add(new Vector(0, 0.2, 0));
                                    le.setVelocity(pull);
                                }
                            }
                        }
                        // Reapplied every tick with a 15-tick duration, so Speed III holds for the
                        // whole cyclone and wears off about 15 ticks after it ends.
                        player.addPotionEffect(new PotionEffect(
                                PotionEffectType.SPEED, 15, 2));
                        // 0.16 rad per tick turns the arms once every ~39 ticks.
                        angle += 0.16;
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);
            }, 14L);
            VFXUtil.castBurst(player, Particle.CLOUD, 30);
        }
    }

    // ── 5. Tornado ────────────────────────────────────────────────────────────
    // LEVEL 5 — Rises a full tornado, digs a crater and flings enemies
    public static class Tornado extends Ability {
        public Tornado() { super(Element.AIR, 5, "Tornado",
                "An F5 tornado tears through the surface, shredding earth and flinging all foes.", 30); }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();

            // Devastating summoning circle - larger than other abilities
            VFXUtil.summoningCircle(player.getLocation(), Particle.CLOUD, Particle.SWEEP_ATTACK, 8.0, w);

            // Multi-layered audio: deep rumble + wind scream + anticipatory tension
            w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.8f, 1.5f);
            w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 2f, 0.2f);
            w.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 1.2f);

            // Screen shake area
            VFXUtil.cameraShakeArea(player.getLocation(), 30.0, 3);
            VFXUtil.castBurst(player, Particle.CLOUD, 30);

            // The 16-tick delay gives the circle and sounds time before the crater. The player's
            // position is read again when the task fires.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Pre-tornado crater effect
                VFXUtil.screenFlash(player.getLocation(), 12);
                VFXUtil.digCrater(player.getLocation(), 7, Material.AIR, Material.GRAVEL);
                // The block below the player is read after digCrater has run, so the debris shows
                // whatever block sits there at that moment.
                w.spawnParticle(Particle.BLOCK, player.getLocation(), 120, 2, 2, 2, 0.4,
                        w.getBlockAt(player.getLocation().clone().add(0,-1,0)).getBlockData());

                new BukkitRunnable() {
                    int t = 0; double angle = 0;
                    @Override public void run() {
                        // The body runs for the old t = 0..100, 101 ticks. Inside the body t is
                        // 1..101.
                        if (t++ > 100) { cancel(); return; }
                        Location loc = player.getLocation();

                        // TORNADO — grows and swirls: multiple particle layers
                        double maxH = Math.min(t * 0.12, 14.0);
                        for (int arm = 0; arm < 5; arm++) {
                            double baseAngle = angle + arm * Math.PI * 2 / 5;
                            // The loop is strict (<), so at t = 1 (maxH 0.12) only y = 0 is drawn,
                            // and the funnel adds one layer per 0.4 of growth.
                            for (double y = 0; y < maxH; y += 0.4) {
                                // Radius is 6.5 at the ground and tapers toward 0.5 as y nears
                                // maxH. Because a also gains 0.2 rad per block of height, each arm
                                // twists into a spiral.
                                double r = (1 - y / maxH) * 6 + 0.5;
                                double a = baseAngle + y * 0.2;
                                // Outer cloud funnel
                                w.spawnParticle(Particle.CLOUD,
                                        loc.clone().add(Math.cos(a) * r, y, Math.sin(a) * r),
                                        1, 0.1, 0.05, 0.1, 0.04);
                                // Inner sweep debris
                                if (y < 2) {
                                    w.spawnParticle(Particle.SWEEP_ATTACK,
                                            loc.clone().add(Math.cos(a) * r, y, Math.sin(a) * r),
                                            1, 0, 0, 0, 0);
                                }
                            }
                        }
                        // Intense damage + suction
                        if (t % 4 == 0) {
                            // The 8, 12, 8 half-extents give a 16×24×16 box, tall enough to reach
                            // mobs already flung upward.
                            for (Entity e : player.getNearbyEntities(8, 12, 8)) {
                                if (e instanceof LivingEntity le && !e.equals(player)) {
                                    le.damage(5.0, player);
                                    // Strong suction pull toward center
                                    Vector pull = loc.toVector().subtract(le.getLocation().toVector())
                                            .setY(2).normalize().multiply(0.9);
                                    le.setVelocity(pull);
                                    // Slowness V for 20 ticks, reapplied every 4 ticks. It stays
                                    // on mobs for as long as they remain in the box.
                                    le.addPotionEffect(new PotionEffect(
                                            PotionEffectType.SLOWNESS, 20, 4));
                                }
                            }
                        }
                        // 0.18 rad per tick turns the funnel once every ~35 ticks.
                        angle += 0.18;
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);

                w.playSound(player.getLocation(), Sound.ENTITY_BREEZE_WIND_BURST, 2f, 0.3f);
                w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 2f, 0.4f);
            }, 16L);
        }
    }
}
