/*
 * Checks the flight granted to fire, air and thunder, which costs 10 mana a second. Flight ends
 * when the player hits the 80-block ceiling or runs out of mana, and a forced landing may deal the
 * plug-in's own fall damage one second later. A monitor listener records every damage event as the
 * server settles it, so each test can assert the exact hits, including cancelled ones.
 */
package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.asm.test.elements.Element;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlightTest extends PluginTestBase {

    /** Every damage event as the server settles it: "CAUSE amount", with " cancelled" if so. */
    private final List<String> hits = new ArrayList<>();

    /**
     * MONITOR runs after every other priority, so the log shows the final amount and whether any
     * handler cancelled the event.
     */
    public class HitLog implements Listener {
        @EventHandler(priority = EventPriority.MONITOR)
        public void on(EntityDamageEvent e) {
            hits.add(e.getCause() + " " + e.getDamage() + (e.isCancelled() ? " cancelled" : ""));
        }
    }

    @BeforeEach
    void logHits() {
        // JUnit creates a new test instance for each method, so every test starts with an empty
        // hits list and its own HitLog.
        server.getPluginManager().registerEvents(new HitLog(), plugin);
    }

    /** A player of the element flying at the height y with the mana. */
    private Player flying(String name, Element el, double y, int mana) throws IOException {
        // Flight is switched on before the teleport, so the player is already airborne at height y
        // when the first second is checked.
        Player p = joinWith(name, el, 1);
        data(p).setMana(mana);
        p.toggleFlight(true);
        p.teleport(new Location(p.getWorld(), 0.5, y, 0.5));
        return p;
    }

    /** Runs until the player stands on the ground. */
    private void land(Player p) {
        // The 1000-tick cap keeps a player who never lands from hanging the test; the assert below
        // then fails it.
        for (int i = 0; i < 1000 && !p.isOnGround(); i++) server.tick(1);
        assertTrue(p.isOnGround());
    }

    @Test
    void fireAirAndThunderMayFlyForTenManaASecond() throws IOException {
        for (Element el : Element.values()) {
            Player p = joinWith(el.name(), el, 1);
            // Of all the elements, only these three get allowFlight and the grant message on join.
            boolean flies = el == Element.FIRE || el == Element.AIR || el == Element.THUNDER;
            assertEquals(flies, p.getAllowFlight(), el.name());
            assertEquals(flies, p.getReceivedMessages().contains("✦ Your element grants you flight! (80-block ceiling, 10 mana/s)"));
        }
        Player fire = server.getPlayer("FIRE");
        data(fire).setMana(50);
        fire.toggleFlight(true);
        // Flying just above the ground: drained, and no mana comes back meanwhile.
        server.tick(20);
        // 50 − 10 = 40: the flight cost is taken and there is no ground regeneration, which would
        // otherwise give earth 5 a second.
        assertEquals(40, data(fire).getMana());
        assertTrue(fire.isFlying());
    }

    @Test
    void theCeilingForcesALandingAndAFallPast80BlocksHurts() throws IOException {
        Player p = flying("Ann", Element.FIRE, 146, 50);
        server.tick(20);
        assertEquals("✦ Flight ceiling! Brace for impact.", lastMessage(p));
        assertFalse(p.getAllowFlight());
        assertFalse(p.isFlying());
        land(p);
        // The server's own FALL of 81 − 3 = 78 is cancelled, so only the plug-in's own hit below
        // lands.
        assertEquals(List.of("FALL 78.0 cancelled"), hits);
        // The next second settles the landing: (81 - 3) * 2 damage, and flight comes back.
        server.tick(20);
        assertEquals(List.of("FALL 78.0 cancelled", "CUSTOM 156.0"), hits);
        assertTrue(p.getAllowFlight());
    }

    @Test
    void runningOutOfManaForcesALandingWithoutFallDamage() throws IOException {
        // Ten mana covers exactly one second: mana reaches zero at the first check, and the player
        // is dropped.
        Player p = flying("Ann", Element.THUNDER, 95, 10);
        server.tick(20);
        assertEquals("✦ Out of mana! Falling!", lastMessage(p));
        assertFalse(p.isFlying());
        land(p);
        server.tick(20);
        // The forced landing's own FALL is cancelled and no custom hit follows, so health stays
        // full.
        assertEquals(List.of("FALL 27.0 cancelled"), hits);
        assertEquals(20, p.getHealth());
    }

    @Test
    void airFallsSlowlyAndTakesNoLandingDamage() throws IOException {
        Player p = flying("Ann", Element.AIR, 146, 50);
        server.tick(20);
        // Amplifier 2 is Slow Falling III. With it the landing fires no damage event at all, not
        // even a cancelled fall.
        assertEquals(2, p.getPotionEffect(PotionEffectType.SLOW_FALLING).getAmplifier());
        land(p);
        server.tick(20);
        assertEquals(List.of(), hits);
        assertTrue(p.getAllowFlight());

        // Stopping flight in mid-air gives slow falling too.
        Player q = flying("Bea", Element.AIR, 100, 50);
        q.toggleFlight(false);
        assertTrue(q.hasPotionEffect(PotionEffectType.SLOW_FALLING));
    }

    @Test
    void flightComesBackAfterAWorldGameModeOrSlotChangeAndCreativeIsLeftAlone() throws IOException {
        // Whatever took flight away (another plug-in, a world's rules), these events bring it back.
        Player p = joinWith("Ann", Element.FIRE, 1);
        p.setAllowFlight(false);
        p.teleport(new Location(server.createWorld("other"), 0.5, 65, 0.5));
        // Flight comes back one tick after the world change, not in the same tick, so the first
        // check still reads false.
        server.tick(1);
        assertFalse(p.getAllowFlight());
        server.tick(1);
        assertTrue(p.getAllowFlight());

        p.setGameMode(GameMode.CREATIVE);
        p.setFlying(true);
        p.teleport(new Location(p.getWorld(), 0.5, 200, 0.5));
        data(p).setMana(50);
        // In creative, two seconds at y 200 cost no mana and trigger no ceiling landing.
        server.tick(40);
        assertTrue(p.isFlying());
        assertEquals(50, data(p).getMana());

        p.teleport(new Location(p.getWorld(), 0.5, 65, 0.5));
        p.setGameMode(GameMode.SURVIVAL);
        // Switching to survival clears allowFlight at once; the plug-in restores it on the next
        // tick.
        assertFalse(p.getAllowFlight());
        server.tick(1);
        assertTrue(p.getAllowFlight());

        p.setAllowFlight(false);
        p.selectHotbarSlot(3);
        server.tick(1);
        assertTrue(p.getAllowFlight());
    }

    @Test
    void quittingEndsATrackedFall() throws IOException {
        Player p = flying("Ann", Element.FIRE, 146, 50);
        server.tick(20);
        // The rejoin and two more seconds fire no damage event, so the fall tracked before the
        // quit is gone.
        server.quit(p);
        server.join("Ann");
        server.tick(40);
        assertEquals(List.of(), hits);
    }
}
