package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.asm.test.elements.Element;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The nature, ice, thunder and metal abilities fired through the focus item, run to their effects. */
class NatureIceThunderMetalTest extends AbilityTestBase {

    /** Records who was struck by lightning, as the damage event arrives. */
    public static class Struck implements Listener {
        final List<Entity> victims = new ArrayList<>();
        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void on(EntityDamageEvent e) { if (e.getCause() == EntityDamageEvent.DamageCause.LIGHTNING) victims.add(e.getEntity()); }
    }

    /** While on, cancels every hit between entities, as a protection plug-in would. */
    public static class Guard implements Listener {
        boolean on = true;
        @EventHandler
        public void on(EntityDamageByEntityEvent e) { if (on) e.setCancelled(true); }
    }

    /** A fresh zombie at that offset from the player, the others gone. */
    private static LivingEntity mob(Player p, double dx, double dz) {
        for (LivingEntity e : p.getWorld().getLivingEntities()) if (!(e instanceof Player)) e.remove();
        return (LivingEntity) p.getWorld().spawnEntity(p.getLocation().add(dx, 0, dz), EntityType.ZOMBIE);
    }

    /** Blocks of the type within 12 blocks of the spawn column, from y=55 to 70. */
    private static int count(World w, Material type) {
        int n = 0;
        for (int x = -12; x <= 12; x++) for (int y = 55; y <= 70; y++) for (int z = -12; z <= 12; z++) if (w.typeAt(x, y, z) == type) n++;
        return n;
    }

    @Test
    void natureAbilities() throws IOException {
        Player p = caster(Element.NATURE);
        World w = p.getWorld();
        LivingEntity m = mob(p, 3, 0);
        fire(p, 1, 2);
        assertEquals(7, amp(m, PotionEffectType.SLOWNESS));
        assertTrue(m.getHealth() < 20);
        // Rooted: no jump for the snare's 100 ticks, then the jump is back.
        assertEquals(0, m.getAttribute(Attribute.GENERIC_JUMP_STRENGTH).getValue());
        server.tick(100);
        assertEquals(0.42, m.getAttribute(Attribute.GENERIC_JUMP_STRENGTH).getValue());

        fire(p, 2, 20);
        assertEquals(8, w.getEntities().stream().filter(e -> e instanceof Arrow a && a.hasMetadata("thorn_barrage") && a.getShooter() == p).count());

        fire(p, 3, 2);
        assertEquals(1, amp(p, PotionEffectType.STRENGTH));
        assertEquals(3, amp(p, PotionEffectType.REGENERATION));

        m = mob(p, 0, 4);
        fire(p, 4, 30);
        assertEquals(0, amp(m, PotionEffectType.WITHER));
        assertTrue(m.getHealth() < 20);

        m = mob(p, 0, 4);
        fire(p, 5, 60);
        assertEquals(Material.MOSSY_COBBLESTONE, w.typeAt(0, 60, 0));
        assertTrue(count(w, Material.OAK_LOG) > 0);
        // Poison III comes from the erupting roots only.
        assertEquals(2, amp(m, PotionEffectType.POISON));
    }

    @Test
    void thornBarrageHitPoisonsAndHurts() throws IOException {
        Player p = caster(Element.NATURE);
        LivingEntity m = mob(p, 0, 3);
        fire(p, 2, 1);
        for (int i = 0; i < 20 && m.getHealth() == 20; i++) server.tick(1);
        // 9 with nature's +30%, and the thorn's own arrow damage is not added.
        assertEquals(20 - 9 * 1.3, m.getHealth(), 1e-9);
        assertEquals(1, amp(m, PotionEffectType.POISON));
        server.tick(30);
        assertTrue(m.isDead());
        // The two thorns that hit are gone; the others stuck in the ground.
        assertEquals(6, p.getWorld().getEntities().stream().filter(e -> e.hasMetadata("thorn_barrage")).count());
    }

    @Test
    void iceAbilities() throws IOException {
        Player p = caster(Element.ICE);
        World w = p.getWorld();
        // An Ice Shard aimed steeply down lands between two looks of its ground check, and leaves
        // no ice behind.
        Player q = joinWith("Frost", Element.ICE, 1);
        q.selectHotbarSlot(8);
        q.teleport(new Location(w, 5.5, 65, 0.5, 0, 60));
        fire(q, 1, 10);
        assertEquals(0, count(w, Material.PACKED_ICE));

        LivingEntity m = mob(p, 0, 4);
        fire(p, 1, 10);
        assertEquals(3, amp(m, PotionEffectType.SLOWNESS));
        assertEquals(20 - 8 * 1.3, m.getHealth(), 1e-9);

        m = mob(p, 0, 4);
        fire(p, 2, 20);
        assertEquals(1, amp(m, PotionEffectType.MINING_FATIGUE));
        assertTrue(m.getHealth() < 20);

        fire(p, 3, 2);
        assertEquals(4, amp(p, PotionEffectType.RESISTANCE));

        m = mob(p, 0, 4);
        fire(p, 4, 30);
        assertEquals(4, amp(m, PotionEffectType.SLOWNESS));
        assertTrue(m.getLocation().getZ() < 4.5);

        m = mob(p, 0, 4);
        fire(p, 5, 30);
        assertTrue(m.isDead());
        assertEquals(Material.PACKED_ICE, w.typeAt(0, 60, 0));
        assertTrue(count(w, Material.SNOW) > 0);
    }

