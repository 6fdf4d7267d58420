/*
 * Defines five nature-element abilities, tiers one to five, each a nested Ability subclass whose
 * execute acts on the casting player's world, and getAll hands out one fresh instance of each in
 * tier order. Each execute plays its sounds and visuals at once, then uses the Bukkit scheduler
 * for delayed tasks and per-tick runnables that cancel themselves after a fixed tick count. Damage
 * and debuffs go only to living entities other than the caster, credited to the caster. Durations
 * are in server ticks, 20 per second.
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
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * 5 nature abilities.
 */
public class NatureAbilities {

    /**
     * Builds new ability objects on every call; List.of returns an unmodifiable list, so callers
     * cannot add or remove entries.
     */
    public List<Ability> getAll() {
        return List.of(new VineSnare(), new ThornBarrage(), new Overgrowth(), new SporeCloud(), new AncientGrove());
    }

    /** TIER 1 — VINE SNARE — root the nearest enemy with a vine whip. CD: 7s */
    public static class VineSnare extends Ability {
        /**
         * The final constructor argument is the cooldown, 7, matching the class comment.
         */
        public VineSnare() { super(Element.NATURE, 1, "Vine Snare", "Lash out a vine whip that roots the enemy completely.", 7); }

        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // dist holds a squared distance and starts at Double.MAX_VALUE, so the first living
            // entity found always becomes the candidate.
            Entity nearest = null; double dist = Double.MAX_VALUE;
            // The search box reaches 20 blocks along each axis, so a target near a corner can be
            // farther than 20 blocks in straight-line distance.
            for (Entity e : p.getNearbyEntities(20, 20, 20)) {
                // Non-living entities such as items or arrows are skipped, and the caster is
                // excluded explicitly.
                if (e instanceof LivingEntity && !e.equals(p)) {
                    double dd = e.getLocation().distanceSquared(p.getLocation());
                    if (dd < dist) { dist = dd; nearest = e; }
                }
            }
            // Returns before any visual, damage or effect when nothing qualifies.
            if (nearest == null) { p.sendMessage("§cNo target!"); return; }
            LivingEntity target = (LivingEntity) nearest;

            Location from = p.getEyeLocation();
            // Aims one block above the target's feet so the vine line meets the body rather than
            // the ground.
            Location to = target.getLocation().add(0, 1, 0);
            VFXUtil.lightningWeb(from, to, w);

            // Unit direction scaled to half a block; seg is the number of whole half-block steps,
            // e.g. a 6.3 block gap gives 12 points from 0 to 5.5 blocks out.
            Vector step = to.toVector().subtract(from.toVector()).normalize().multiply(0.5);
            int seg = (int) (from.distance(to) / 0.5);
            for (int i = 0; i < seg; i++) {
                Location pt = from.clone().add(step.clone().multiply(i));
                w.spawnParticle(Particle.HAPPY_VILLAGER, pt, 1, 0.05, 0.05, 0.05, 0);
                w.spawnParticle(Particle.COMPOSTER, pt, 2, 0.1, 0.1, 0.1, 0);
            }

