/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A world in memory: flat default ground (bedrock at the bottom, stone, grass on top at y=64,
 * air above) under the blocks that were set, plains unless a biome is set, its entities, and
 * its weather. Particles and sounds are not kept.
 */
public class World {

    public static final int GROUND_Y = 64;

    private record Pos(int x, int y, int z) {}

    private final String name;
    private final Map<Pos, Material> blocks = new HashMap<>();
    private final Map<Pos, Biome> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean storm;
    private boolean thundering;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public Location getSpawnLocation() { return new Location(this, 0.5, GROUND_Y + 1, 0.5); }

    // ── Blocks ───────────────────────────────────────────────────────────────

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    /** Stand-in host call: the material at a position. */
    public Material typeAt(int x, int y, int z) {
        if (y < getMinHeight() || y >= getMaxHeight()) return Material.AIR;
        Material m = blocks.get(new Pos(x, y, z));
        if (m != null) return m;
        if (y == getMinHeight()) return Material.BEDROCK;
        return y < GROUND_Y ? Material.STONE : y == GROUND_Y ? Material.GRASS_BLOCK : Material.AIR;
    }

    /** Stand-in host call: sets the material at a position. */
    public void setTypeAt(int x, int y, int z, Material type) {
        if (y < getMinHeight() || y >= getMaxHeight()) return;
        blocks.put(new Pos(x, y, z), type);
    }

    public Biome getBiome(int x, int y, int z) { return biomes.getOrDefault(new Pos(x, 0, z), Biome.PLAINS); }

    public void setBiome(int x, int y, int z, Biome biome) { biomes.put(new Pos(x, 0, z), biome); }

    // ── Weather ──────────────────────────────────────────────────────────────

    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }

    // ── Entities ─────────────────────────────────────────────────────────────

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity le) list.add(le);
        return list;
    }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) list.add(p);
        return list;
    }

    /** The entities whose box overlaps the box reaching x, y and z from the location on each axis. */
    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            double hw = e.getWidth() / 2;
            if (Math.abs(l.getX() - loc.getX()) <= x + hw && Math.abs(l.getZ() - loc.getZ()) <= z + hw
                    && l.getY() <= loc.getY() + y && l.getY() + e.getHeight() >= loc.getY() - y) list.add(e);
        }
        return list;
    }

    /** Spawns a mob: a plain living entity of the type. */
    public Entity spawnEntity(Location loc, EntityType type) {
        if (type == EntityType.ITEM || type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn " + type);
        return addEntity(new LivingEntity(type), loc);
    }

    public Item dropItem(Location loc, ItemStack item) { return addEntity(new Item(item), loc); }

    public FallingBlock spawnFallingBlock(Location loc, BlockData data) { return addEntity(new FallingBlock(data), loc); }

    /** A bolt that hurts the living entities within three blocks through the damage event. */
    public LightningStrike strikeLightning(Location loc) {
        LightningStrike bolt = addEntity(new LightningStrike(false), loc);
        for (Entity e : getNearbyEntities(loc, 3, 6, 3)) {
            if (e instanceof LivingEntity le)
                le.hurt(new EntityDamageByEntityEvent(bolt, le, EntityDamageEvent.DamageCause.LIGHTNING, 5));
        }
        return bolt;
    }

    public LightningStrike strikeLightningEffect(Location loc) { return addEntity(new LightningStrike(true), loc); }

    /**
     * Stand-in host call: an explosion of the given power, hurting the living entities within
     * twice the power through the damage event, less with distance. Blocks are left whole.
     */
    public void explode(Location loc, float power, Entity source) {
        double radius = power * 2.0;
        for (Entity e : getNearbyEntities(loc, radius, radius, radius)) {
            if (!(e instanceof LivingEntity le)) continue;
            double impact = 1 - le.getLocation().distance(loc) / radius;
            if (impact <= 0) continue;
            double dmg = Math.floor((impact * impact + impact) / 2 * 7 * radius + 1);
            le.hurt(source == null
                    ? new EntityDamageEvent(le, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, dmg)
                    : new EntityDamageByEntityEvent(source, le, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, dmg));
        }
    }

    /** Stand-in host call: puts an entity into this world at the location. */
    public <T extends Entity> T addEntity(T entity, Location loc) {
        entity.place(this, loc);
        entities.add(entity);
        return entity;
    }

    /** Stand-in host call: takes an entity out of this world. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Stand-in host call: one tick of every entity. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) if (e.isValid() && e.getWorld() == this) e.tick();
    }

    // ── Effects ──────────────────────────────────────────────────────────────

    public void playSound(Location loc, Sound sound, float volume, float pitch) {}

    public void spawnParticle(Particle particle, Location loc, int count) {
        spawnParticle(particle, loc, count, 0, 0, 0, 0, null);
    }

    public void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz) {
        spawnParticle(particle, loc, count, dx, dy, dz, 0, null);
    }

    public void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double extra) {
        spawnParticle(particle, loc, count, dx, dy, dz, extra, null);
    }

    /** A particle that needs data must be given data of its type, as on a server. */
    public <T> void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double extra, T data) {
        Class<?> type = particle.getDataType();
        if (type != Void.class && !type.isInstance(data))
            throw new IllegalArgumentException("Particle " + particle + " needs data of type " + type.getSimpleName()
                    + ", got " + (data == null ? "none" : data.getClass().getSimpleName()));
    }
}