    @Test
    void cryoShieldAbsorbsTheNextHitAndBurstsFrost() throws IOException {
        Player p = caster(Element.ICE);
        fire(p, 3, 2);
        assertTrue(p.hasMetadata("cryo_shield"));
        LivingEntity m = mob(p, 2, 0);

        // A hit cancelled before it lands leaves the shield whole and bursts no frost.
        Guard guard = new Guard();
        server.getPluginManager().registerEvents(guard, plugin);
        p.damage(4, m);
        assertTrue(p.hasMetadata("cryo_shield"));
        assertEquals(20, m.getHealth());
        guard.on = false;

        p.damage(4, m);
        assertEquals(20, p.getHealth());
        assertFalse(p.hasMetadata("cryo_shield"));
        assertFalse(p.hasPotionEffect(PotionEffectType.RESISTANCE));
        assertEquals(20 - 5 * 1.3, m.getHealth(), 1e-9);
        assertEquals(2, amp(m, PotionEffectType.SLOWNESS));
        assertEquals("Cryo Shield shattered! Frost burst released.", lastMessage(p));

        // Shattered: the hit after it lands.
        p.damage(4, m);
        assertEquals(16, p.getHealth());
    }

    @Test
    void thunderAbilities() throws IOException {
        Player p = caster(Element.THUNDER);
        World w = p.getWorld();
        Struck struck = new Struck();
        server.getPluginManager().registerEvents(struck, plugin);
        LivingEntity m = mob(p, 3, 0);
        fire(p, 1, 12);
        assertTrue(struck.victims.contains(m));
        assertTrue(m.isDead());

        m = mob(p, 0, 5);
        LivingEntity m2 = (LivingEntity) w.spawnEntity(p.getLocation().add(-6, 0, 0), EntityType.ZOMBIE);
        fire(p, 2, 14);
        assertTrue(struck.victims.containsAll(List.of(m, m2)));

        m = mob(p, 0, 15);
        fire(p, 3, 1);
        assertTrue(p.getLocation().getZ() > 14);
        assertEquals(6, amp(m, PotionEffectType.SLOWNESS));
        // The caster stands in its own bolts unhurt.
        assertEquals(20, p.getHealth());

        m = mob(p, 0, 4);
        fire(p, 4, 20);
        assertEquals(5, amp(m, PotionEffectType.SLOWNESS));

        m = mob(p, 0, 4);
        Location at = p.getLocation();
        fire(p, 5, 25);
        assertTrue(m.isDead());
        // The crater's floor, four below the ground under the cast spot.
        assertEquals(Material.NETHERRACK, w.getBlockAt(at.add(0, -5, 0)).getType());
    }

    @Test
    void metalAbilities() throws IOException {
        Player p = caster(Element.METAL);
        World w = p.getWorld();
        LivingEntity m = mob(p, 0, 4);
        fire(p, 1, 15);
        assertEquals(1, amp(m, PotionEffectType.SLOWNESS));
        assertTrue(m.isDead());

        m = mob(p, 1.5, 0);
        fire(p, 2, 20);
        assertTrue(m.getHealth() < 20);

        fire(p, 3, 2);
        assertEquals(4, amp(p, PotionEffectType.RESISTANCE));
        // Resistance V lasts as long as the shell, 6 s; then the passive's Resistance II is back.
        server.tick(140);
        assertEquals(1, amp(p, PotionEffectType.RESISTANCE));

        m = mob(p, 0, 6);
        fire(p, 4, 16);
        assertTrue(m.getLocation().distance(p.getLocation()) < 4);

        m = mob(p, 0, 4);
        fire(p, 5, 21);
        assertTrue(m.isDead());
        int iron = count(w, Material.IRON_BLOCK);
        server.tick(100);
        // The eight falling iron blocks came down and became blocks.
        assertEquals(iron + 8, count(w, Material.IRON_BLOCK));
        assertFalse(w.getEntities().stream().anyMatch(e -> e instanceof FallingBlock));
    }
}
