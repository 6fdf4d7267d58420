/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Something in a world. Each tick the world moves it by its velocity, pulls it down by gravity
 * unless it has gravity off (or flies), slows it by drag, and stops it on the top of solid
 * ground; it passes through walls.
 */
public abstract class Entity implements Metadatable {

    private final UUID uuid;
    private final EntityType type;
    protected World world;
    protected Location location;
    protected Vector velocity = new Vector();
    private boolean gravity = true;
    private boolean removed;
    private int fireTicks;
    private float fallDistance;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    protected Entity(EntityType type, UUID uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    protected Entity(EntityType type) {
        this(type, UUID.randomUUID());
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return world; }
    public String getName() { return type.name(); }

    public Location getLocation() { return location.clone(); }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }

    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }

    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float distance) { fallDistance = distance; }

    /** Standing on the top of a solid block. */
    public boolean isOnGround() {
        return world.typeAt(location.getBlockX(), (int) Math.floor(location.getY() - 0.01), location.getBlockZ()).isSolid();
    }

    public boolean isInWater() { return location.getBlock().getType() == Material.WATER; }

    public double getHeight() { return 0.5; }
    public double getWidth() { return 0.5; }

    /** Moves the entity, into another world too; false once it is removed. */
    public boolean teleport(Location to) {
        if (removed) return false;
        World from = world;
        if (from != to.getWorld()) {
            from.removeEntity(this);
            to.getWorld().addEntity(this, to);
        }
        location = to.clone();
        fallDistance = 0;
        return true;
    }

    /** The other entities of the world whose box overlaps this one's box grown by x, y and z. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        Location mid = location.clone().add(0, getHeight() / 2, 0);
        List<Entity> list = new ArrayList<>(world.getNearbyEntities(mid, x + getWidth() / 2, y + getHeight() / 2, z + getWidth() / 2));
        list.remove(this);
        return list;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed; }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) { return List.copyOf(metadata.getOrDefault(key, List.of())); }

    @Override
    public boolean hasMetadata(String key) { return !metadata.getOrDefault(key, List.of()).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
    }

    // ── Stand-in server side ─────────────────────────────────────────────────

    /** Stand-in host call: places the entity in a world, as spawning does. */
    public void place(World world, Location at) {
        this.world = world;
        this.location = at.clone();
        this.location.setWorld(world);
    }

    protected double gravityPerTick() { return 0.08; }

    protected double drag() { return 0.98; }

    /** Whether gravity is off for now, as for a flying player. */
    protected boolean floats() { return !gravity; }

    /** Stand-in host call: one server tick of this entity. */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
        if (!floats()) velocity.setY(velocity.getY() - gravityPerTick());
        move();
    }

    protected void move() {
        double nx = location.getX() + velocity.getX();
        double ny = location.getY() + velocity.getY();
        double nz = location.getZ() + velocity.getZ();
        boolean landed = false;
        if (velocity.getY() < 0) {
            int bx = (int) Math.floor(nx), bz = (int) Math.floor(nz);
            for (int by = (int) Math.floor(location.getY() - 0.01); by >= Math.floor(ny); by--) {
                if (by < world.getMinHeight()) break;
                if (world.typeAt(bx, by, bz).isSolid()) {
                    ny = by + 1;
                    landed = true;
                    break;
                }
            }
            if (!landed) fallDistance += (float) (location.getY() - ny);
        }
        location.setX(nx);
        location.setY(ny);
        location.setZ(nz);
        velocity.multiply(drag());
        if (landed) {
            velocity.setY(0);
            velocity.setX(velocity.getX() * 0.6);
            velocity.setZ(velocity.getZ() * 0.6);
            float fell = fallDistance;
            fallDistance = 0;
            onLand(fell);
        } else if (isOnGround()) {
            velocity.setX(velocity.getX() * 0.6);
            velocity.setZ(velocity.getZ() * 0.6);
        }
        if (ny < world.getMinHeight() - 64) remove();
    }

    /** Called when the entity comes down on solid ground after falling the given distance. */
    protected void onLand(float fell) {}

    /** Whether the point lies in this entity's box, grown by margin. */
    public boolean boxContains(Location p, double margin) {
        double hw = getWidth() / 2 + margin;
        return Math.abs(p.getX() - location.getX()) <= hw && Math.abs(p.getZ() - location.getZ()) <= hw
                && p.getY() >= location.getY() - margin && p.getY() <= location.getY() + getHeight() + margin;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + uuid + " at " + location + "}"; }
}