            target.damage(6, p);
            // 100 ticks is five seconds; amplifier 7 is Slowness VIII.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 7));
            // For the same 100 ticks jump strength is multiplied by zero, so the target cannot
            // jump. A second snare on the target first takes off the modifier of the one before.
            AttributeInstance jump = target.getAttribute(Attribute.GENERIC_JUMP_STRENGTH);
            AttributeModifier root = new AttributeModifier(new NamespacedKey(Test.getInstance(), "vine_snare"), -1, AttributeModifier.Operation.MULTIPLY_SCALAR_1);
            jump.removeModifier(root);
            jump.addTransientModifier(root);
            // Runs 100 ticks after the cast, the same length as the slowness, so root and slow end
            // together.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> jump.removeModifier(root), 100L);
            w.playSound(p.getLocation(), Sound.BLOCK_BAMBOO_WOOD_BREAK, 1f, 0.5f);
            VFXUtil.castBurst(p, Particle.HAPPY_VILLAGER, 16);
        }
    }

    /** TIER 2 — THORN BARRAGE — fire 8 rapid thorns with poison. CD: 9s */
    public static class ThornBarrage extends Ability {
        public ThornBarrage() { super(Element.NATURE, 2, "Thorn Barrage", "Fire 8 venomous thorns that inject lethal poison.", 9); }

        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            VFXUtil.summoningCircle(p.getLocation(), Particle.HAPPY_VILLAGER, Particle.COMPOSTER, 2, w);
            w.playSound(p.getLocation(), Sound.BLOCK_BAMBOO_WOOD_BREAK, 1f, 1.5f);

            // Eight thorns are scheduled at ticks 0, 2, 4 up to 14 after the cast.
            for (int i = 0; i < 8; i++) {
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    // spread falls in [-0.125, 0.125) and the same value offsets x and z with half
                    // of it on y, e.g. 0.1 gives (0.1, 0.05, 0.1).
                    double spread = (Math.random() - 0.5) * 0.25;
                    Arrow thorn = p.launchProjectile(Arrow.class);
                    // The look direction is read when each thorn fires, so turning during the
                    // barrage steers the later thorns.
                    Vector dir = p.getLocation().getDirection().clone()
                        .add(new Vector(spread, spread * 0.5, spread));
                    // Normalizing after the offset keeps every thorn at the same speed of 3.2
                    // blocks per tick.
                    thorn.setVelocity(dir.normalize().multiply(3.2));
                    thorn.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);

                    // Tags the arrow with the key thorn_barrage set to true so other code can
                    // recognise it; nothing in this file reads it.
                    thorn.setMetadata("thorn_barrage", new FixedMetadataValue(Test.getInstance(), true));

                    new BukkitRunnable() {
                        int t = 0; double a = 0;
                        public void run() {
                            // The trail stops once the arrow is dead or after 21 runs, since t is
                            // compared before it increments, passing for 0 through 20.
                            if (t++ > 20 || thorn.isDead()) { cancel(); return; }
                            w.spawnParticle(Particle.COMPOSTER, thorn.getLocation(), 2, 0.05, 0.05, 0.05, 0);
                            w.spawnParticle(Particle.HAPPY_VILLAGER, thorn.getLocation(), 1, 0, 0, 0, 0);
                            a += 0.6;
                        }
                    }.runTaskTimer(Test.getInstance(), 0, 1);
                }, i * 2L);
            }
            // Runs immediately, before any scheduled thorn is launched.
            VFXUtil.castBurst(p, Particle.COMPOSTER, 20);
        }
    }

    /** TIER 3 — OVERGROWTH — nature channels into explosive regeneration and speed. CD: 20s */
    public static class Overgrowth extends Ability {
        public Overgrowth() { super(Element.NATURE, 3, "Overgrowth", "Channel nature's fury into explosive regeneration and power.", 20); }

        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            // 2400 ticks is two minutes; amplifier 1 means level II, so this gives Strength II,
            // Speed II, Regeneration IV and Absorption III.
            p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 2400, 1));
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2400, 1));
            p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 2400, 3));
            p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 2));
            w.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 0.5f);

            VFXUtil.summoningCircle(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, 3, w);
            VFXUtil.animatedPillar(p.getLocation(), Particle.HAPPY_VILLAGER, 5, w);
            VFXUtil.screenFlash(p.getLocation(), 4);

            new BukkitRunnable() {
                int t = 0; double angle = 0;
                public void run() {
                    // The particle aura lasts 121 ticks, about six seconds, far shorter than the
                    // buffs.
                    if (t++ > 120) { cancel(); return; }
                    for (int i = 0; i < 8; i++) {
                        // Eight points spaced a quarter pi apart form a full ring, and the whole
                        // ring turns by 0.08 radians each tick.
                        double a = angle + (Math.PI / 4) * i;
                        // Radius swings between 1.0 and 2.0 and height between -0.3 and 1.3
                        // blocks; adding i to each phase keeps the points out of step.
                        double r = 1.5 + Math.sin(t * 0.1 + i) * 0.5;
                        double h = 0.5 + Math.cos(t * 0.08 + i) * 0.8;
                        // The player's location is read every tick, so the ring follows the caster
                        // as they move.
                        w.spawnParticle(Particle.HAPPY_VILLAGER, p.getLocation().add(Math.cos(a) * r, h, Math.sin(a) * r), 2, 0.05, 0.05, 0.05, 0);
                        // A second, smaller point sits 0.2 radians ahead at 80 percent of the
                        // radius.
                        w.spawnParticle(Particle.COMPOSTER, p.getLocation().add(Math.cos(a + 0.2) * r * 0.8, h, Math.sin(a + 0.2) * r * 0.8), 1, 0, 0, 0, 0);
                    }
                    // Every tenth tick adds a ground circle and a burst two blocks above the
                    // player.
                    if (t % 10 == 0) {
                        VFXUtil.groundCircle(p.getLocation(), 2, Particle.HAPPY_VILLAGER, 16, w);
                        w.spawnParticle(Particle.COMPOSTER, p.getLocation().add(0, 2, 0), 10, 0.5, 0.3, 0.5, 0);
                    }
                    angle += 0.08;
                }
            }.runTaskTimer(Test.getInstance(), 0, 1);
        }
    }

    /** TIER 4 — SPORE CLOUD — massive AoE explosion of spores with heavy debuffs. CD: 18s */
    public static class SporeCloud extends Ability {
        public SporeCloud() { super(Element.NATURE, 4, "Spore Cloud", "Release a catastrophic spore explosion that devastates enemies.", 18); }

        @Override
        public void execute(Player p, PlayerData d) {
            World w = p.getWorld();
            VFXUtil.summoningCircle(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, 6, w);
            w.playSound(p.getLocation(), Sound.ENTITY_WARDEN_TENDRIL_CLICKS, 1f, 0.5f);
            w.playSound(p.getLocation(), Sound.ENTITY_GUARDIAN_ATTACK, 1.2f, 0.3f);
            VFXUtil.cameraShakeArea(p.getLocation(), 14, 2);

            // The explosion and cloud start 16 ticks after the cast, centered on where the player
            // stands at that moment.
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                VFXUtil.explosion(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, w);
                VFXUtil.shockwaveDual(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, 8, w);
                VFXUtil.screenFlash(p.getLocation(), 8);

                new BukkitRunnable() {
                    int t = 0;
                    public void run() {
                        // Runs 61 times, with t taking values 1 to 61 after the increment.
                        if (t++ > 60) { cancel(); return; }
                        Location loc = p.getLocation();
                        for (int i = 0; i < 10; i++) {
                            // Picks a random point within 7 blocks horizontally and 0 to 5 blocks
                            // up; both particle calls use the same point.
                            double a = Math.random() * Math.PI * 2, r = Math.random() * 7, h = Math.random() * 5;
                            w.spawnParticle(Particle.COMPOSTER, loc.clone().add(Math.cos(a) * r, h, Math.sin(a) * r), 2, 0.3, 0.3, 0.3, 0.01);
                            w.spawnParticle(Particle.HAPPY_VILLAGER, loc.clone().add(Math.cos(a) * r, h, Math.sin(a) * r), 1, 0.2, 0.2, 0.2, 0);
                        }
                        // Pulses fall on t = 6, 12 up to 60, ten in all, so an enemy inside the
                        // whole time takes up to 20 damage.
                        if (t % 6 == 0) {
                            // The 7 by 5 by 7 box matches the particle spread, so the visible
                            // cloud and the damaged area line up.
                            for (Entity e : p.getNearbyEntities(7, 5, 7)) {
                                if (e instanceof LivingEntity le && !e.equals(p)) {
                                    // Every debuff lasts at least 30 ticks, longer than the 6-tick
                                    // pulse gap, so they stay refreshed while a target remains
                                    // inside.
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 40, 0));
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 0));
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 40, 1));
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 60, 0));
                                    le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 30, 1));
                                    le.damage(2, p);
                                }
                            }
                        }
                    }
                }.runTaskTimer(Test.getInstance(), 0, 1);
            }, 16L);
            // Runs immediately, before the delayed explosion above.
            VFXUtil.castBurst(p, Particle.COMPOSTER, 24);
        }
    }

    /** TIER 5 — ANCIENT GROVE — roots erupt from the ground to crush and launch enemies.
     *  Phase 1 (t+0):  summoning circle + dragon growl, bamboo and ravager sounds, camera shake
     *  Phase 2 (t+20): screenFlash + digCrater + root trunks erupt one after another along a spiral
     *  Phase 3 (t+58): second shockwave with sonic boom, deals extra AoE damage
     *  CD: 28s */
    public static class AncientGrove extends Ability {
        public AncientGrove() { super(Element.NATURE, 5, "Ancient Grove", "Ancient roots tear open the earth — a mossy crater swallows all life.", 28); }

        @Override
        public void execute(Player p, final PlayerData d) {
            // Declared final so the nested lambdas and scheduled tasks can capture it.
            final World w = p.getWorld();

            // Phase 1 — summoning circle, roars
            VFXUtil.summoningCircle(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, 9, w);
            w.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.8f, 0.5f);
            w.playSound(p.getLocation(), Sound.BLOCK_BAMBOO_WOOD_BREAK, 2f, 0.2f);
            w.playSound(p.getLocation(), Sound.ENTITY_RAVAGER_ROAR, 1.5f, 0.4f);
            // Everything in phase 1 runs at once on the cast tick.
            VFXUtil.cameraShakeArea(p.getLocation(), 30, 3);
            VFXUtil.castBurst(p, Particle.COMPOSTER, 30);

            // Phase 2 — detonation, dig the roots
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                // Phase 2 begins 20 ticks after the cast.
                VFXUtil.screenFlash(p.getLocation(), 12);
                // Dig crater to plant roots
                VFXUtil.digCrater(p.getLocation(), 8, Material.MOSSY_COBBLESTONE, Material.ROOTED_DIRT);

                // Erupt root trunks from 9 points on a widening spiral, one at a time
                for (int i = 0; i < 9; i++) {
                    // Copies the loop counter into a final local so each scheduled lambda keeps
                    // its own index.
                    final int idx = i;
                    Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                        // Angle steps by 40 degrees and radius by 1.1 blocks, so trunk 0 sits 2.0
                        // blocks out at angle 0 and trunk 8 sits 10.8 blocks out at 320 degrees.
                        double a = (Math.PI * 2 / 9) * idx;
                        double r = 2.0 + idx * 1.1;
                        // The player's position is read when each trunk fires, so the spiral
                        // follows a moving caster.
                        Location root = p.getLocation().clone().add(Math.cos(a) * r, 0, Math.sin(a) * r);

                        // Place log column from crater floor upward
                        int height = 2 + (int)(Math.random() * 3);
                        for (int h = 0; h < height; h++) {
                            Block lb = w.getBlockAt(root.getBlockX(), root.getBlockY() + h, root.getBlockZ());
                            // Only air is replaced, so existing blocks are never overwritten;
                            // passing false skips physics updates for the placed log.
                            if (lb.getType() == Material.AIR) lb.setType(Material.OAK_LOG, false);
                        }
                        // VFX: root eruption bloom
                        VFXUtil.animatedPillar(root, Particle.COMPOSTER, 6, w);
                        VFXUtil.shockwave(root, Particle.COMPOSTER, 3.0, 20, w);
                        // Pitch rises by 0.05 per trunk, from 0.3 for the first to 0.7 for the
                        // ninth.
                        w.playSound(root, Sound.BLOCK_BAMBOO_WOOD_BREAK, 1.5f, 0.3f + (float)(idx * 0.05));

                        // Per-trunk damage: poison + slowness + upward knock
                        for (Entity e : w.getNearbyEntities(root, 3, 4, 3)) {
                            if (e instanceof LivingEntity le && !e.equals(p)) {
                                // Each hit deals 7 damage, Poison III and Slowness IV for 60
                                // ticks.
                                le.damage(7.0, p);
                                le.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 60, 2));
                                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 3));
                                // Velocity is replaced, not added, so any horizontal motion is
                                // cancelled and the target is thrown straight up.
                                le.setVelocity(new Vector(0, 1.8, 0));
                            }
                        }
                    }, idx * 4L); // staggered eruption (4 ticks apart)
                }

                // Phase 3 — massive second shockwave after all trunks erupted
                Bukkit.getScheduler().runTaskLater(Test.getInstance(), () -> {
                    // Phase 3 fires 38 ticks into phase 2, 58 after the cast and 6 ticks after the
                    // last trunk; it deals a flat 12 damage to every living entity within 10 by 6
                    // by 10 of the player.
                    VFXUtil.shockwaveDual(p.getLocation(), Particle.COMPOSTER, Particle.HAPPY_VILLAGER, 14, w);
                    w.playSound(p.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 1.5f, 0.4f);
                    // Extra AoE damage in range
                    for (Entity e : p.getNearbyEntities(10, 6, 10)) {
                        if (e instanceof LivingEntity le && !e.equals(p)) le.damage(12.0, p);
                    }
                }, 38L);

            }, 20L);
        }
    }
}
