/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * A mob or player: health, potion effects that run out, damage through the damage events, death
 * through the death event, fall damage past three blocks, projectiles and the looked-at block.
 */
public class LivingEntity extends Entity implements ProjectileSource {

    private double health = 20;
    private double maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private Player killer;
    private long killerTick;

    public LivingEntity(EntityType type) {
        super(type);
    }

    protected LivingEntity(EntityType type, UUID uuid) {
        super(type, uuid);
    }

    @Override public double getHeight() { return 1.95; }
    @Override public double getWidth() { return 0.6; }

    public double getEyeHeight() { return getHeight() * 0.85; }

    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        this.health = health;
        if (health == 0) die();
    }

    /**
     * Fixed at 20 in this stub and not tied to the MAX_HEALTH attribute from getAttribute, unlike
     * Paper, where the attribute's value sets it.
     */
    public double getMaxHealth() { return maxHealth; }

    /** Shows the hurt animation from the given direction; nothing to keep here. */
    public void playHurtAnimation(float yaw) {}

    /** The player who last hurt it within the last 100 ticks, or null. */
    public Player getKiller() {
        return Bukkit.getScheduler().getCurrentTick() - killerTick < 100 ? killer : null;
    }

    @Override
    public boolean isDead() { return health <= 0 || super.isDead(); }

    public void damage(double amount) {
        hurt(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
    }

    public void damage(double amount, Entity source) {
        EntityDamageEvent.DamageCause cause = source instanceof Projectile
                ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK;
        hurt(new EntityDamageByEntityEvent(source, this, cause, amount));
    }

    /** Stand-in host call: fires the damage event and takes its damage unless it is cancelled. */
    public void hurt(EntityDamageEvent event) {
        if (isDead()) return;
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        if (event instanceof EntityDamageByEntityEvent by) {
            Entity d = by.getDamager();
            Player hurter = d instanceof Projectile p && p.getShooter() instanceof Player shooter ? shooter
                    : d instanceof Player player ? player : null;
            if (hurter != null) {
                killer = hurter;
                killerTick = Bukkit.getScheduler().getCurrentTick();
            }
        }
        health = Math.max(0, health - event.getFinalDamage());
        if (health == 0) die();
    }

    protected List<ItemStack> deathDrops() { return new ArrayList<>(); }

    /** Fires the death event and drops what is left in its drop list. */
    protected void die() {
        health = 0;
        EntityDeathEvent event = deathEvent(deathDrops());
        Bukkit.getPluginManager().callEvent(event);
        for (ItemStack drop : event.getDrops()) world.dropItem(getLocation(), drop);
        afterDeath(event);
    }

    protected EntityDeathEvent deathEvent(List<ItemStack> drops) { return new EntityDeathEvent(this, drops); }

    protected void afterDeath(EntityDeathEvent event) { remove(); }

    // ── Potion effects ───────────────────────────────────────────────────────

    /**
     * Adds the effect unless one of a higher amplifier, or of the same amplifier with more time
     * left, is active.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() > effect.getDuration())) return false;
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean addPotionEffects(Collection<PotionEffect> list) {
        boolean all = true;
        for (PotionEffect e : list) all &= addPotionEffect(e);
        return all;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    /**
     * This stub makes an instance for any attribute asked for, unlike Paper, which returns null
     * for an attribute the entity does not have.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }

    protected void clearEffects() { effects.clear(); }

    // ── Projectiles and sight ────────────────────────────────────────────────

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> kind) {
        Projectile p;
        double speed;
        // Only these four kinds can be launched in this stub; Paper also launches other projectile
        // classes, such as snowballs, where this throws.
        if (kind == Arrow.class || kind == AbstractArrow.class) { p = new Arrow(); speed = 3.0; }
        else if (kind == WindCharge.class) { p = new WindCharge(); speed = 1.5; }
        else if (kind == Fireball.class) { p = new Fireball(); speed = 1.0; }
        else if (kind == ThrownPotion.class) { p = new ThrownPotion(); speed = 0.5; }
        else throw new IllegalArgumentException("Cannot launch " + kind.getSimpleName());
        Vector dir = getLocation().getDirection();
        p.setShooter(this);
        world.addEntity(p, getEyeLocation());
        p.setVelocity(dir.multiply(speed));
        return (T) p;
    }

    /** The first block along the line of sight that is not transparent, or the last one in range. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Set<Material> see = transparent == null ? Set.of(Material.AIR) : new HashSet<>(transparent);
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        Block last = eye.getBlock();
        for (double d = 0; d <= Math.min(maxDistance, 120); d += 0.05) {
            Block b = eye.getBlock();
            if (!see.contains(b.getType())) return b;
            last = b;
            eye.add(step);
        }
        return last;
    }

    // ── Stand-in server side ─────────────────────────────────────────────────

    @Override
    protected double gravityPerTick() { return hasPotionEffect(PotionEffectType.SLOW_FALLING) ? 0.01 : 0.08; }

    @Override
    public void tick() {
        for (PotionEffect e : List.copyOf(effects.values())) {
            if (e.getDuration() < 0) continue;
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), e.withDuration(e.getDuration() - 1));
        }
        if (hasPotionEffect(PotionEffectType.SLOW_FALLING)) setFallDistance(0);
        super.tick();
    }

    @Override
    protected void onLand(float fell) {
        if (fell > 3) hurt(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.FALL, Math.ceil(fell - 3)));
    }
}
