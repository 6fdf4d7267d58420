/*
 * Defines five fire abilities and a getAll method that returns one instance of each. Every nested
 * class passes element, slot, name, description and a trailing integer to the Ability constructor
 * and overrides execute(Player, PlayerData). None of the execute methods reads the data argument.
 * Each one plays sounds, calls VFXUtil helpers, and schedules work on the plugin from
 * Test.getInstance(): delayed one-shot tasks through runTaskLater, and per-tick BukkitRunnable
 * timers that cancel themselves after a tick count or a condition. Damage and fire ticks go to
 * nearby LivingEntity targets other than the caster; Inferno and MeteorStrike also call
 * ElementalPassiveListener.applyFireEnvironment, and MeteorStrike changes blocks.
 */
package me.asm.test.elements.abilities;

import java.util.List;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.elements.Element;
import me.asm.test.listeners.ElementalPassiveListener;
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
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class FireAbilities {

    /**
     * Builds fresh ability instances on every call and wraps them in List.of, so callers get an
     * unmodifiable list in slot order 1 to 5.
     */
    public List<Ability> getAll() {
        return List.of(
                new FlameShot(), new FireDash(), new Inferno(),
                new FlameCloak(), new MeteorStrike()
        );
    }

    // ── FIRE SLOT 1 ── Flame Shot ─────────────────────────────────────────────

    public static class FlameShot extends Ability {
        public FlameShot() {
            super(Element.FIRE, 1, "Flame Shot",
                  "Hurl a blazing fireball with a fiery corona.", 5);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.FLAME, Particle.LAVA, 1.5, w);
            w.playSound(player.getLocation(), Sound.ENTITY_BLAZE_SHOOT,     1.4f, 0.7f);
            w.playSound(player.getLocation(), Sound.ENTITY_GHAST_SHOOT,     1.2f, 1.0f);
            w.playSound(player.getLocation(), Sound.ITEM_FIRECHARGE_USE,    1.2f, 1.2f);

            // The fireball is launched 8 ticks after the cast effects. Its direction is read
            // inside the lambda, so it follows where the player is facing when it fires, not at
            // cast time. That direction is scaled by 2.5.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                Fireball fb = player.launchProjectile(Fireball.class);
                fb.setDirection(player.getLocation().getDirection().multiply(2.5));
                fb.setIsIncendiary(true);
                fb.setYield(2.5f);
                // Trail while in flight
                new BukkitRunnable() {
                    int t = 0; double angle = 0;
                    public void run() {
                        // The trail lasts for at most 31 drawing ticks: t is compared before it is
                        // incremented, so the run that sees 31 cancels. It stops earlier once the
                        // fireball is dead, for example after it explodes.
                        if (t++ > 30 || fb.isDead()) { cancel(); return; }
                        Location fl = fb.getLocation();
                        for (int i = 0; i < 3; i++) {
                            // PI / 1.5 equals 2PI/3, so the three points sit 120 degrees apart on
                            // a 0.4 and 0.6 block circle. Adding 0.5 rad to angle each tick makes
                            // them rotate.
                            double a = angle + Math.PI / 1.5 * i;
                            w.spawnParticle(Particle.FLAME, fl.clone().add(Math.cos(a)*.4,0,Math.sin(a)*.4),
                                            2, 0,.05,0, .04);
                            w.spawnParticle(Particle.LAVA,  fl.clone().add(Math.cos(a)*.6,0,Math.sin(a)*.6),
                                            1, 0,0,0,0);
                        }
                        angle += 0.5;
                    }
                }.runTaskTimer(Test.getInstance(), 0L, 1L);
            }, 8L);

            // Runs right away, so this burst plays before the delayed launch.
            VFXUtil.castBurst(player, Particle.FLAME, 20);
        }
    }

    // ── FIRE SLOT 2 ── Fire Dash ──────────────────────────────────────────────

    public static class FireDash extends Ability {
        public FireDash() {
            super(Element.FIRE, 2, "Fire Dash",
                  "Ignite into a blazing sprint leaving devastation behind.", 8);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            Location start = player.getLocation().clone();
            // Normalizing before the scale makes the dash speed 2.2 whatever the pitch. Looking up
            // or down therefore sends part of that speed vertically.
            Vector dir = player.getLocation().getDirection().normalize().multiply(2.2);
            player.setVelocity(dir);

            w.playSound(start, Sound.ENTITY_BLAZE_SHOOT,          1.0f, 0.6f);
            w.playSound(start, Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 1.5f);
            VFXUtil.animatedPillar(start, Particle.FLAME, 4.0, w);
            VFXUtil.groundCrater(start, Particle.LAVA, w);

            new BukkitRunnable() {
                int t = 0; double angle = 0;
                public void run() {
                    // Particles and hits run for 15 ticks (t is 0 through 14 before the
                    // increment). The finale plays on the 16th run at the player's current
                    // position, not at start.
                    if (t++ > 14) {
                        VFXUtil.shockwaveDual(player.getLocation(), Particle.FLAME, Particle.LAVA, 3.5, w);
                        VFXUtil.screenFlash(player.getLocation(), 6.0);
                        w.playSound(player.getLocation(), Sound.ENTITY_BLAZE_AMBIENT, 1.5f, 0.5f);
                        cancel(); return;
                    }
                    Location loc = player.getLocation();
                    // Rising spiral flames around the player
                    for (int i = 0; i < 3; i++) {
                        // The increment has already happened here, so the flame height 0.5 + t*0.1
                        // climbs from 0.6 on the first tick to 2.0 on the last.
                        double a = angle + Math.PI * 2 / 3 * i;
                        w.spawnParticle(Particle.FLAME,
                                loc.clone().add(Math.cos(a)*.5, 0.5+t*0.1, Math.sin(a)*.5),
                                3, 0,0.05,0, .06);
                    }
                    w.spawnParticle(Particle.LAVA,       loc, 4, 0.3,0.1,0.3, 0);
                    w.spawnParticle(Particle.LARGE_SMOKE, loc, 6, 0.2,0.1,0.2, 0.02);

                    // Burn and damage entities along the path
                    for (Entity e : player.getNearbyEntities(2,1.5,2)) {
                        if (e instanceof LivingEntity le && !e.equals(player)) {
                            le.setFireTicks(100);
                            le.damage(2.0, player);
                        }
                    }
                    angle += 0.6;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);
        }
    }

    // ── FIRE SLOT 3 ── Inferno ────────────────────────────────────────────────

    public static class Inferno extends Ability {
        public Inferno() {
            super(Element.FIRE, 3, "Inferno",
                  "Summon a catastrophic ring of fire with a concussive shockwave.", 12);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            Location loc = player.getLocation();

            VFXUtil.summoningCircle(loc, Particle.FLAME, Particle.LAVA, 5.0, w);
            w.playSound(loc, Sound.ENTITY_BLAZE_AMBIENT, 2.0f, 0.4f);

            // loc is read at cast time, so the 14-tick-later effects and hits land where the
            // caster stood.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Massive explosion VFX — all layers
                VFXUtil.screenFlash(loc, 8.0);
                w.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 2.0f, 0.3f);
                w.playSound(loc, Sound.ENTITY_GHAST_DEATH,    1.5f, 0.4f);
                w.playSound(loc, Sound.ENTITY_BLAZE_AMBIENT,  2.0f, 0.3f);
                w.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1.8f, 0.5f);

                VFXUtil.explosion(loc, Particle.FLAME, Particle.LAVA, w);
                VFXUtil.shockwaveDual(loc, Particle.FLAME, Particle.LARGE_SMOKE, 7.0, w);
                VFXUtil.cameraShakeArea(loc, 12.0, 2);
                ElementalPassiveListener.applyFireEnvironment(loc);

                // Expanding flame rings at three heights
                for (double y : new double[]{0.1, 0.6, 1.2}) {
                    new BukkitRunnable() {
                        double r = 0;
                        public void run() {
                            // The radius grows 0.4 per tick from 0 and the ring stops once it
                            // passes 6, after about 16 ticks. Each ring has 32 points spaced
                            // 2PI/32 apart.
                            if (r > 6.0) { cancel(); return; }
                            for (int i = 0; i < 32; i++) {
                                double a = (Math.PI * 2 / 32) * i;
                                w.spawnParticle(Particle.FLAME,
                                        loc.clone().add(r*Math.cos(a), y, r*Math.sin(a)),
                                        2, 0,0.15,0, .08);
                            }
                            r += 0.4;
                        }
                    }.runTaskTimer(Test.getInstance(), 0L, 1L);
                }

                // Hit all nearby entities
                for (Entity e : w.getNearbyEntities(loc, 7,5,7)) {
                    if (e instanceof LivingEntity le && !e.equals(player)) {
                        le.setFireTicks(160);
                        le.damage(12.0, player);
                        // Per-entity fire burst
                        le.getWorld().spawnParticle(Particle.FLAME,   le.getLocation(), 30, 0.5,1.0,0.5, 0.1);
                        le.getWorld().spawnParticle(Particle.LAVA,    le.getLocation(), 10, 0.3,0.3,0.3, 0);
                    }
                }
            }, 14L);

            // Plays immediately, 14 ticks before the delayed blast above.
            VFXUtil.castBurst(player, Particle.FLAME, 24);
        }
    }

    // ── FIRE SLOT 4 ── Flame Cloak ────────────────────────────────────────────

    public static class FlameCloak extends Ability {
        public FlameCloak() {
            super(Element.FIRE, 4, "Flame Cloak",
                  "Envelop yourself in a raging fire shroud granting Strength.", 20);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // Strength with amplifier 1 (level II) for 2400 ticks, which is 120 seconds at the
            // normal 20 ticks per second. That is far longer than the 121-tick particle cloak
            // below.
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 2400, 1));
            player.setFireTicks(1);

            w.playSound(player.getLocation(), Sound.ENTITY_BLAZE_AMBIENT,           1.5f, 1.2f);
            w.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH,  1.0f, 0.8f);
            VFXUtil.summoningCircle(player.getLocation(), Particle.LAVA, Particle.FLAME, 2.0, w);
            VFXUtil.animatedPillar(player.getLocation(), Particle.FLAME, 5.0, w);
            VFXUtil.screenFlash(player.getLocation(), 5.0);

            new BukkitRunnable() {
                int t = 0; double angle = 0;
                public void run() {
                    // The cloak and its contact damage run 121 times, for t from 0 to 120, then
                    // cancel.
                    if (t++ > 120) { cancel(); return; }
                    // Raging symmetric spiral cloak
                    for (int arm = 0; arm < 3; arm++) {
                        // There are three arms 120 degrees apart, turning 0.12 rad per tick. Their
                        // flame height swings by plus or minus 0.3 around 0.7 through sin(t*0.05).
                        double a = angle + Math.PI * 2 / 3 * arm;
                        w.spawnParticle(Particle.FLAME,
                                player.getLocation().add(Math.cos(a), 0.7+Math.sin(t*0.05)*0.3, Math.sin(a)),
                                3, 0.05,0.05,0.05, .04);
                        w.spawnParticle(Particle.LAVA,
                                player.getLocation().add(Math.cos(a+0.3)*0.7, 1.2, Math.sin(a+0.3)*0.7),
                                1, 0,0,0,0);
                    }
                    // Lava drips at the feet
                    if (t % 5 == 0)
                        w.spawnParticle(Particle.LAVA, player.getLocation(), 2, 0.5,0.05,0.5,0);
                    // Contact damage: each tick, living non-caster entities within 1.5 blocks take
                    // 1 damage and get their fire ticks reset to 60.
                    for (Entity e : player.getNearbyEntities(1.5,1.5,1.5)) {
                        if (e instanceof LivingEntity le && !e.equals(player)) {
                            le.setFireTicks(60);
                            le.damage(1.0, player);
                        }
                    }
                    angle += 0.12;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);
        }
    }

    // ── FIRE SLOT 5 ── Meteor Strike ──────────────────────────────────────────

    public static class MeteorStrike extends Ability {
        public MeteorStrike() {
            super(Element.FIRE, 5, "Meteor Strike",
                  "Call down a colossal magma meteor. Craters the earth. Caster immune.", 30);
        }

        @Override
        public void execute(Player player, PlayerData data) {
            World w = player.getWorld();
            // A null set makes getTargetBlock treat only air as transparent, searching up to 50
            // blocks. Adding (0.5, 1, 0.5) moves the point to the center of the targeted block's
            // top face.
            Location target = player.getTargetBlock(null, 50).getLocation().add(0.5, 1, 0.5);

            // Shrinking doom ring
            new BukkitRunnable() {
                // The radius starts at 10 and drops 0.33 per tick. On run k the radius is 10 -
                // 0.33k, so run 29 draws at 0.43. Run 30 sees 0.1 and hits the r <= 0.2 check just
                // as t also reaches its limit. The result is 30 drawn rings.
                double r = 10; int t = 0;
                public void run() {
                    if (t++ > 30 || r <= 0.2) { cancel(); return; }
                    for (int i = 0; i < 16; i++) {
                        // Adding t * 0.25 spins the 16 ring points as the ring shrinks.
                        double a = (Math.PI * 2 / 16) * i + t * 0.25;
                        Location ring = target.clone().add(Math.cos(a)*r, 0, Math.sin(a)*r);
                        w.spawnParticle(Particle.FLAME, ring, 2, 0,0.05,0, .04);
                        w.spawnParticle(Particle.LAVA,  ring, 1, 0,0,0,0);
                    }
                    r -= 0.33;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);

            w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.5f);
            VFXUtil.castBurst(player, Particle.FLAME, 30);

            // The 30-tick delay lines the meteor's start up with the doom ring ending.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Meteor falling
                Location high = target.clone().add(0, 30, 0);
                new BukkitRunnable() {
                    Location pos = high.clone();
                    int t2 = 0;
                    public void run() {
                        // The meteor starts 30 blocks up and falls 0.65 per tick. After 47 steps
                        // (30 / 0.65 is about 46.2) it reaches target height and impacts, 77 ticks
                        // after the cast. The t2 cap of 70 is checked only while still above the
                        // target, so it acts as a safety stop.
                        if (pos.getY() <= target.getY() || t2++ > 70) {
                            // ── IMPACT ────────────────────────────────────────────────
                            // Multiple lightning strikes
                            w.strikeLightningEffect(target);
                            // The second bolt is offset by 2 blocks on x and z, so two flashes
                            // appear at impact. strikeLightningEffect shows the bolt only and does
                            // no damage.
                            w.strikeLightningEffect(target.clone().add(2,0,2));

                            VFXUtil.explosion(target, Particle.FLAME, Particle.LAVA, w);
                            VFXUtil.groundCrater(target, Particle.LAVA, w);
                            VFXUtil.shockwaveDual(target, Particle.FLAME, Particle.LARGE_SMOKE, 12.0, w);
                            VFXUtil.screenFlash(target, 16.0);
                            VFXUtil.cameraShakeArea(target, 35.0, 3);
                            ElementalPassiveListener.applyFireEnvironment(target);

                            // Permanent crater blocks
                            VFXUtil.digCrater(target, 7, Material.MAGMA_BLOCK, Material.OBSIDIAN);
                            // Checks a 7x7 square but keeps only cells with dx^2 + dz^2 <= 9,
                            // which gives 29 columns. Each column has a 45% chance, so about 13
                            // become lava.
                            for (int dx = -3; dx <= 3; dx++)
                                for (int dz = -3; dz <= 3; dz++)
                                    if (dx*dx+dz*dz <= 9 && Math.random() < 0.45) {
                                        // target is one block above the targeted block, so
                                        // getBlockY() - 2 is the layer just beneath the targeted
                                        // block.
                                        Block b = w.getBlockAt(
                                                target.getBlockX()+dx,
                                                target.getBlockY()-2,
                                                target.getBlockZ()+dz);
                                        // Only air or magma is replaced, so obsidian or other
                                        // solid blocks left by digCrater stay. Passing false sets
                                        // the lava without applying physics.
                                        if (b.getType() == Material.AIR || b.getType() == Material.MAGMA_BLOCK)
                                            b.setType(Material.LAVA, false);
                                    }

                            // Entity damage
                            for (Entity e : w.getNearbyEntities(target, 11, 7, 11)) {
                                if (e instanceof LivingEntity le && !e.equals(player)) {
                                    double d = e.getLocation().distance(target);
                                    // Damage falls off linearly with distance d and never drops
                                    // below 8. For example, d = 0 gives 30, d = 7 gives 15, and at
                                    // d of about 10.3 the result is already 8. Box corners can be
                                    // up to about 17 blocks away; past d = 14 the formula goes
                                    // negative and the floor of 8 applies.
                                    le.damage(Math.max(30.0 * (1.0 - d / 14.0), 8.0), player);
                                    le.setFireTicks(200);
                                }
                            }

                            w.playSound(target, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 2.0f, 0.3f);
                            w.playSound(target, Sound.ENTITY_ENDER_DRAGON_GROWL,       2.0f, 0.2f);
                            w.playSound(target, Sound.ENTITY_GENERIC_EXPLODE,          2.0f, 0.4f);
                            w.playSound(target, Sound.ENTITY_WITHER_SPAWN,             1.2f, 0.8f);
                            cancel(); return;
                        }

                        // VFX: massive flame column on approach
                        for (int i = 0; i < 5; i++) {
                            double a = t2 * 0.4 + (Math.PI*2/5)*i;
                            // The column radius is 2.0 - 0.03 * t2, so it shrinks from 1.97 to
                            // about 0.6 over the 47-step fall. The 0.2 floor would only matter at
                            // t2 = 60.
                            double r2 = Math.max(0.2, 2.0 - t2*0.03);
                            w.spawnParticle(Particle.FLAME,
                                    pos.clone().add(Math.cos(a)*r2, 0, Math.sin(a)*r2),
                                    5, 0.1,0.1,0.1, .07);
                            w.spawnParticle(Particle.LAVA,
                                    pos.clone().add(Math.cos(a)*r2, 0, Math.sin(a)*r2),
                                    2, 0,0,0, 0);
                        }
                        // Moves the same Location object down in place each tick, so the next
                        // run's impact check reads the new height.
                        pos.subtract(0, 0.65, 0);
                    }
                }.runTaskTimer(Test.getInstance(), 0L, 1L);

                // Plays at the meteor's starting point 30 blocks up, in the same delayed task that
                // starts the fall.
                w.playSound(high, Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 2.0f, 0.3f);
            }, 30L);
        }
    }
}
