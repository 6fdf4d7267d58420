package me.asm.test.vfx;

import java.util.function.Consumer;

import me.asm.test.Test;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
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
 * Central VFX engine for ability effects.
 */
public class VFXUtil {

    /** Handed to particles that need block data, such as BLOCK and DUST_PILLAR. */
    private static final BlockData PARTICLE_BLOCK = Material.STONE.createBlockData();

    /**
     * Spawns a particle handed in by a caller. One whose data type is BlockData gets
     * PARTICLE_BLOCK, since the server refuses such a particle without its data.
     */
    private static void spawn(World w, Particle particle, Location loc, int count,
                              double dx, double dy, double dz, double extra) {
        if (particle.getDataType() == BlockData.class) {
            w.spawnParticle(particle, loc, count, dx, dy, dz, extra, PARTICLE_BLOCK);
        } else {
            w.spawnParticle(particle, loc, count, dx, dy, dz, extra);
        }
    }

    /**
     * Cast burst: FLASH + ground ring + outward burst ring + pillar.
     */
    public static void castBurst(Player player, Particle particle, int count) {
        World w = player.getWorld();
        Location loc = player.getLocation();
        w.spawnParticle(Particle.FLASH, loc, 1, 0, 0, 0, 0);
        groundCircle(loc, 1.2, particle, 24, w);
        pillar(loc, 3.0, particle, w, 8);
        // Outward burst ring at waist height
        Location waist = loc.clone().add(0, 1.0, 0);
        for (int i = 0; i < count; i++) {
            // count points evenly spaced on a circle of radius 0.8; a count of 0 draws no ring.
            double a = (2 * Math.PI / count) * i;
            spawn(w, particle,
                    waist.clone().add(Math.cos(a) * 0.8, 0, Math.sin(a) * 0.8),
                    3, 0.0, 0.1, 0.0, 0.08);
        }
    }

