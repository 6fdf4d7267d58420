/*
 * Defines five thunder abilities, levels 1 to 5, each an Ability subclass whose execute hits
 * living entities near the caster with lightning, damage, slowness and particle effects from
 * VFXUtil. Most abilities play their warning effects at once and then schedule the damaging part
 * with Bukkit's runTaskLater, owned by Test.getInstance(), so it runs some ticks later on the main
 * server thread. Locations and target lists are captured at cast time and used by the delayed
 * tasks. ThunderStep is the exception and does everything in the same tick. The private helper
 * findNearestEntity supplies the single target for ThunderStrike.
 */
package me.asm.test.elements.abilities;

import java.util.ArrayList;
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class ThunderAbilities {

    /**
     * Builds a new immutable list on every call with one fresh instance of each ability, in level
     * order.
     */
    public List<Ability> getAll() {
        return List.of(
            new ThunderStrike(), new ChainThunderStrike(),
            new ThunderStep(), new ThunderStomp(), new ThunderCataclysm()
        );
    }

    // ── Lv1 THUNDER STRIKE ────────────────────────────────────────────────

    public static class ThunderStrike extends Ability {
        public ThunderStrike() {
            super(Element.THUNDER, 1, "Thunder Strike",
                "Call triple lightning with devastating electric shockwaves.", 6);
        }
        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // The box reaches 20 blocks from the player on every axis, and the helper returns only
            // living entities other than the caster, or null.
            Entity target = findNearestEntity(player, 20);
            if (target == null) { player.sendMessage("§cNo target in range!"); return; }

            // The cast cannot fail because the helper only returns LivingEntity instances. The eye
            // location is captured now, so the strikes land where the target stood at cast time
            // even if it moves during the delay.
            Location loc = ((LivingEntity)target).getEyeLocation();

            // Pre-strike warning
            VFXUtil.animatedPillar(target.getLocation(), Particle.ELECTRIC_SPARK, 12, w);
            w.playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.5f, 1.2f);

            // A delay of 10 ticks is half a second at 20 ticks per second; the target reference is
            // kept, so the extra damage follows the entity wherever it is.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Triple strike
                w.strikeLightning(loc);
                w.strikeLightning(loc.clone().add(0.8, 0, 0.8));
                w.strikeLightning(loc.clone().add(-0.8, 0, -0.8));

                if (target instanceof LivingEntity le) {
                    // These 6 points, credited to the caster, come on top of whatever the three
                    // lightning bolts deal themselves.
                    le.damage(6, player);
                    // 40 ticks is two seconds; amplifier 3 is Slowness IV.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 3));
                }

                // Impact VFX
                VFXUtil.explosion(loc, Particle.ELECTRIC_SPARK, Particle.FLASH, w);
                VFXUtil.shockwaveDual(loc, Particle.ELECTRIC_SPARK, Particle.FLASH, 5, w);
                VFXUtil.screenFlash(loc, 8);
                w.playSound(loc, Sound.BLOCK_RESPAWN_ANCHOR_CHARGE, 1.5f, 1.5f);
                // The arc runs back to wherever the caster stands when the task fires, not where
                // they cast from.
                VFXUtil.lightningWeb(loc, player.getLocation(), w);

            }, 10L);

            // Runs immediately, because runTaskLater only schedules and returns, so the burst
            // comes before the strike.
            VFXUtil.castBurst(player, Particle.ELECTRIC_SPARK, 24);
        }
    }

    // ── Lv2 CHAIN THUNDER STRIKE ──────────────────────────────────────────

    public static class ChainThunderStrike extends Ability {
        public ChainThunderStrike() {
            super(Element.THUNDER, 2, "Chain Thunder",
                "Lightning arcs between 6 enemies, chaining catastrophically.", 14);
        }
        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            List<LivingEntity> targets = new ArrayList<>();
            // Every living entity in the 16-wide, 6-high half-extent box is collected, with no
            // limit on how many, and the caster is excluded.
            for (Entity nearby : player.getNearbyEntities(16, 6, 16))
                if (nearby instanceof LivingEntity && !nearby.equals(player))
                    targets.add((LivingEntity) nearby);

            if (targets.isEmpty()) { player.sendMessage("§cNo targets in range!"); return; }

            // Storm warning
            VFXUtil.summoningCircle(player.getLocation(), Particle.ELECTRIC_SPARK, Particle.FLASH, 3, w);
            w.playSound(player.getLocation(), Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2f, 0.7f);

            // The target list is fixed at cast time, so anything that walks in during the 12-tick
            // delay is not hit.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // The chain starts at the caster, and each arc goes from the previous target to
                // the next, so the list order decides the path drawn.
                Location prev = player.getLocation();
                for (LivingEntity le : targets) {
                    le.damage(9, player);
                    // 30 ticks with amplifier 5 is Slowness VI for 1.5 seconds.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 5));
                    w.strikeLightning(le.getLocation());
                    VFXUtil.lightningWeb(prev, le.getLocation(), w);
                    VFXUtil.explosion(le.getLocation(), Particle.ELECTRIC_SPARK, Particle.FLASH, w);
                    // Updated after this target's effects, so the next arc starts here.
                    prev = le.getLocation();
                }
                VFXUtil.screenFlash(player.getLocation(), 12);
                w.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 2f);
            }, 12L);

            VFXUtil.castBurst(player, Particle.ELECTRIC_SPARK, 30);
        }
    }

    // ── Lv3 THUNDER STEP ─────────────────────────────────────────────────

    public static class ThunderStep extends Ability {
        public ThunderStep() {
            super(Element.THUNDER, 3, "Thunder Step",
                "Teleport at lightning speed leaving afterimage craters.", 10);
        }
        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            Location from = player.getLocation().clone();
            // getDirection includes pitch, and setY below then flattens the Y. Looking 60° down
            // therefore moves the player only 14·cos60° = 7 blocks horizontally.
            Vector dir = player.getLocation().getDirection().normalize().multiply(14);
            // The destination is computed before dir is changed below.
            Location to = player.getLocation().clone().add(dir);
            // The destination keeps the caster's starting height whatever the pitch.
            to.setY(player.getLocation().getY());

            // Departure
            VFXUtil.explosion(from, Particle.ELECTRIC_SPARK, Particle.FLASH, w);
            VFXUtil.shockwave(from, Particle.ELECTRIC_SPARK, 4, 24, w);
            w.strikeLightning(from);

            player.teleport(to);
            // Vector.multiply changes dir in place, which is harmless only because dir was already
            // added to the destination above. The result is 14 × 0.12 = 1.68 blocks per tick along
            // the look direction.
            player.setVelocity(dir.multiply(0.12));
            // Speed IV for 1.5 seconds.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 30, 3));

            // Arrival
            VFXUtil.groundCrater(to, Particle.ELECTRIC_SPARK, w);
            w.strikeLightning(to);
            VFXUtil.shockwaveDual(to, Particle.ELECTRIC_SPARK, Particle.FLASH, 6, w);
            VFXUtil.screenFlash(to, 8);
            w.playSound(to, Sound.ENTITY_LIGHTNING_BOLT_IMPACT, 1.5f, 1.5f);

            // Queried after the teleport, so only entities within 3 blocks of the arrival point
            // are hit.
            for (Entity e : player.getNearbyEntities(3, 3, 3)) {
                if (e instanceof LivingEntity le && !e.equals(player)) {
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 6));
                    le.damage(4, player);
                    VFXUtil.lightningWeb(to, le.getLocation(), w);
                }
            }
        }
    }

    // ── Lv4 THUNDER STOMP ────────────────────────────────────────────────

    public static class ThunderStomp extends Ability {
        public ThunderStomp() {
            super(Element.THUNDER, 4, "Thunder Stomp",
                "Slam the ground with 20 lightning strikes in a catastrophic pulse.", 18);
        }
        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Captured once, so the flash, bolts and damage all centre on the cast point even if
            // the player moves in the 16 ticks before detonation.
            Location loc = player.getLocation();

            // Pre-detonation warning
            VFXUtil.summoningCircle(loc, Particle.ELECTRIC_SPARK, Particle.FLASH, 6, w);
            w.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2f, 0.5f);
            w.playSound(loc, Sound.ENTITY_WARDEN_SONIC_BOOM, 1.8f, 0.3f);
            VFXUtil.cameraShakeArea(loc, 20, 3);

            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // FLASH
                VFXUtil.screenFlash(loc, 14);
                VFXUtil.explosion(loc, Particle.ELECTRIC_SPARK, Particle.FLASH, w);

                // Scatter lightning
                for (int i = 0; i < 20; i++) {
                    // Lambdas can capture only effectively final variables, and i changes each
                    // iteration, so each task gets its own copy.
                    final int idx = i;
                    // Bolt idx fires idx × 2 ticks after the flash, from 0 to 38, so the ring
                    // sweeps round over about two seconds.
                    Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                        // The angles are spaced 2π/20, or 18°, apart. For idx 5 the angle is π/2,
                        // so cos is 0 and sin is 1, and the bolt lands r blocks along +Z. The
                        // radius r falls between 4 and 9.
                        double a = (Math.PI * 2 / 20) * idx;
                        double r = 4 + Math.random() * 5;
                        Location bolt = loc.clone().add(Math.cos(a)*r, 0, Math.sin(a)*r);
                        w.strikeLightning(bolt);
                        VFXUtil.explosion(bolt, Particle.ELECTRIC_SPARK, Particle.FLASH, w);
                    }, idx * 2L);
                }

                VFXUtil.shockwaveDual(loc, Particle.ELECTRIC_SPARK, Particle.FLASH, 12, w);

                // Damage is dealt at once, at the flash, not when the scattered bolts land.
                for (Entity e : w.getNearbyEntities(loc, 10, 5, 10)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.damage(15, player);
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 5));
                        // The knockback points away from the centre with a fixed upward part. For
                        // an entity 3 blocks east, the offset (3,0,0) normalizes to (1,0,0),
                        // scales to (1.5,0,0) and becomes (1.5,1,0).
                        le.setVelocity(le.getLocation().subtract(loc).toVector().normalize().multiply(1.5).add(new Vector(0, 1, 0)));
                    }
                }

                w.playSound(loc, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 2f, 0.4f);
                w.playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2f, 0.3f);
                w.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 2f, 0.5f);

            }, 16L);

            VFXUtil.castBurst(player, Particle.ELECTRIC_SPARK, 30);
        }
    }

    // ── Lv5 THUNDER CATACLYSM ────────────────────────────────────────────

    public static class ThunderCataclysm extends Ability {
        public ThunderCataclysm() {
            super(Element.THUNDER, 5, "Thunder Cataclysm",
                "Call down a cascade of lightning that scorches the earth into a crater.", 28);
        }
        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            Location center = player.getLocation();

            // 1. Pre-storm warning
            VFXUtil.summoningCircle(center, Particle.ELECTRIC_SPARK, Particle.FLASH, 10, w);
            w.playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2f, 0.5f);
            w.playSound(center, Sound.ENTITY_ENDER_DRAGON_GROWL, 1.5f, 1.8f);
            VFXUtil.cameraShakeArea(center, 35, 3);
            // Unlike the other abilities, the cast burst is played before scheduling rather than
            // after.
            VFXUtil.castBurst(player, Particle.ELECTRIC_SPARK, 30);

            // The storm fires 20 ticks, one second, after casting.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // 2. FLASH
                VFXUtil.screenFlash(center, 16);

                // 3. Dig crater
                VFXUtil.digCrater(center, 8, Material.NETHERRACK, Material.BLACKSTONE);
                // Covers a disc of radius 5, and each column has a 50% chance. For example dx 3,
                // dz 4 gives 25 and is included, while dx 4, dz 4 gives 32 and is skipped.
                for (int dx = -5; dx <= 5; dx++) for (int dz = -5; dz <= 5; dz++) {
                    if (dx*dx+dz*dz <= 25 && Math.random() < 0.5) {
                        // The block one below the centre's Y must be netherrack and the block at
                        // that Y must be air before fire is placed. The false argument skips
                        // physics updates to neighbouring blocks.
                        Block above = w.getBlockAt(center.getBlockX()+dx, center.getBlockY()-1, center.getBlockZ()+dz);
                        Block fire  = w.getBlockAt(center.getBlockX()+dx, center.getBlockY(),   center.getBlockZ()+dz);
                        if (above.getType() == Material.NETHERRACK && fire.getType() == Material.AIR)
                            fire.setType(Material.FIRE, false);
                    }
                }

                // 4. Lightning storm
                for (int i = 0; i < 12; i++) {
                    // The delay i × 3 is worked out outside the lambda, so i needs no final copy;
                    // bolts land from 0 to 33 ticks after the flash. The radius is uniform from 0
                    // to 9, so strikes cluster towards the centre.
                    Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                        double a = Math.random() * Math.PI * 2;
                        double r = Math.random() * 9;
                        Location lp = center.clone().add(Math.cos(a)*r, 0, Math.sin(a)*r);
                        w.strikeLightning(lp);
                    }, i * 3L);
                }

                // 5. Shockwaves + AOE
                VFXUtil.explosion(center, Particle.ELECTRIC_SPARK, Particle.FLASH, w);
                VFXUtil.shockwaveDual(center, Particle.ELECTRIC_SPARK, Particle.FLASH, 12, w);

                // This box is centred on `center`, like the crater and lightning, so the damage
                // area stays at the cast point if the player moved.
                for (Entity e : w.getNearbyEntities(center, 10, 6, 10)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        // 26 points, credited to the caster, on top of any lightning damage.
                        le.damage(26, player);
                        // Slowness III for three seconds.
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
                        // This replaces the entity's velocity, launching it straight up with no
                        // sideways push.
                        le.setVelocity(new Vector(0, 2.5, 0));
                    }
                }

                w.playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 2f, 0.3f);
                w.playSound(center, Sound.ENTITY_WARDEN_SONIC_BOOM, 2f, 0.5f);
                w.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 2f, 0.4f);

            }, 20L);
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private static Entity findNearestEntity(Player player, double range) {
        // Starting at Double.MAX_VALUE means the first living entity is always accepted. The
        // strict comparison keeps the earlier entity on a tie. Squared distances order entities
        // the same way as real distances while avoiding a square root.
        Entity nearest = null; double dist = Double.MAX_VALUE;
        for (Entity e : player.getNearbyEntities(range, range, range)) {
            if (e instanceof LivingEntity && !e.equals(player)) {
                double d = e.getLocation().distanceSquared(player.getLocation());
                if (d < dist) { dist = d; nearest = e; }
            }
        }
        return nearest;
    }
}
