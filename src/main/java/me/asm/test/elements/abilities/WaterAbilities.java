/*
 * Five water abilities, each casting its effect straight from execute with particles, sounds and
 * potion effects on the caster's world. getAll hands out new instances of them. Most abilities
 * then schedule Bukkit tasks owned by Test.getInstance(): a one-shot delay before the main effect,
 * and a per-tick BukkitRunnable that counts its own ticks and cancels itself. The runnables share
 * no state. Each reads player.getLocation() again on every tick, so the effect follows the caster
 * while it lasts.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WaterAbilities {

    /**
     * List.of gives an unmodifiable list, and each call builds new ability objects, ordered by the
     * second constructor argument from 1 to 5.
     */
    public List<Ability> getAll() {
        return List.of(
                new AquaBlast(), new TidalWave(), new Whirlpool(),
                new WaterShield(), new Tsunami()
        );
    }

    public static class AquaBlast extends Ability {
        public AquaBlast() { super(Element.WATER, 1, "Aqua Blast", "Blast a high-pressure water torpedo at your target.", 5); }
        @Override public void execute(Player player, PlayerData pd) {
            World w = player.getWorld();
            VFXUtil.castBurst(player, Particle.SPLASH, 20);
            VFXUtil.groundCircle(player.getLocation(), 1.5, Particle.DRIPPING_WATER, 20, w);
            w.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 1.4f, 1.4f);
            w.playSound(player.getLocation(), Sound.ENTITY_GUARDIAN_AMBIENT, 0.6f, 0.5f);
            w.playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_AMBIENT, 0.5f, 1.6f);
            ItemStack potionItem = new ItemStack(Material.SPLASH_POTION);
            // The cast relies on a SPLASH_POTION stack carrying PotionMeta. Setting the WATER base
            // type gives a thrown potion that adds no status effect of its own.
            PotionMeta potionMeta = (PotionMeta) potionItem.getItemMeta();
            potionMeta.setBasePotionType(PotionType.WATER);
            potionItem.setItemMeta(potionMeta);
            ThrownPotion tp = player.launchProjectile(ThrownPotion.class);
            tp.setItem(potionItem);
            tp.setVelocity(player.getLocation().getDirection().multiply(3.5));
            // The "aqua_blast" metadata only tags the projectile so that other code can recognize
            // it; nothing in this method reads it back.
            tp.setMetadata("aqua_blast", new FixedMetadataValue(Test.getInstance(), true));
            new BukkitRunnable() {
                int t = 0; double angle = 0;
                @Override public void run() {
                    // t++ tests the old value, so particles spawn on calls with t from 0 through
                    // 30, which is 31 ticks, and the task cancels on the 32nd. It also stops as
                    // soon as the potion lands and is dead.
                    if (t++ > 30 || tp.isDead()) { cancel(); return; }
                    for (int i = 0; i < 4; i++) {
                        // Four points a quarter turn apart sit on a 0.3-block ring around the
                        // potion. Adding 0.5 rad to angle each tick spins the ring.
                        double a = angle + (Math.PI / 2) * i;
                        w.spawnParticle(Particle.SPLASH, tp.getLocation().add(Math.cos(a)*0.3, 0, Math.sin(a)*0.3), 3, 0.05, 0.05, 0.05, 0.05);
                        // This sits inside the arm loop, so the centre gets 4 bubble calls of 2
                        // particles each per tick.
                        w.spawnParticle(Particle.BUBBLE, tp.getLocation(), 2, 0.1, 0.1, 0.1, 0.04);
                    }
                    angle += 0.5;
                }
            }.runTaskTimer(Test.getInstance(), 0, 1);
        }
    }

    public static class TidalWave extends Ability {
        public TidalWave() { super(Element.WATER, 2, "Tidal Wave", "Unleash a crushing wall of water that drowns enemies.", 12); }
        @Override public void execute(Player player, PlayerData pd) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.SPLASH, Particle.DRIPPING_WATER, 5.0, w);
            w.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 1.8f, 0.3f);
            w.playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.0f, 0.6f);
            w.playSound(player.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 1.2f, 0.4f);
            // The wave starts 14 ticks after the cast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 5.0);
                VFXUtil.cameraShakeArea(player.getLocation(), 12.0, 2);
                // Zeroing Y and normalizing keeps the wave on the horizontal plane whatever the
                // caster's pitch. dir is fixed once, while the origin is re-read each tick.
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                // Rotating dir 90 degrees about the vertical gives the sideways axis. For example,
                // dir (1,0,0) gives perp (0,0,1).
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX());
                new BukkitRunnable() {
                    double dist = 0;
                    @Override public void run() {
                        // dist grows 0.5 per tick, so the wall is drawn at dist 0, 0.5, up to 10,
                        // which is 21 ticks, before cancelling.
                        if (dist > 10) { cancel(); return; }
                        // The wall is a grid about 26 positions wide (side -5 to 5) and 13 tall (h
                        // 0 to 5) at 0.4 spacing, so roughly 340 positions per tick, each with two
                        // particle calls.
                        for (double side = -5; side <= 5; side += 0.4) {
                            for (double h = 0; h <= 5; h += 0.4) {
                                Location wl = player.getLocation().clone()
                                        .add(dir.clone().multiply(dist))
                                        .add(perp.clone().multiply(side)).add(0, h, 0);
                                w.spawnParticle(Particle.SPLASH, wl, 2, 0.1, 0.1, 0.1, 0.05);
                                w.spawnParticle(Particle.DRIPPING_WATER, wl, 1, 0.1, 0.1, 0.1, 0);
                            }
                        }
                        // The box has half-extents 6, 5, 6 around the wave front at foot level. A
                        // creature that stays inside across several ticks is damaged, slowed and
                        // pushed again on each of them.
                        for (Entity e : w.getNearbyEntities(
                                player.getLocation().clone().add(dir.clone().multiply(dist)), 6, 5, 6)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                le.damage(9.0, player);
                                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
                                // Knockback is 3.5 along the wave direction plus 0.5 upward,
                                // replacing the current velocity.
                                le.setVelocity(dir.clone().multiply(3.5).add(new Vector(0, 0.5, 0)));
                            }
                        }
                        dist += 0.5;
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);
                // This sound plays when the delayed task starts, not when the wave ends.
                w.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 2f, 0.2f);
            }, 14);
            // Although written last, this burst runs at once, 14 ticks before the wave.
            VFXUtil.castBurst(player, Particle.SPLASH, 24);
        }
    }

    public static class Whirlpool extends Ability {
        public Whirlpool() { super(Element.WATER, 3, "Whirlpool", "Conjure a massive whirlpool that drains the life of trapped enemies.", 18); }
        @Override public void execute(Player player, PlayerData pd) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.SPLASH, Particle.BUBBLE, 4.0, w);
            w.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 2f, 0.4f);
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 6.0);
                new BukkitRunnable() {
                    int t = 0; double angle = 0;
                    @Override public void run() {
                        // The swirl runs while t is 0 to 80, which is 81 ticks.
                        if (t++ > 80) { cancel(); return; }
                        Location loc = player.getLocation();
                        for (int arm = 0; arm < 4; arm++) {
                            double a = angle + (Math.PI / 2) * arm;
                            // The radius swings between 2 and 4 blocks as t advances.
                            double r = 3.0 + Math.sin(t * 0.15) * 1.0;
                            for (double y = 0; y <= 3; y += 0.5) {
                                // Radius shrinks with height to form a funnel. At y = 3 it is
                                // r*0.5. Adding y*0.3 to the angle twists each arm into a spiral.
                                double ri = r * (1.0 - y / 6.0);
                                w.spawnParticle(Particle.SPLASH, loc.clone().add(Math.cos(a+y*0.3)*ri, y, Math.sin(a+y*0.3)*ri), 2, 0.05,0.05,0.05,0.03);
                                w.spawnParticle(Particle.BUBBLE, loc.clone().add(Math.cos(a+y*0.3)*ri*0.8, y, Math.sin(a+y*0.3)*ri*0.8), 1, 0.05,0.05,0.05,0.02);
                            }
                        }
                        // t has already been incremented, so pulses fire at t = 8, 16, up to 80,
                        // ten in all.
                        if (t % 8 == 0) {
                            // The search is centred on the caster's current position, the same
                            // point loc holds this tick.
                            for (Entity e : player.getNearbyEntities(4, 3, 4)) {
                                if (e instanceof LivingEntity le && !e.equals(player)) {
                                    le.damage(3.0, player);
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20, 2));
                                    // The velocity points from the creature toward the caster at
                                    // 0.4 blocks per tick, drawing victims inward between pulses.
                                    Vector pull = loc.toVector().subtract(le.getLocation().toVector()).normalize().multiply(0.4);
                                    le.setVelocity(pull);
                                }
                            }
                        }
                        angle += 0.14;
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);
            }, 14);
            VFXUtil.castBurst(player, Particle.SPLASH, 28);
        }
    }

    public static class WaterShield extends Ability {
        public WaterShield() { super(Element.WATER, 4, "Water Shield", "Wrap yourself in regenerating water that repels attackers.", 20); }
        @Override public void execute(Player player, PlayerData pd) {
            World w = player.getWorld();
            // Both effects last 2000 ticks at amplifier 1 (level II), far longer than the 101-tick
            // visual and repel loop below.
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 2000, 1));
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 2000, 1));
            w.playSound(player.getLocation(), Sound.ENTITY_GENERIC_SPLASH, 1.5f, 0.5f);
            VFXUtil.summoningCircle(player.getLocation(), Particle.SPLASH, Particle.BUBBLE, 2.0, w);
            VFXUtil.animatedPillar(player.getLocation(), Particle.SPLASH, 4.0, w);
            VFXUtil.screenFlash(player.getLocation(), 4.0);
            new BukkitRunnable() {
                int t = 0; double angle = 0;
                @Override public void run() {
                    if (t++ > 100) { cancel(); return; }
                    for (int i = 0; i < 8; i++) {
                        double a = angle + (Math.PI / 4) * i;
                        // Each of the eight points bobs between heights -0.5 and 1.5. The phase
                        // offset i staggers them so the ring ripples rather than moving as one.
                        double h = 0.5 + Math.sin(t * 0.07 + i) * 1.0;
                        w.spawnParticle(Particle.SPLASH, player.getLocation().add(Math.cos(a)*1.2, h, Math.sin(a)*1.2), 3, 0.05,0.05,0.05,0.03);
                        w.spawnParticle(Particle.BUBBLE, player.getLocation().add(Math.cos(a)*0.9, h, Math.sin(a)*0.9), 1, 0, 0, 0, 0);
                    }
                    // Repel pulses fire at t = 6, 12, up to 96, sixteen in all, against creatures
                    // within 2 blocks on each axis.
                    if (t % 6 == 0) {
                        for (Entity e : player.getNearbyEntities(2, 2, 2)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                le.damage(3.0, player);
                                // The push points from the caster to the creature at speed 2, plus
                                // 0.5 upward.
                                le.setVelocity(le.getLocation().subtract(player.getLocation()).toVector().normalize().multiply(2).add(new Vector(0,0.5,0)));
                                le.getWorld().spawnParticle(Particle.SPLASH, le.getLocation(), 30, 0.3,0.5,0.3, 0.2);
                            }
                        }
                    }
                    angle += 0.08;
                }
            }.runTaskTimer(Test.getInstance(), 0, 1);
        }
    }

    public static class Tsunami extends Ability {
        public Tsunami() { super(Element.WATER, 5, "Tidal Surge", "Summon a colossal wave that carves a water trench through the earth.", 30); }
        @Override public void execute(Player player, PlayerData pd) {
            World w = player.getWorld();
            VFXUtil.summoningCircle(player.getLocation(), Particle.SPLASH, Particle.DRIPPING_WATER, 10.0, w);
            w.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.4f, 0.3f);
            w.playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.5f, 0.2f);
            w.playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.8f, 0.5f);
            VFXUtil.castBurst(player, Particle.SPLASH, 30);
            // Everything in this block runs 18 ticks after the cast.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.screenFlash(player.getLocation(), 14.0);
                VFXUtil.cameraShakeArea(player.getLocation(), 30.0, 3);
                Vector dir = player.getLocation().getDirection().setY(0).normalize();
                Vector perp = new Vector(-dir.getZ(), 0, dir.getX());
                // Carve the water trench
                for (int step = 0; step <= 25; step++) {
                    Location waveLoc = player.getLocation().clone().add(dir.clone().multiply(step));
                    VFXUtil.digCrater(waveLoc, 4, Material.WATER, Material.BLUE_ICE);
                }
                // Wall wave
                new BukkitRunnable() {
                    double dist = 0;
                    @Override public void run() {
                        // At 0.6 per tick, dist runs 0, 0.6, up to 27.6, which is 47 ticks, and
                        // the task cancels once it passes 28.
                        if (dist > 28) { cancel(); return; }
                        // The grid spans about 36 positions across (side -7 to 7) and 21 up (h 0
                        // to 8), around 750 positions per tick.
                        for (double side = -7; side <= 7; side += 0.4) {
                            for (double h = 0; h <= 8; h += 0.4) {
                                Location wl = player.getLocation().clone()
                                        .add(dir.clone().multiply(dist))
                                        .add(perp.clone().multiply(side)).add(0, h, 0);
                                w.spawnParticle(Particle.SPLASH, wl, 3, 0.15, 0.15, 0.15, 0.06);
                                w.spawnParticle(Particle.DRIPPING_WATER, wl, 1, 0.1, 0.1, 0.1, 0);
                                // Bubbles are added only to the rows at h 0, 0.4 and 0.8.
                                if (h < 1) w.spawnParticle(Particle.BUBBLE, wl, 2, 0.1, 0.05, 0.1, 0.02);
                            }
                        }
                        for (Entity e : w.getNearbyEntities(
                                player.getLocation().clone().add(dir.clone().multiply(dist)), 9, 8, 9)) {
                            if (e instanceof LivingEntity le && !e.equals(player)) {
                                // Each tick a creature spends inside the 9, 8, 9 box repeats the
                                // 22 damage, Slowness IV for 100 ticks, and a launch of 5 along
                                // dir plus 0.9 up.
                                le.damage(22.0, player);
                                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 3));
                                le.setVelocity(dir.clone().multiply(5).add(new Vector(0, 0.9, 0)));
                            }
                        }
                        dist += 0.6;
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);
                // Apply the water environment at the caster's location
                ElementalPassiveListener.applyWaterEnvironment(player.getLocation());
                w.playSound(player.getLocation(), Sound.ENTITY_ELDER_GUARDIAN_CURSE, 1.5f, 0.3f);
                w.playSound(player.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 2f, 0.2f);
            }, 18);
        }
    }
}
