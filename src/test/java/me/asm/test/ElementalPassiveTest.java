/*
 * Checks each element's passives against the live plug-in. Once a second, every player receives a
 * base set of potion effects, and extra effects turn on in certain biomes, blocks, heights or
 * weather and turn off again when those no longer apply. Metal pulls nearby dropped items. Mana
 * regenerates on the ground and eating food multiplies it. Damage is scaled by element immunities,
 * resistances and attack bonuses. Players are spread out along x so that each change to a block or
 * biome reaches only one player.
 */
package me.asm.test;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.asm.test.elements.Element;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ElementalPassiveTest extends PluginTestBase {

    /** One player per element, each on its own spot 10 blocks apart along x, at ground level. */
    private Map<Element, Player> everyElement() throws IOException {
        // An EnumMap iterates in declaration order, so the loops below go through the elements in
        // a fixed order.
        Map<Element, Player> ps = new EnumMap<>(Element.class);
        for (Element el : Element.values()) {
            Player p = joinWith(el.name(), el, 1);
            // Each spot is at x = ordinal × 10 + 0.5, so setting a block or biome at x = ordinal ×
            // 10 changes the column under just one player.
            p.teleport(new Location(p.getWorld(), el.ordinal() * 10 + 0.5, 65, 0.5));
            ps.put(el, p);
        }
        return ps;
    }

    /**
     * Maps each active effect to its amplifier, so comparing against Map.of also proves that no
     * extra effect is present.
     */
    private static Map<PotionEffectType, Integer> amps(Player p) {
        Map<PotionEffectType, Integer> m = new HashMap<>();
        for (PotionEffect e : p.getActivePotionEffects()) m.put(e.getType(), e.getAmplifier());
        return m;
    }

    /** Health the entity loses to the hit, from full health. */
    private static double lost(LivingEntity e, Runnable hit) {
        // Resets health first so earlier hits don't lower the result. The loss can never exceed
        // max health, so every hit measured here stays under 20.
        e.setHealth(e.getMaxHealth());
        hit.run();
        return e.getMaxHealth() - e.getHealth();
    }

    private int regenInOneSecond(Player p) {
        // Mana goes to zero first, so the reading after 20 ticks is exactly one second's
        // regeneration.
        data(p).setMana(0);
        server.tick(20);
        return data(p).getMana();
    }

    @Test
    void eachElementGetsItsPotionEffectsEverySecondWithTheirVariants() throws IOException {
        Map<Element, Player> ps = everyElement();
        World w = server.getWorld("world");
        Player fire = ps.get(Element.FIRE);
        // A roofed room at the surface is dark but no cave in a plain biome.
        w.setTypeAt(0, 67, 0, Material.STONE);
        // After one second fire ticks read zero, so the fire passive also puts out burning.
        fire.setFireTicks(100);
        server.tick(20);
        assertEquals(0, fire.getFireTicks());
        // The stone roof darkens the spot, yet the fire player gets no night vision; darkness
        // alone does not make a cave.
        assertEquals(Map.of(FIRE_RESISTANCE, 0), amps(fire));
        assertEquals(Map.of(WATER_BREATHING, 0, DOLPHINS_GRACE, 0), amps(ps.get(Element.WATER)));
        assertEquals(Map.of(SPEED, 0), amps(ps.get(Element.AIR)));
        assertEquals(Map.of(RESISTANCE, 0), amps(ps.get(Element.EARTH)));
        assertEquals(Map.of(REGENERATION, 0), amps(ps.get(Element.NATURE)));
        assertEquals(Map.of(RESISTANCE, 0, SPEED, 0), amps(ps.get(Element.ICE)));
        // At level 1, thunder's base speed and jump are already amplifier 1, and metal's base
        // resistance is amplifier 1.
        assertEquals(Map.of(SPEED, 1, JUMP_BOOST, 1), amps(ps.get(Element.THUNDER)));
        assertEquals(Map.of(RESISTANCE, 1), amps(ps.get(Element.METAL)));

        // The variants: a cave biome, water, altitude, the element's biomes and a storm.
        w.setBiome(0, 65, 0, Biome.LUSH_CAVES);
        // Water in the water player's own block adds Speed II and Conduit Power.
        w.setTypeAt(10, 65, 0, Material.WATER);
        // The stone block at y 129 gives the air player ground to stand on at y 130, which brings
        // on the altitude variant of Speed III.
        w.setTypeAt(30, 129, 0, Material.STONE);
        Player air = ps.get(Element.AIR);
        air.teleport(new Location(w, 30.5, 130, 0.5));
        w.setBiome(40, 65, 0, Biome.FOREST);
        w.setBiome(50, 65, 0, Biome.SNOWY_PLAINS);
        // The storm is worldwide, yet only thunder gains from it; ice's Strength shows up in the
        // same second, alongside the snowy biome set at x 50.
        w.setStorm(true);
        server.tick(20);
        assertEquals(Map.of(FIRE_RESISTANCE, 0, NIGHT_VISION, 0), amps(fire));
        assertEquals(Map.of(WATER_BREATHING, 0, DOLPHINS_GRACE, 0, SPEED, 1, CONDUIT_POWER, 0), amps(ps.get(Element.WATER)));
        assertEquals(Map.of(SPEED, 2, JUMP_BOOST, 1), amps(air));
        assertEquals(Map.of(REGENERATION, 1), amps(ps.get(Element.NATURE)));
        assertEquals(Map.of(RESISTANCE, 0, SPEED, 0, STRENGTH, 0), amps(ps.get(Element.ICE)));
        assertEquals(Map.of(SPEED, 2, JUMP_BOOST, 1, STRENGTH, 0), amps(ps.get(Element.THUNDER)));

        // Leaving a variant takes its effect away at once; deep underground is a cave anywhere.
        fire.teleport(new Location(w, 0.5, 68, 0.5));
        ps.get(Element.ICE).teleport(new Location(w, 60.5, 65, 0.5));
        w.setStorm(false);
        server.tick(20);
        assertEquals(Map.of(FIRE_RESISTANCE, 0), amps(fire));
        assertEquals(Map.of(RESISTANCE, 0, SPEED, 0), amps(ps.get(Element.ICE)));
        assertFalse(ps.get(Element.THUNDER).hasPotionEffect(STRENGTH));
        // Clears a pocket at y 50 under x 100, where nothing was changed, so only the depth can
        // account for the night vision.
        w.setTypeAt(100, 50, 0, Material.AIR);
        fire.teleport(new Location(w, 100.5, 50, 0.5));
        server.tick(20);
        assertTrue(fire.hasPotionEffect(NIGHT_VISION));

        // A potion's effect is kept out of a cave, an ice biome or a storm.
        fire.teleport(new Location(w, 0.5, 68, 0.5));
        // These potions last 3600 ticks and match the variant effects by type, so the asserts
        // require the passive to strip only the effects it granted itself.
        fire.addPotionEffect(new PotionEffect(NIGHT_VISION, 3600, 0));
        ps.get(Element.ICE).addPotionEffect(new PotionEffect(STRENGTH, 3600, 0));
        ps.get(Element.THUNDER).addPotionEffect(new PotionEffect(STRENGTH, 3600, 0));
        server.tick(20);
        assertTrue(fire.hasPotionEffect(NIGHT_VISION));
        assertTrue(ps.get(Element.ICE).hasPotionEffect(STRENGTH));
        assertTrue(ps.get(Element.THUNDER).hasPotionEffect(STRENGTH));
    }

    @Test
    void metalPullsDroppedItemsWithinSixBlocks() throws IOException {
        Player metal = joinWith("Max", Element.METAL, 1);
        World w = metal.getWorld();
        // dropItem places items at the exact point given: 4 blocks off is within the 6-block pull,
        // 8 blocks off is outside it. The far item's z stays at 8.5.
        Item near = w.dropItem(metal.getLocation().add(4, 0, 0), new ItemStack(Material.IRON_INGOT));
        Item far = w.dropItem(metal.getLocation().add(0, 0, 8), new ItemStack(Material.IRON_INGOT));
        Player earth = joinWith("Eve", Element.EARTH, 1);
        earth.teleport(new Location(w, 50.5, 65, 0.5));
        // Earth gets no pull, so this item stays at x 54.5 even with a player 4 blocks away.
        Item byEarth = w.dropItem(earth.getLocation().add(4, 0, 0), new ItemStack(Material.IRON_INGOT));
        server.tick(40);
        assertTrue(near.getLocation().getX() < 4, "pulled from 4.5 to " + near.getLocation().getX());
        assertEquals(8.5, far.getLocation().getZ(), 1e-9);
        assertEquals(54.5, byEarth.getLocation().getX(), 1e-9);
    }

    @Test
    void manaComesBackOnTheGroundFasterAfterEating() throws IOException {
        Player p = joinWith("Eve", Element.EARTH, 1);
        // An earth player at level 1 gets 5 mana per second on the ground and none 100 blocks up.
        assertEquals(5, regenInOneSecond(p));
        p.teleport(p.getLocation().add(0, 100, 0));
        assertEquals(0, regenInOneSecond(p));
        p.teleport(p.getWorld().getSpawnLocation());

        List<String> bars = p.getReceivedActionBars();
        int before = bars.size();
        // A drink counts as no food here: it shows no action bar and leaves regeneration at 5.
        p.consume(new ItemStack(Material.POTION));
        assertEquals(before, bars.size());
        assertEquals(5, regenInOneSecond(p));

        p.consume(new ItemStack(Material.BREAD));
        assertEquals("✦ §a2× mana regen §7(20s)", lastOf(bars));
        assertEquals(10, regenInOneSecond(p));

        // Cooked beef gives the higher tier, 3 × 5 = 15 per second, and bread's tier-1 boost does
        // not cap it.
        p.consume(new ItemStack(Material.COOKED_BEEF));
        assertEquals("✦ §b3× mana regen §7(40s)", lastOf(bars));
        assertEquals(15, regenInOneSecond(p));

        // Once the tier-2 boost has run out, an ordinary food boosts again.
        data(p).applyManaFoodBoost(2, 0);
        p.consume(new ItemStack(Material.BREAD));
        assertEquals(10, regenInOneSecond(p));
    }

    private static String lastOf(List<String> l) {
        return l.get(l.size() - 1);
    }

    @Test
    void damageFollowsEachElementsImmunitiesAndBonuses() throws IOException {
        Map<Element, Player> ps = everyElement();
        // This map needs an entry for every element; otherwise immune.get(el) returns null and the
        // loop throws.
        Map<Element, List<DamageCause>> immune = Map.of(
                Element.FIRE, List.of(DamageCause.FIRE, DamageCause.FIRE_TICK, DamageCause.LAVA, DamageCause.HOT_FLOOR),
                Element.WATER, List.of(DamageCause.DROWNING, DamageCause.DRYOUT),
                Element.AIR, List.of(DamageCause.FALL),
                Element.EARTH, List.of(DamageCause.SUFFOCATION, DamageCause.FALL),
                Element.NATURE, List.of(DamageCause.POISON, DamageCause.WITHER),
                Element.ICE, List.of(DamageCause.FREEZE),
                Element.THUNDER, List.of(DamageCause.LIGHTNING),
                Element.METAL, List.of(DamageCause.FREEZE));
        for (Element el : Element.values()) {
            Player p = ps.get(el);
            for (DamageCause cause : DamageCause.values()) {
                // A hit of 10 costs 0 against an immunity, 8.5 for earth (15% less on every other
                // cause) and 10 for everyone else.
                double expected = immune.get(el).contains(cause) ? 0 : el == Element.EARTH ? 8.5 : 10;
                assertEquals(expected, lost(p, () -> p.hurt(new EntityDamageEvent(p, cause, 10))), 1e-9, el + " " + cause);
            }
        }

        Player fire = ps.get(Element.FIRE), air = ps.get(Element.AIR), metal = ps.get(Element.METAL);
        LivingEntity zombie = (LivingEntity) fire.getWorld().spawnEntity(fire.getLocation(), EntityType.ZOMBIE);
        Arrow zombieArrow = zombie.launchProjectile(Arrow.class);
        Arrow fireArrow = fire.launchProjectile(Arrow.class);
        // Metal takes 40% less from projectiles, 10 × 0.6 = 6, but the zombie's melee hit counts
        // in full.
        assertEquals(6, lost(metal, () -> metal.damage(10, zombieArrow)), 1e-9);
        assertEquals(10, lost(metal, () -> metal.damage(10, zombie)), 1e-9);
        // The fire player's element bonus is +30%, so 10 becomes 13. An arrow counts as the
        // shooter's own hit, so it also does 13.
        assertEquals(13, lost(zombie, () -> zombie.damage(10, fire)), 1e-9);
        assertEquals(13, lost(zombie, () -> zombie.damage(10, fireArrow)), 1e-9);
        // Fire counters air; air does not counter fire.
        assertEquals(15.6, lost(air, () -> air.damage(10, fire)), 1e-9);
        assertEquals(13, lost(fire, () -> fire.damage(10, air)), 1e-9);
        // The bonuses multiply together: fire's arrow against metal gives 10 × 1.3 × 0.6 = 7.8.
        assertEquals(7.8, lost(metal, () -> metal.damage(10, fireArrow)), 1e-9);
    }
}
