package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.stream.IntStream;

import me.asm.test.elements.Element;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Each ability of fire, water, earth and air, fired through the focus item, has its effects. */
class ElementAbilitiesTest extends AbilityTestBase {

    private Player p;
    private World w;

    private void castAs(Element el) throws IOException {
        p = caster(el);
        w = p.getWorld();
    }

    /** Stands the caster on open ground at x, z 0, looking along +z and down by pitch. */
    private void stand(int x, float pitch) {
        p.teleport(new Location(w, x + 0.5, 65, 0.5, 0, pitch));
    }

    private LivingEntity mob(double dx, double dz) {
        return (LivingEntity) w.spawnEntity(p.getLocation().add(dx, 0, dz), EntityType.ZOMBIE);
    }

    private static boolean hurt(LivingEntity e) { return e.getHealth() < 20; }

    private long projectiles() { return w.getEntities().stream().filter(e -> e instanceof Projectile).count(); }

    private Material at(int x, int y, int z) { return w.getBlockAt(x, y, z).getType(); }

    @Test
    void fireAbilities() throws IOException {
        castAs(Element.FIRE);
        // Flame Shot: the fireball, launched 8 ticks later, explodes on the mob.
        stand(100, 0);
        LivingEntity shot = mob(0, 8);
        fire(p, 1, 20);
        assertTrue(hurt(shot));
        // Fire Dash: the caster rushes ahead, burning through the mob.
        stand(200, 0);
        LivingEntity dashed = mob(0, 3);
        fire(p, 2, 20);
        assertTrue(p.getLocation().getZ() > 3);
        assertTrue(hurt(dashed));
        // Inferno: 14 ticks later the mobs around the cast spot burn, though the caster walked off,
        // and nearby ice melts.
        stand(300, 0);
        LivingEntity burnt = mob(4, 0);
        w.getBlockAt(301, 65, 1).setType(Material.ICE);
        fire(p, 3, 1);
        stand(350, 0);
        server.tick(19);
        assertTrue(hurt(burnt));
        assertTrue(burnt.getFireTicks() > 0);
        assertEquals(Material.WATER, at(301, 65, 1));
        // Flame Cloak: Strength II.
        stand(400, 0);
        fire(p, 4, 2);
        assertEquals(1, amp(p, PotionEffectType.STRENGTH));
        // Meteor Strike: the meteor craters the looked-at ground and hits the mob there.
        stand(500, 10);
        Block aim = p.getTargetBlock(null, 50);
        assertEquals(Material.GRASS_BLOCK, aim.getType());
        LivingEntity struck = (LivingEntity) w.spawnEntity(aim.getLocation().add(0.5, 1, 0.5), EntityType.ZOMBIE);
        fire(p, 5, 90);
        assertTrue(hurt(struck));
        assertEquals(Material.AIR, aim.getType());
    }

    @Test
    void waterAbilities() throws IOException {
        castAs(Element.WATER);
        // Aqua Blast, aimed down to land just past the mob if it flew on: at the impact the hit
        // mob (once) and one beside it are hurt and slowed, the potion is gone, lava within three
        // blocks turns to obsidian and fire goes out; lava farther off stays.
        stand(600, 10);
        LivingEntity hit = mob(0, 8), beside = mob(3, 8);
        w.getBlockAt(601, 65, 7).setType(Material.LAVA);
        w.getBlockAt(599, 65, 8).setType(Material.FIRE);
        w.getBlockAt(605, 65, 8).setType(Material.LAVA);
        fire(p, 1, 20);
        assertEquals(20 - 6 * 1.3, hit.getHealth(), 1e-9); // one hit of 6 with the +30% element bonus
        assertEquals(0, projectiles());
        for (LivingEntity e : List.of(hit, beside)) {
            assertTrue(hurt(e));
            assertEquals(2, amp(e, PotionEffectType.SLOWNESS));
        }
        assertEquals(Material.OBSIDIAN, at(601, 65, 7));
        assertEquals(Material.AIR, at(599, 65, 8));
        assertEquals(Material.LAVA, at(605, 65, 8));
        // Tidal Wave: 14 ticks later the wave hurts, slows and carries off the mob.
        stand(700, 0);
        LivingEntity washed = mob(0, 4);
        fire(p, 2, 40);
        assertTrue(hurt(washed));
        assertEquals(2, amp(washed, PotionEffectType.SLOWNESS));
        assertTrue(washed.getLocation().getZ() > 5);
        // Whirlpool: its first pulse hurts, slows and pulls in the mob.
        stand(800, 0);
        LivingEntity drowned = mob(0, 3);
        fire(p, 3, 25);
        assertTrue(hurt(drowned));
        assertEquals(2, amp(drowned, PotionEffectType.SLOWNESS));
        assertTrue(drowned.getLocation().getZ() < 3.5);
        // Water Shield: Regeneration II and Resistance II.
        stand(900, 0);
        fire(p, 4, 2);
        assertEquals(1, amp(p, PotionEffectType.REGENERATION));
        assertEquals(1, amp(p, PotionEffectType.RESISTANCE));
        // Tidal Surge: 18 ticks later a water trench is dug ahead and the wave hits the mob.
        stand(1000, 0);
        LivingEntity swept = mob(0, 6);
        fire(p, 5, 22);
        assertTrue(hurt(swept));
        assertEquals(Material.AIR, at(1000, 64, 10));
        assertTrue(IntStream.range(50, 64).anyMatch(y -> at(1000, y, 10) == Material.WATER));
    }

