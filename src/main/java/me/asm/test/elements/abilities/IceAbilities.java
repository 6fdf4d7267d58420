/*
 * Defines five ice-element abilities, each a nested Ability subclass whose execute(Player,
 * PlayerData) plays VFXUtil particle and sound effects and then damages, slows, pushes or freezes
 * living entities near the caster. getAll creates one instance of each, from IceShard to
 * AbsoluteZero. Timing runs on Bukkit's scheduler. One-shot runTaskLater calls hold the hit back
 * until a charge-up effect has played. Per-tick BukkitRunnables animate rings and vortices until a
 * counter passes its limit and cancels them. None of the abilities reads the PlayerData argument.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Holds no state of its own, only getAll and the five nested ability classes.
 */
public class IceAbilities {

    /**
     * List.of gives an immutable list, and each call builds fresh ability instances, so callers
     * never share instances across calls.
     */
    public List<Ability> getAll() {
        return List.of(
            new IceShard(), new FrostWave(), new CryoShield(), new Blizzard(), new AbsoluteZero()
        );
    }

    public static class IceShard extends Ability {
        public IceShard() {
            // The second constructor argument runs from 1 to 5 across the five ice abilities, in
            // the same order as getAll.
            super(Element.ICE, 1, "Ice Shard",
                "Launch a crystal spear that shatters on impact.", 5);
        }
        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // Charge-up: frost rings
            VFXUtil.castBurst(p, Particle.SNOWFLAKE, 20);
            VFXUtil.groundCircle(p.getLocation(), 1.5, Particle.SNOWFLAKE, 24, w);
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 1f, 1.4f);
            // The launch velocity is the caster's unit look vector scaled by 2.4. VFXUtil calls
            // the lambda with a living entity, which then gets the debuffs and shatter effects.
            VFXUtil.launchBlockProjectile(p, Material.PACKED_ICE,
                p.getLocation().getDirection().multiply(2.4), 8.0, le -> {
                    // Durations are in ticks (20 per second) and amplifiers count from zero, so
                    // this is Slowness IV for 4 seconds, followed by Weakness II for 2 seconds.
                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 3));
                    le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1));
                    // Heavy shatter burst
                    le.getWorld().spawnParticle(Particle.SNOWFLAKE, le.getLocation(), 60, 0.8, 1.5, 0.8, 0.05);
                    le.getWorld().spawnParticle(Particle.ITEM_SNOWBALL, le.getLocation(), 20, 0.5, 0.5, 0.5, 0.0);
                    le.getWorld().spawnParticle(Particle.FLASH, le.getLocation(), 1, 0.0, 0.0, 0.0, 0.0);
                    le.getWorld().playSound(le.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.5f, 1.5f);
                    le.getWorld().playSound(le.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 1f, 1f);
                });
        }
    }

    public static class FrostWave extends Ability {
        public FrostWave() {
            super(Element.ICE, 2, "Frost Wave",
                "Release a shattering wall of ice crystals.", 10);
        }
        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // Charge-up: magic circle
            VFXUtil.summoningCircle(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 4.0, w);
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 1.5f, 0.5f);
            w.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.5f, 0.3f);
            // The blast fires 14 ticks (0.7 s) after the charge-up. runTaskLater returns at once,
            // so castBurst at the end of execute plays before the blast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Crystal shockwaves outward
                VFXUtil.shockwaveDual(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 7.0, w);
                VFXUtil.explosion(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, w);
                VFXUtil.screenFlash(p.getLocation(), 6.0);
                // Expanding ring of flying shards
                for (double y : new double[]{0.1, 0.6, 1.2}) {
                    // Each of the three heights gets its own per-tick timer, so the three rings
                    // expand side by side.
                    new BukkitRunnable() {
                        double r = 0;
                        public void run() {
                            // r steps 0, 0.4, …, about 6.8, giving roughly 18 ticks of rings. The
                            // timer cancels once r passes 7.
                            if (r > 7) { cancel(); return; }
                            for (int i = 0; i < 28; i++) {
                                // 28 points spaced 2π/28 apart, about 12.9 degrees each. The
                                // centre is re-read every tick, so the ring follows the caster.
                                double a = Math.PI * 2 / 28 * i;
                                w.spawnParticle(Particle.SNOWFLAKE,
                                    p.getLocation().clone().add(r * Math.cos(a), y, r * Math.sin(a)),
                                    2, 0.0, 0.1, 0.0, 0.01);
                            }
                            r += 0.4;
                        }
                    }.runTaskTimer(Test.getInstance(), 0L, 1L);
                }
                // The half-sizes give a 12×8×12 box around the caster. Non-living entities and the
                // caster are skipped.
                for (Entity e : p.getNearbyEntities(6, 4, 6)) {
                    if (e instanceof LivingEntity le && !e.equals(p)) {
                        // Passing p as the source credits the caster with the 9 damage.
                        le.damage(9.0, p);
                        le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 80, 2));
                        le.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 60, 1));
                        le.getWorld().spawnParticle(Particle.SNOWFLAKE, le.getLocation(), 30, 0.5, 1.0, 0.5, 0.03);
                    }
                }
                w.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 2f, 0.8f);
            }, 14L);
            VFXUtil.castBurst(p, Particle.SNOWFLAKE, 20);
        }
    }

    public static class CryoShield extends Ability {
        public CryoShield() {
            super(Element.ICE, 3, "Cryo Shield",
                "Encase yourself in an ice fortress granting Resistance V.", 18);
        }
        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // Amplifier 4 is Resistance V, and 2000 ticks is 100 seconds, far longer than the
            // 101-tick orbit animation below.
            p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 2000, 4));
            // The "cryo_shield" flag is stored under this plugin, and nothing in this class reads
            // or clears it.
            p.setMetadata("cryo_shield", new FixedMetadataValue(Test.getInstance(), true));
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 2f, 0.5f);
            VFXUtil.summoningCircle(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 2.5, w);
            VFXUtil.animatedPillar(p.getLocation(), Particle.SNOWFLAKE, 5.0, w);
            VFXUtil.screenFlash(p.getLocation(), 5);
            // Orbiting ice shards
            new BukkitRunnable() {
                int t = 0; double angle = 0;
                public void run() {
                    // The post-increment lets 101 ticks draw shards, with t from 1 to 101 inside
                    // the body. The timer cancels on the next tick.
                    if (t++ > 100) { cancel(); return; }
                    for (int i = 0; i < 6; i++) {
                        double a = angle + Math.PI * 2 / 6 * i;
                        // Height swings between -0.5 and 1.5. Offsetting the phase by i keeps the
                        // six shards at different heights.
                        double h = 0.5 + Math.sin(t * 0.08 + i) * 1.0;
                        w.spawnParticle(Particle.SNOWFLAKE,
                            p.getLocation().add(Math.cos(a) * 1.2, h, Math.sin(a) * 1.2),
                            2, 0.05, 0.05, 0.05, 0.01);
                        w.spawnParticle(Particle.ITEM_SNOWBALL,
                            p.getLocation().add(Math.cos(a) * 1.0, h, Math.sin(a) * 1.0),
                            1, 0, 0, 0, 0);
                    }
                    // Every 8th tick the orbit adds a 12-particle ground ring.
                    if (t % 8 == 0) VFXUtil.groundCircle(p.getLocation(), 1.5, Particle.SNOWFLAKE, 12, w);
                    // At 0.08 radians per tick, a full orbit takes about 79 ticks.
                    angle += 0.08;
                }
            }.runTaskTimer(Test.getInstance(), 0L, 1L);
        }
    }

    public static class Blizzard extends Ability {
        public Blizzard() {
            super(Element.ICE, 4, "Blizzard",
                "Conjure an icy vortex that imprisons all nearby enemies.", 20);
        }
        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // Charge-up: huge summoning circle + chant
            VFXUtil.summoningCircle(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 7.0, w);
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 2f, 0.3f);
            w.playSound(p.getLocation(), Sound.ENTITY_WITHER_AMBIENT, 1.2f, 0.4f);
            w.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.5f, 0.2f);
            VFXUtil.cameraShakeArea(p.getLocation(), 16, 2);
            // The vortex starts 16 ticks after the summoning circle and chant.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(p.getLocation(), 8);
                new BukkitRunnable() {
                    int t = 0; double angle = 0;
                    public void run() {
                        // The vortex runs for 121 ticks, about 6 seconds.
                        if (t++ > 120) { cancel(); return; }
                        // The location is re-read each tick, so the vortex and its pull follow the
                        // moving caster.
                        Location loc = p.getLocation();
                        // Spinning vortex of snowflakes
                        for (int arm = 0; arm < 3; arm++) {
                            double a = angle + Math.PI * 2 / 3 * arm;
                            // Height climbs by 0.08 per tick up to 2.32, then drops back to 0
                            // every 30 ticks, so the spirals appear to rise.
                            double y = (t % 30) * 0.08;
                            // The arm radius pulses between 2 and 4 blocks.
                            double r = 3.0 + Math.sin(t * 0.1) * 1.0;
                            w.spawnParticle(Particle.SNOWFLAKE,
                                loc.clone().add(Math.cos(a) * r, y, Math.sin(a) * r),
                                3, 0.1, 0.1, 0.1, 0.03);
                            w.spawnParticle(Particle.ITEM_SNOWBALL,
                                loc.clone().add(Math.cos(a + 0.3) * r * 0.8, y, Math.sin(a + 0.3) * r * 0.8),
                                1, 0, 0, 0, 0);
                        }
                        // Periodic pull & damage
                        if (t % 8 == 0) {
                            for (Entity e : p.getNearbyEntities(7, 5, 7)) {
                                if (e instanceof LivingEntity le && !e.equals(p)) {
                                    le.damage(4.0, p);
                                    // This 30-tick Slowness V is renewed every 8 ticks, so targets
                                    // stay slowed until the vortex ends.
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 4));
                                    // The vector points from the entity toward the caster,
                                    // normalised to length 0.35. For example, a mob 5 blocks east
                                    // on level ground gets roughly (-0.35, 0, 0).
                                    Vector pull = loc.toVector().subtract(le.getLocation().toVector()).normalize().multiply(0.35);
                                    // setVelocity replaces the entity's current motion rather than
                                    // adding to it.
                                    le.setVelocity(pull);
                                }
                            }
                        }
                        angle += 0.14;
                    }
                }.runTaskTimer(Test.getInstance(), 0L, 1L);
            }, 16L);
            VFXUtil.castBurst(p, Particle.SNOWFLAKE, 30);
        }
    }

    public static class AbsoluteZero extends Ability {
        public AbsoluteZero() {
            super(Element.ICE, 5, "Absolute Zero",
                "Freeze the world. A crater of solid ice encases all foes. Caster immune.", 28);
        }
        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // Total freeze then crystal detonation
            VFXUtil.summoningCircle(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 9.0, w);
            w.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.5f, 1.5f);
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_HURT_FREEZE, 2f, 0.2f);
            w.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.5f, 0.5f);
            VFXUtil.cameraShakeArea(p.getLocation(), 30, 3);
            VFXUtil.castBurst(p, Particle.SNOWFLAKE, 30);
            // The implosion plays at 18 ticks and the detonation 8 ticks later, 26 ticks after the
            // cast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(p.getLocation(), 14);
                VFXUtil.implosion(p.getLocation(), Particle.SNOWFLAKE, 10.0, 40, w);
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    // Crystal detonation
                    VFXUtil.explosion(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, w);
                    VFXUtil.shockwaveDual(p.getLocation(), Particle.SNOWFLAKE, Particle.ITEM_SNOWBALL, 11.0, w);
                    // The freezing loop below runs after digCrater, so it sees whatever digCrater
                    // left at the caster's level.
                    VFXUtil.digCrater(p.getLocation(), 8, Material.PACKED_ICE, Material.BLUE_ICE);
                    // This scans a disk of radius 8 at the caster's block Y. The bound dx²+dz² ≤
                    // 64 keeps, for example, (8,0) but drops (6,6), where 72 > 64.
                    for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++) {
                        if (dx * dx + dz * dz <= 64) {
                            Block b = w.getBlockAt(p.getLocation().getBlockX() + dx,
                                p.getLocation().getBlockY(), p.getLocation().getBlockZ() + dz);
                            // Passing false skips physics updates when water turns to ice.
                            if (b.getType() == Material.WATER) b.setType(Material.ICE, false);
                            // Air becomes a snow layer with a 25% chance. Ice set by the previous
                            // line is no longer air, so a block never changes twice.
                            if (b.getType() == Material.AIR && Math.random() < 0.25) b.setType(Material.SNOW, false);
                        }
                    }
                    // The box is 20×12×20 around the caster at detonation time.
                    for (Entity e : p.getNearbyEntities(10, 6, 10)) {
                        if (e instanceof LivingEntity le && !e.equals(p)) {
                            le.damage(26.0, p);
                            le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 140, 9));
                            le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 3));
                            le.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0));
                            // Any current motion is overwritten with a downward push of 0.6.
                            le.setVelocity(new Vector(0, -0.6, 0));
                            le.getWorld().spawnParticle(Particle.SNOWFLAKE, le.getLocation(), 80, 1.0, 1.5, 1.0, 0.05);
                        }
                    }
                    w.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1f, 1.8f);
                    w.playSound(p.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.5f, 0.4f);
                }, 8L);
            }, 18L);
        }
    }
}
