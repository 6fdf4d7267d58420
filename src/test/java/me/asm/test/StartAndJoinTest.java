/*
 * Covers the plug-in's lifecycle. Startup writes config.yml, and a new player waits for the
 * roulette, then receives an element, the focus item, a sidebar and, for some elements, flight.
 * Quitting saves the data and rejoining restores it, and stopping the server saves every loaded
 * player. Each test gives the roulette 150 ticks to finish.
 */
package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.asm.test.elements.Element;
import me.asm.test.items.AbilityItemManager;
import me.asm.test.player.PlayerData;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartAndJoinTest extends PluginTestBase {

    @Test
    void startWritesTheDefaultConfigAndRegistersTheListeners() {
        File config = new File(plugin.getDataFolder(), "config.yml");
        assertTrue(config.isFile());
        // 5 is the default mob-kill reward, read back from the file written on start.
        assertEquals(5, YamlConfiguration.loadConfiguration(config).getInt("xp.mob-kill"));
        // The join listener answers: the joined player is loaded.
        Player p = server.join("Alice");
        assertNotNull(data(p));
    }

    @Test
    void newPlayerWaitsForTheRouletteThenGetsAnElementAndTheFocusItem() {
        Player p = server.join("Alice");
        assertTrue(p.getScoreboard().getSidebarLines().contains("Waiting for roulette..."));
        assertFalse(data(p).hasElement());

        server.tick(150);

        PlayerData data = data(p);
        assertTrue(data.hasElement());
        Element el = data.getElement();
        assertTrue(p.getReceivedMessages().contains("  " + el.getDisplayName() + " (" + el.getRarity().getDisplayName() + ")"));
        assertTrue(AbilityItemManager.isFocusItem(p.getInventory().getItem(8)));
        assertTrue(p.getScoreboard().getSidebarLines().stream().anyMatch(l -> l.startsWith(el.getDisplayName() + " [")));
        // Flight is allowed only for fire, air and thunder, and every other element must leave it
        // off.
        boolean flies = el == Element.FIRE || el == Element.AIR || el == Element.THUNDER;
        assertEquals(flies, p.getAllowFlight());
    }

    /**
     * After the roulette, Alice gains 400 XP, which puts her at level 3 (350 to 650). The rejoin
     * must restore that level, the XP, the armed slot, the mana and the hotbar keybind.
     */
    @Test
    void quitSavesAndRejoinRestoresTheData() {
        Player p = server.join("Alice");
        server.tick(150);
        PlayerData data = data(p);
        data.addMasteryXp(400);
        data.setSelectedAbility(2);
        data.setMana(77);
        data.setKeybind(1, 4);
        Element el = data.getElement();

        server.quit(p);
        // Quitting removes the in-memory data and clears the sidebar, while the file stays on
        // disk.
        assertNull(plugin.getPlayerDataManager().get(p));
        assertTrue(dataFile("Alice").isFile());
        assertTrue(p.getScoreboard().getSidebarLines().isEmpty());

        Player back = server.join("Alice");
        PlayerData restored = data(back);
        assertEquals(el, restored.getElement());
        assertEquals(3, restored.getMasteryLevel());
        assertEquals(400, restored.getMasteryXp());
        assertEquals(2, restored.getSelectedAbility());
        assertEquals(77, restored.getMana());
        assertEquals(4, restored.getHotbarSlot(1));
        assertTrue(AbilityItemManager.isFocusItem(back.getInventory().getItem(8)));
        server.tick(150);
        // A returning player gets no second roulette.
        assertEquals(el, data(back).getElement());
        assertTrue(back.getReceivedTitles().isEmpty());
    }

    /**
     * server.stop disables the plug-in, which must write to the file the 20 XP gained since the
     * join.
     */
    @Test
    void disableSavesEveryLoadedPlayer() {
        Player p = server.join("Alice");
        server.tick(150);
        data(p).addMasteryXp(20);
        server.stop();
        assertEquals(20, YamlConfiguration.loadConfiguration(dataFile("Alice")).getInt("masteryXp"));
    }
}