    @Test
    void earthAbilities() throws IOException {
        castAs(Element.EARTH);
        // Rock Throw: a boulder flying at eye height hits the mob ahead, then slows it.
        stand(1100, 0);
        LivingEntity stoned = mob(0, 5);
        fire(p, 1, 10);
        assertTrue(hurt(stoned));
        assertEquals(3, amp(stoned, PotionEffectType.SLOWNESS));
        // Tremor: 14 ticks later the mobs around are hurt and the fissures break the ground.
        stand(1200, 0);
        LivingEntity shaken = mob(5, 0);
        fire(p, 2, 40);
        assertTrue(hurt(shaken));
        assertEquals(Material.AIR, at(1203, 64, 0));
        // Stone Armor: Resistance IV.
        stand(1300, 0);
        fire(p, 3, 2);
        assertEquals(3, amp(p, PotionEffectType.RESISTANCE));
        // Spike Wall: the spikes rising ahead hit the mob.
        stand(1400, 0);
        LivingEntity spiked = mob(0, 5);
        fire(p, 4, 20);
        assertTrue(hurt(spiked));
        // Earthquake: 20 ticks later a crater opens under the caster and the mobs around are hit.
        stand(1500, 0);
        LivingEntity quaked = mob(0, 8);
        fire(p, 5, 25);
        assertTrue(hurt(quaked));
        assertEquals(Material.AIR, at(1500, 64, 0));
    }

    @Test
    void airAbilities() throws IOException {
        castAs(Element.AIR);
        // Wind Slash, aimed down as Aqua Blast: at the impact the hit mob (once) and one beside it
        // are hurt, the one beside is thrown away from it, and the wind charge is gone.
        stand(1600, 10);
        LivingEntity hit = mob(0, 8), beside = mob(2, 8);
        fire(p, 1, 20);
        assertEquals(20 - 6 * 1.3, hit.getHealth(), 1e-9); // one hit of 6 with the +30% element bonus
        assertEquals(0, projectiles());
        assertTrue(hurt(beside));
        assertTrue(beside.getLocation().getX() > 1603);
        // Gale Force: 14 ticks later the mobs around are hurt and hurled up.
        stand(1700, 0);
        LivingEntity blown = mob(3, 0);
        fire(p, 2, 17);
        assertTrue(hurt(blown));
        assertTrue(blown.getLocation().getY() > 66);
        // Wind Step: the caster dashes ahead with Speed IV and the closing burst hits the mob.
        stand(1800, 0);
        LivingEntity stepped = mob(0, 9);
        fire(p, 3, 20);
        assertTrue(p.getLocation().getZ() > 5);
        assertEquals(3, amp(p, PotionEffectType.SPEED));
        assertTrue(hurt(stepped));
        // Cyclone: its first pulse hurts and pulls in the mob.
        stand(1900, 0);
        LivingEntity swirled = mob(3, 0);
        fire(p, 4, 25);
        assertTrue(hurt(swirled));
        assertTrue(swirled.getLocation().getX() < 1903.5);
        // Tornado: 16 ticks later a crater rimmed with gravel opens and the mobs are slowed.
        stand(2000, 0);
        LivingEntity lifted = mob(5, 0);
        fire(p, 5, 25);
        assertTrue(hurt(lifted));
        assertEquals(4, amp(lifted, PotionEffectType.SLOWNESS));
        assertEquals(Material.GRAVEL, at(2006, 63, 0));
    }
}