    /**
     * Circle on the ground (flat disc in XZ plane, normal pointing up).
     */
    public static void groundCircle(Location center, double radius, Particle particle, int points, World w) {
        for (int i = 0; i < points; i++) {
            double a = (2 * Math.PI / points) * i;
            // Raised 0.05 so the ring sits just above the block surface.
            spawn(w, particle,
                    center.clone().add(Math.cos(a) * radius, 0.05, Math.sin(a) * radius),
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * Carve a bowl-shaped crater at the impact point.
     * Deeper at the center, rim gets rimMat, the rest of the floor gets floorMat.
     * Uses column-scan: looks from a few blocks above down to find a solid surface,
     * then removes blocks downward based on a bowl-shaped depth curve.
     */
    public static void digCrater(Location center, int radius, Material floorMat, Material rimMat) {
        World w = center.getWorld();
        // Works on whole block coordinates, so the crater is centred on the block that holds
        // center.
        int cx = center.getBlockX(), cy = center.getBlockY(), cz = center.getBlockZ();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double dist2d = Math.sqrt(dx * dx + dz * dz);
                // Skips corners so the footprint is a disc.
                if (dist2d > radius) continue;
                // Normalised 0→1 (center → edge)
                double normDist = dist2d / radius;
                // Depth curve: deepest at center, at least 1 at the edge
                int depth = (int) Math.max(1, Math.round((1.0 - normDist * normDist) * radius * 0.55));
                // The outer 28% of the radius gets rimMat.
                boolean isRim = normDist > 0.72;
                // Find surface Y
                int surfY = cy;
                // Looks from 3 above to 4 below the centre for the first solid block. If none is
                // found, the column starts at cy.
                for (int sy = cy + 3; sy >= cy - 4; sy--) {
                    Block test = w.getBlockAt(cx + dx, sy, cz + dz);
                    if (test.getType().isSolid()) { surfY = sy; break; }
                }
                // Covers depth + 1 blocks: depth blocks become air, and the lowest one takes the
                // floor or rim material.
                for (int dy = 0; dy <= depth; dy++) {
                    Block b = w.getBlockAt(cx + dx, surfY - dy, cz + dz);
                    // Bedrock is left in place, but the layers below it are still changed.
                    if (b.getType() == Material.BEDROCK) continue;
                    if (dy == depth) {
                        Material mat = isRim ? rimMat : floorMat;
                        // A null material leaves the bottom block as it is. The false flag skips
                        // physics updates for the block change.
                        if (mat != null) b.setType(mat, false);
                    } else {
                        b.setType(Material.AIR, false);
                    }
                }
            }
        }
    }

    /**
     * Ground-disturbance burst: explosion, scattered debris particles and smoke.
     * Call once at impact — self-contained burst, no continuous ticking needed.
     */
    public static void groundCrater(Location center, Particle debris, World w) {
        // Main blast
        w.spawnParticle(Particle.EXPLOSION, center, 3, 1.0, 0.3, 1.0, 0);
        w.spawnParticle(Particle.EXPLOSION_EMITTER, center, 1, 0, 0, 0, 0);
        // Scattered debris
        for (int i = 0; i < 30; i++) {
            // r is uniform, so debris clusters toward the centre.
            double a = Math.random() * Math.PI * 2;
            double r = Math.random() * 3.0;
            spawn(w, debris,
                    center.clone().add(Math.cos(a) * r, 0.1, Math.sin(a) * r),
                    3, 0.2, 0.5, 0.2, 0.1);
        }
        // Smoke puff
        w.spawnParticle(Particle.LARGE_SMOKE, center, 20, 1.0, 0.5, 1.0, 0.05);
    }

    /**
     * Expanding shockwave ring on the ground.
     * Grows outward from center each tick until maxRadius.
     */
    public static void shockwave(Location center, Particle particle, double maxRadius,
                                 int stepsPerRing, World w) {
        // Runs every tick, and r grows 0.5 per tick from 0.3. With maxRadius 5 that gives 10
        // rings. The point count is fixed, so gaps widen as the ring grows.
        new BukkitRunnable() {
            double r = 0.3;
            public void run() {
                if (r > maxRadius) { cancel(); return; }
                for (int i = 0; i < stepsPerRing; i++) {
                    double a = (2 * Math.PI / stepsPerRing) * i;
                    spawn(w, particle,
                            center.clone().add(Math.cos(a) * r, 0.1, Math.sin(a) * r),
                            1, 0, 0, 0, 0);
                }
                r += 0.5;
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Double expanding shockwave — an inner ring with an outer ring just behind it.
     */
    public static void shockwaveDual(Location center, Particle inner, Particle outer,
                                     double maxRadius, World w) {
        new BukkitRunnable() {
            double r = 0.3;
            public void run() {
                if (r > maxRadius) { cancel(); return; }
                // Four points per block of circumference, with at least 8. For r = 3 this gives 75
                // points.
                int pts = (int) (2 * Math.PI * r * 4);
                pts = Math.max(pts, 8);
                for (int i = 0; i < pts; i++) {
                    double a = (2 * Math.PI / pts) * i;
                    spawn(w, inner,
                            center.clone().add(Math.cos(a) * r, 0.05, Math.sin(a) * r),
                            1, 0, 0, 0, 0);
                    // Same angles, 0.3 further out.
                    spawn(w, outer,
                            center.clone().add(Math.cos(a) * (r + 0.3), 0.1, Math.sin(a) * (r + 0.3)),
                            1, 0, 0, 0, 0.02);
                }
                r += 0.45;
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Implosion ring: converges inward toward center.
     * Particles appear at random heights, radius shrinks from startRadius toward 0.
     */
    public static void implosion(Location center, Particle particle,
                                 double startRadius, int points, World w) {
        // r shrinks 0.3 per tick and stops at 0.1 or below. For startRadius 3 that is 10 ticks; a
        // start of 0.1 or less ends on the first tick.
        new BukkitRunnable() {
            double r = startRadius;
            public void run() {
                if (r <= 0.1) { cancel(); return; }
                for (int i = 0; i < points; i++) {
                    double a = (2 * Math.PI / points) * i;
                    // height computed separately so radial travel is unambiguous
                    double height = Math.random() * startRadius;
                    spawn(w, particle,
                            center.clone().add(Math.cos(a) * r, height, Math.sin(a) * r),
                            1, 0, 0, 0, 0);
                }
                r -= 0.3; // shrink inward
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Vertical pillar of particles (beam / column).
     */
    public static void pillar(Location base, double height, Particle particle, World w, int density) {
        // height × density points, 1/density apart. For height 3 and density 8 there are 24
        // points, from y 0 to 2.875.
        for (int i = 0; i < (int)(height * density); i++) {
            double y = (double) i / density;
            // slight x/z jitter for thickness
            double jitter = 0.25;
            spawn(w, particle,
                    base.clone().add((Math.random() - 0.5) * jitter, y, (Math.random() - 0.5) * jitter),
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * Animated pillar: grows upward over time.
     */
    public static void animatedPillar(Location base, Particle particle, double maxHeight, World w) {
        // Each tick draws only at the current height, which rises 0.4 per tick.
        new BukkitRunnable() {
            double y = 0;
            public void run() {
                if (y > maxHeight) { cancel(); return; }
                for (int i = 0; i < 6; i++) {
                    spawn(w, particle,
                            base.clone().add((Math.random() - 0.5) * 0.4, y, (Math.random() - 0.5) * 0.4),
                            2, 0.1, 0, 0.1, 0.0);
                }
                y += 0.4;
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Central explosion FX at impact.
     */
    public static void explosion(Location loc, Particle core, Particle debris, World w) {
        w.spawnParticle(Particle.FLASH, loc, 1, 0, 0, 0, 0);
        w.spawnParticle(Particle.EXPLOSION_EMITTER, loc, 2, 0.3, 0.3, 0.3, 0);
        // Radial burst in all directions
        spawn(w, core, loc, 60, 1.5, 1.5, 1.5, 0.2);
        // Debris pieces scatter
        spawn(w, debris, loc, 30, 1.0, 1.0, 1.0, 0.15);
        // Smoke
        w.spawnParticle(Particle.LARGE_SMOKE, loc, 20, 1.0, 0.5, 1.0, 0.05);
    }

    /**
     * Electric web: a line of electric sparks from one point to another.
     */
    public static void lightningWeb(Location from, Location to, World w) {
        Vector step = to.toVector().subtract(from.toVector());
        double dist = step.length();
        step.normalize().multiply(0.4);
        // Floored, so the end point itself is not drawn. For a distance of 2 there are 5 sparks,
        // from 0 to 1.6 along the line. If from equals to, there are 0 segments.
        int segments = (int)(dist / 0.4);
        Location cur = from.clone();
        for (int i = 0; i < segments; i++) {
            w.spawnParticle(Particle.ELECTRIC_SPARK, cur, 2,
                    (Math.random() - 0.5) * 0.2,
                    (Math.random() - 0.5) * 0.2,
                    (Math.random() - 0.5) * 0.2, 0);
            cur.add(step);
        }
    }

    /**
     * Vortex: 3-arm spiral rising around center, like a tornado column.
     */
    public static void vortex(Location center, Particle particle, double height,
                              int durationTicks, double radius, World w) {
        new BukkitRunnable() {
            int t = 0;
            double angle = 0;
            public void run() {
                // Post-increment lets t run from 1 to durationTicks + 1. The last ring sits just
                // above height. durationTicks must be positive, since y divides by it.
                if (t++ > durationTicks) { cancel(); return; }
                double y = (height / durationTicks) * t;
                for (int arm = 0; arm < 3; arm++) {
                    double a = angle + (2 * Math.PI / 3) * arm;
                    spawn(w, particle,
                            center.clone().add(Math.cos(a) * radius, y, Math.sin(a) * radius),
                            2, 0.05, 0.05, 0.05, 0.02);
                }
                // 0.25 rad per tick makes one full turn about every 25 ticks.
                angle += 0.25;
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Spiral burst outward — like tornado but explosive outward.
     */
    public static void spiralBurst(Location center, Particle particle,
                                   int arms, double maxR, World w) {
        new BukkitRunnable() {
            double r = 0.2;
            double angle = 0;
            public void run() {
                if (r > maxR) { cancel(); return; }
                for (int a = 0; a < arms; a++) {
                    double ang = angle + (2 * Math.PI / arms) * a;
                    spawn(w, particle,
                            center.clone().add(Math.cos(ang) * r, 0.3 + r * 0.2, Math.sin(ang) * r),
                            2, 0.05, 0.05, 0.05, 0.03);
                }
                r += 0.25;
                angle += 0.4;
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    /**
     * Summoning circle: phased — fill in the ring, then pillar of light shoots up.
     */
    public static void summoningCircle(Location center, Particle particle,
                                       Particle glow, double radius, World w) {
        new BukkitRunnable() {
            int phase = 0; // 0 = ring fill, 1 = full rings, 2 = pillar
            double angle = 0;
            public void run() {
                if (phase == 0) {
                    // Draw ring segment by segment
                    for (int i = 0; i < 6; i++) {
                        // Six steps of π/30 advance π/5 per tick. Three full laps (6π) take about
                        // 30 ticks; floating-point error may add one more.
                        angle += Math.PI / 30;
                        spawn(w, particle,
                                center.clone().add(Math.cos(angle) * radius, 0.05, Math.sin(angle) * radius),
                                1, 0, 0, 0, 0);
                        // True for i = 0 and 3, so two spokes per tick.
                        if (i % 3 == 0) {
                            // Inner spoke lines
                            double spoke = Math.random() * radius;
                            spawn(w, glow,
                                    center.clone().add(Math.cos(angle) * spoke, 0.05, Math.sin(angle) * spoke),
                                    1, 0, 0, 0, 0);
                        }
                    }
                    // Phase 1 and phase 2 each last one tick, and the task then cancels itself.
                    if (angle >= 6 * Math.PI) { phase = 1; }
                } else if (phase == 1) {
                    // Full ground ring
                    groundCircle(center, radius, particle, 48, w);
                    groundCircle(center, radius * 0.6, glow, 24, w);
                    phase = 2;
                } else {
                    // Pillar bursts up
                    for (int i = 0; i < 48; i++) {
                        double a = (Math.PI / 24) * i;
                        Vector vel = new Vector(
                                Math.cos(a) * 0.1, 0.4, Math.sin(a) * 0.1);
                        spawn(w, particle,
                                center.clone().add(Math.cos(a) * radius, 0.1, Math.sin(a) * radius),
                                1, vel.getX(), vel.getY(), vel.getZ(), 0);
                    }
                    w.spawnParticle(Particle.FLASH, center.clone().add(0, 1.0, 0), 1, 0, 0, 0, 0);
                    cancel();
                }
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }

    // ── Camera Shake ─────────────────────────────────────────────

    /**
     * Shake the player's camera with alternating hurt animations.
     * Simulates local screen shake without requiring a resource pack.
     *
     * @param player  Target player
     * @param intensity  1–3 scale; higher = bigger yaw swings
     */
    public static void cameraShake(Player player, int intensity) {
        if (intensity <= 0) return;
        float baseYaw = player.getLocation().getYaw();
        // Three shakes per intensity level, capped at 9. Intensity 2 gives 6 shakes at ticks 0, 2,
        // …, 10. Intensities above 3 keep 9 shakes but swing the yaw wider.
        int shakes = Math.min(intensity * 3, 9); // max 9 micro-shakes
        for (int i = 0; i < shakes; i++) {
            float yaw = baseYaw + (i % 2 == 0 ? 25f * intensity : -25f * intensity);
            Bukkit.getScheduler().runTaskLater(Test.getInstance(), () ->
                player.playHurtAnimation(yaw), i * 2L);
        }
    }

    /**
     * Shake the camera for all nearby players within radius.
     */
    public static void cameraShakeArea(Location center, double radius, int intensity) {
        for (Player p : center.getWorld().getPlayers()) {
            // The boundary is inclusive here, unlike screenFlash's strict check.
            if (p.getLocation().distanceSquared(center) <= radius * radius)
                cameraShake(p, intensity);
        }
    }

    // ── Screen Flash ─────────────────────────────────────────────

    /**
     * Brief screen flash via a short blindness effect.
     * Works on nearby players within radius.
     */
    public static void screenFlash(Location center, double radius) {
        for (Player p : center.getWorld().getPlayers()) {
            if (p.getLocation().distanceSquared(center) < radius * radius) {
                p.addPotionEffect(new PotionEffect(
                    PotionEffectType.BLINDNESS,
                    6, 5, false, false, false)); // 6-tick blindness = brief flash
            }
        }
    }

    // ── Block Projectile ─────────────────────────────────────────

    /**
     * Launch a falling block that travels in a direction and deals damage on impact.
     * The block uses velocity physics; particles trail behind it.
     *
     * @param shooter    Player launching the projectile
     * @param material   Block material (e.g. STONE, DEEPSLATE)
     * @param velocity   Initial velocity vector
     * @param damage     Damage on direct hit
     * @param onHit      Callback with the entity that was hit (may be null)
     */
    public static void launchBlockProjectile(Player shooter, Material material,
                                             Vector velocity,
                                             double damage, Consumer<LivingEntity> onHit) {
        World w = shooter.getWorld();
        FallingBlock fb = w.spawnFallingBlock(
                shooter.getEyeLocation().add(shooter.getLocation().getDirection()),
                material.createBlockData());
        fb.setVelocity(velocity);
        fb.setDropItem(false);
        // Should it touch down before the ground check below sees it, it vanishes, placing no block.
        fb.setCancelDrop(true);
        // The falling block's own damage is off; hits are applied by the task below.
        fb.setHurtEntities(false);
        fb.setGravity(true);

        new BukkitRunnable() {
            int t = 0;
            @Override public void run() {
                // Lasts at most 61 ticks, about 3 s. It also stops once the block becomes invalid,
                // for example after landing or being removed elsewhere.
                if (t++ > 60 || !fb.isValid()) {
                    if (fb.isValid()) fb.remove();
                    cancel(); return;
                }
                // Ground contact is checked only while descending faster than 0.05 blocks per
                // tick.
                if (fb.getVelocity().getY() < -0.05) {
                    // falling — check if it's nearly on ground
                    Block below = fb.getLocation().subtract(0, 0.45, 0).getBlock();
                    if (below.getType().isSolid()) {
                        w.spawnParticle(Particle.BLOCK, fb.getLocation(), 18, 0.3, 0.2, 0.3, 0.08,
                                material.createBlockData());
                        w.spawnParticle(Particle.LARGE_SMOKE, fb.getLocation(), 4, 0.2, 0.1, 0.2, 0.03);
                        fb.remove(); cancel(); return;
                    }
                }
                // Flying trail
                for (int i = 0; i < 5; i++) {
                    // The five trail points are 72° apart and rotate 0.5 rad per tick.
                    double a = t * 0.5 + i * Math.PI * 2 / 5;
                    w.spawnParticle(Particle.BLOCK,
                            fb.getLocation().add(Math.cos(a) * 0.3, 0, Math.sin(a) * 0.3),
                            3, 0.1, 0.1, 0.1, 0.06, material.createBlockData());
                }
                // Direct hit check
                for (Entity e : fb.getNearbyEntities(0.9, 0.9, 0.9)) {
                    if (e instanceof LivingEntity le && !e.equals(shooter)) {
                        le.damage(damage, shooter);
                        // Runs after the damage and is only ever given the entity just damaged.
                        if (onHit != null) onHit.accept(le);
                        w.spawnParticle(Particle.BLOCK, fb.getLocation(), 18, 0.3, 0.2, 0.3, 0.08,
                                material.createBlockData());
                        fb.remove(); cancel(); return;
                    }
                }
            }
        }.runTaskTimer(Test.getInstance(), 0L, 1L);
    }
}
