/*
 * Drives the plug-in with simulated player input and checks what the player then sees. The input
 * covers right clicks, sneaking clicks, hand swaps, drops, guide-window clicks and death. The
 * checks cover chat lines, the focus item's lore in hotbar slot 8, the open window's title, the
 * sidebar on the player's own scoreboard, and the action bar. Most tests start from holdingFocus,
 * which seeds saved data with 10,000 mana and selects slot 8. Effects the plug-in runs on a later
 * tick are asserted only after the matching server.tick. The keybind tests either restart the
 * server over a written config.yml or rebind through KeybindManager, then read back the file it
 * writes.
 */
package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.asm.test.elements.Element;
import me.asm.test.items.AbilityItemManager;
import me.asm.test.keybinds.KeybindManager;
import me.asm.test.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

/** The focus item's keys, the ability guide, the HUD, keybinds and death, as a server drives them. */
class FocusKeysAndHudTest extends PluginTestBase {

    /** A returning player who has selected hotbar slot 8, where the focus item sits. */
    private Player holdingFocus(String name, Element el, int level) throws IOException {
        // joinWith writes the data file before the join, so the player arrives as a returning
        // player with this element, level and 10,000 mana, and gets no roulette.
        Player p = joinWith(name, el, level);
        // Slot 8 holds the focus item, and selecting it makes the clicks and drops below count as
        // focus-item input.
        p.selectHotbarSlot(8);
        return p;
    }

    /**
     * An Ice Shard cast shows up as one falling-block entity, so this count tells whether an
     * activation actually ran.
     */
    private static long fallingBlocks(Player p) {
        return p.getWorld().getEntities().stream().filter(e -> e instanceof FallingBlock).count();
    }

    /**
     * Turns each lore component into plain text with Player.plain, so assertions compare strings
     * rather than formatted components.
     */
    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(Player::plain).toList();
    }

    /**
     * getOpenInventory() is null when no window is open, so this helper is only called while a
     * guide window is shown.
     */
    private static String title(Player p) {
        return Player.plain(p.getOpenInventory().title());
    }

    /**
     * At level 1 slot 1 is armed, and the click is cancelled. Mana and cooldown are charged at
     * once: 10,000 minus a cost of 10, and 5 seconds. The projectile, the chat line and the lore's
     * cooldown line only appear after one tick.
     */
    @Test
    void rightClickActivatesTheArmedAbilityATickLater() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 1);
        PlayerData d = data(p);
        assertTrue(p.click(Action.RIGHT_CLICK_AIR).isCancelled());
        assertEquals(10_000 - 10, d.getMana());
        assertEquals(5, d.getRemainingCooldownSeconds(1));
        assertEquals(0, fallingBlocks(p));

        server.tick(1);
        assertEquals(1, fallingBlocks(p)); // the ice shard is on its way
        assertEquals("⚡ Ice Shard activated!", lastMessage(p));
        assertTrue(lore(p.getInventory().getItem(8)).contains("     Cooldown: 5s remaining"));
    }

    /**
     * Tests the three refusal paths in order. Slot 3 needs level 5 but the player is level 3. Slot
     * 2 still has 9 seconds of cooldown. Slot 2 costs 16 mana with only 15 available. No refusal
     * takes mana, starts a cooldown or spawns anything on the next tick.
     */
    @Test
    void activationIsRefusedForALockedSlotACooldownAndTooLittleMana() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 3);
        PlayerData d = data(p);
        d.setSelectedAbility(3);
        assertTrue(p.click(Action.RIGHT_CLICK_BLOCK).isCancelled());
        assertEquals("Need Mastery Level 5 to use this ability!", lastMessage(p));

        d.setSelectedAbility(2);
        d.setCooldown(2, 9);
        p.click(Action.RIGHT_CLICK_AIR);
        assertEquals("On cooldown! 9s remaining.", lastMessage(p));

        d.setCooldown(2, 0);
        d.setMana(15);
        p.click(Action.RIGHT_CLICK_AIR);
        assertEquals("✦ Not enough mana! Need 16 (have 15)", lastMessage(p));
        assertEquals(15, d.getMana());
        assertFalse(d.isOnCooldown(2) || d.isOnCooldown(3));
        server.tick(1);
        assertEquals(0, fallingBlocks(p));
    }

    /**
     * At level 3 only slots 1 and 2 are open, so sneaking plus right click moves from Ice Shard to
     * Frost Wave. Bob at level 1 has a single unlocked slot, so his cycle is refused.
     */
    @Test
    void shiftRightClickCyclesThroughTheUnlockedAbilities() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 3);
        p.setSneaking(true);
        p.click(Action.RIGHT_CLICK_AIR);
        assertEquals("Switched to: Frost Wave", lastMessage(p));
        server.tick(1);
        assertTrue(lore(p.getInventory().getItem(8)).contains("  >> Frost Wave"));
        // The player is still sneaking, so this is a second cycle, and it wraps from slot 2 back
        // to slot 1 because slot 3 is locked.
        p.click(Action.RIGHT_CLICK_BLOCK);
        assertEquals(1, data(p).getSelectedAbility());

        Player b = holdingFocus("Bob", Element.ICE, 1);
        b.setSneaking(true);
        b.click(Action.RIGHT_CLICK_AIR);
        assertEquals("No other abilities unlocked yet!", lastMessage(b));
    }

    /**
     * Swapping hands is cancelled, which keeps the focus item in slot 8, and opens the overview.
     * Slot 23 opens ICE's page, 53 steps forward, 45 steps back and 49 returns to the overview. On
     * an element page, 22 and 20 are abilities 3 and 2, and 51 closes the window.
     */
    @Test
    void theGuideNavigatesArmsAndRefusesLockedAbilities() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 3);
        assertTrue(p.swapHands().isCancelled());
        assertTrue(AbilityItemManager.isFocusItem(p.getInventory().getItem(8)));
        assertEquals("✦ Elemental Guide — All Elements ✦", title(p));

        p.clickSlot(23); // ICE's button
        assertEquals("✦ Ice — Uncommon", title(p));
        p.clickSlot(53);
        assertEquals("✦ Thunder — Rare", title(p));
        p.clickSlot(45);
        p.clickSlot(45);
        assertEquals("✦ Nature — Uncommon", title(p));
        p.clickSlot(49);
        assertEquals("✦ Elemental Guide — All Elements ✦", title(p));
        assertTrue(p.clickSlot(-999).isCancelled()); // outside the window: ignored
        p.clickSlot(23);

        p.clickSlot(22); // slot 3, locked at level 3
        assertEquals("Need Mastery Level 5 to select this!", lastMessage(p));
        assertEquals(1, data(p).getSelectedAbility());
        p.clickSlot(20); // slot 2
        assertEquals("Armed: Frost Wave", lastMessage(p));
        assertEquals(2, data(p).getSelectedAbility());
        // Arming an ability closes the guide, and the lore then marks the armed slot with ">>".
        assertNull(p.getOpenInventory());
        assertTrue(lore(p.getInventory().getItem(8)).contains("  >> Frost Wave"));

        // Reopens ICE's page so that the next swap lands on top of an element page that is already
        // open.
        p.swapHands();
        p.clickSlot(23);
        p.swapHands(); // the overview again, over the open guide: its buttons still work
        p.clickSlot(23);
        assertEquals("✦ Ice — Uncommon", title(p));
        p.clickSlot(51); // close
        assertNull(p.getOpenInventory());
        // The session ended: a click in another window is left alone.
        p.openInventory(Bukkit.createInventory(null, 9, null));
        // A plain 9-slot window from Bukkit.createInventory is not a guide window, so once the
        // guide is closed its click stays uncancelled.
        assertFalse(p.clickSlot(0).isCancelled());
    }

    /**
     * Dropping the held focus item is cancelled, so the item stays in slot 8. The toggle empties
     * the sidebar on the player's own board instead of switching to the main scoreboard. The 40
     * ticks check that the sidebar stays empty while hidden, and a second drop brings the element
     * line back.
     */
    @Test
    void dropTogglesTheSidebarOnTheOwnBoardAndKeepsTheItem() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 1);
        Scoreboard own = p.getScoreboard();
        assertNotSame(Bukkit.getScoreboardManager().getMainScoreboard(), own);

        assertTrue(p.dropHeldItem().isCancelled());
        assertEquals("HUD hidden. Press Q (drop) again to show.", lastMessage(p));
        assertSame(own, p.getScoreboard());
        server.tick(40);
        assertTrue(own.getSidebarLines().isEmpty());
        assertTrue(AbilityItemManager.isFocusItem(p.getInventory().getItem(8)));

        p.dropHeldItem();
        assertEquals("HUD enabled.", lastMessage(p));
        assertTrue(own.getSidebarLines().contains("Ice [Uncommon]"));
    }

    /**
     * At 400 XP and level 3, the bar shows 50 of the 300 XP between 350 and 650: one cell of ten,
     * with 250 to go. Slot 1 shows its 5 s cooldown, slot 2 is marked armed, and slots 3 to 5 show
     * their unlock levels.
     */
    @Test
    void theHudShowsTheSidebarAndEverySecondTheActionBar() throws IOException {
        Player p = joinWith("Alice", Element.ICE, 3);
        PlayerData d = data(p);
        d.addMasteryXp(400);
        d.setCooldown(1, 5);
        d.setSelectedAbility(2);
        d.setMana(200);
        d.applyManaFoodBoost(2, 40_000);
        server.tick(1);
        assertEquals(List.of("", "Ice [Uncommon]", "Level 3 | 400 XP", "[█░░░░░░░░░] 250 to next",
                "──────────────", "Abilities:", "   1. Ice Shard (5s)", "► 2. Frost Wave",
                "   3. Cryo Shield (Lv.5)", "   4. Blizzard (Lv.7)", "   5. Absolute Zero (Lv.9)", "",
                "──────────────", "Q (drop) : HUD  F (swap) : guide"), p.getScoreboard().getSidebarLines());

        // Notes how many action bars have already arrived, so exactly one new bar is expected
        // after 20 ticks.
        int sent = p.getReceivedActionBars().size();
        server.tick(20);
        List<String> bars = p.getReceivedActionBars();
        assertEquals(sent + 1, bars.size());
        // 215: a second of regeneration at 3 x 5 under the tier-2 boost.
        assertEquals("⚡ [Ice Shard 5s] ►[Frost Wave] [3] [4] [5] |  ❰███████░░░❱ 215/320 ✦ ✦",
                bars.get(bars.size() - 1));
    }

    /**
     * Restarts the server over a config.yml written before the plug-in loads. "left click" and
     * "Shift-Left-Click" are accepted despite their spaces, hyphens and case. "jump" is unknown,
     * so it is logged and toggle_hud keeps its default, the drop key, as the final drop shows.
     */
    @Test
    void keybindsAreReadFromConfigYml() throws IOException {
        // Stops the first server so a fresh one can start from the same root folder and read this
        // file.
        server.stop();
        File config = new File(root.toFile(), "plugins/Elemental/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "keybinds:\n  activate: left click\n  cycle: Shift-Left-Click\n  toggle_hud: jump\n");
        List<String> log = new ArrayList<>();
        // Keeps only each record's message text, because that is what the assertion compares
        // against.
        Handler h = new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger("Elemental").addHandler(h);
        try {
            server = Server.start(root.toFile());
            // Both fields are reassigned so that stopServer and the helpers act on the restarted
            // server.
            plugin = (me.asm.test.Test) server.loadPlugin();
        } finally {
            // Removed in finally, because java.util.logging loggers are shared by name and the
            // handler would otherwise outlive this test.
            Logger.getLogger("Elemental").removeHandler(h);
        }
        assertTrue(log.contains("Unknown keybind key 'jump' for action TOGGLE_HUD, falling back to default."));

        Player p = holdingFocus("Alice", Element.ICE, 3);
        assertFalse(p.click(Action.RIGHT_CLICK_AIR).isCancelled()); // no longer bound
        assertTrue(p.click(Action.LEFT_CLICK_AIR).isCancelled());
        server.tick(1);
        assertEquals("⚡ Ice Shard activated!", lastMessage(p));
        p.setSneaking(true);
        p.click(Action.LEFT_CLICK_BLOCK);
        assertEquals("Switched to: Frost Wave", lastMessage(p));
        p.setSneaking(false);
        assertTrue(p.dropHeldItem().isCancelled());
        assertTrue(lastMessage(p).startsWith("HUD hidden."));
    }

    /**
     * Moving CYCLE onto DROP is refused because DROP is already bound to the HUD toggle. The old
     * binding stays, and config.yml still holds it. SNEAK_DROP is free, so that rebind succeeds
     * and is written to the file at once.
     */
    @Test
    void rebindRefusesAKeyBoundToAnotherActionAndWritesConfigYml() throws IOException {
        KeybindManager km = plugin.getKeybindManager();
        File config = new File(plugin.getDataFolder(), "config.yml");
        assertFalse(km.rebind(KeybindManager.Action.CYCLE, KeybindManager.Key.DROP));
        assertEquals(KeybindManager.Key.SHIFT_RIGHT_CLICK, km.getKey(KeybindManager.Action.CYCLE));
        assertEquals("SHIFT_RIGHT_CLICK", YamlConfiguration.loadConfiguration(config).getString("keybinds.cycle"));

        assertTrue(km.rebind(KeybindManager.Action.CYCLE, KeybindManager.Key.SNEAK_DROP));
        assertEquals("SNEAK_DROP", YamlConfiguration.loadConfiguration(config).getString("keybinds.cycle"));
        // The unbound old key now leaves the click to the server.
        Player p = holdingFocus("Alice", Element.ICE, 3);
        p.setSneaking(true);
        assertFalse(p.click(Action.RIGHT_CLICK_AIR).isCancelled());
        // Sneaking plus drop now cycles abilities rather than toggling the HUD.
        assertTrue(p.dropHeldItem().isCancelled());
        assertEquals("Switched to: Frost Wave", lastMessage(p));
    }

    /**
     * On death only the dirt from slot 0 becomes a dropped item. The focus item is kept, and after
     * the respawn a right click still activates Ice Shard one tick later.
     */
    @Test
    void deathDropsNoFocusItemAndKeepsItToFireAfterTheRespawn() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 1);
        p.getInventory().setItem(0, new ItemStack(Material.DIRT));
        p.damage(1000);
        List<Material> dropped = p.getWorld().getEntities().stream()
                .filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack().getType()).toList();
        assertEquals(List.of(Material.DIRT), dropped);
        assertTrue(p.click(Action.RIGHT_CLICK_AIR).isCancelled());
        server.tick(1);
        assertEquals("⚡ Ice Shard activated!", lastMessage(p));
    }

    /**
     * For a level 3 player, the lore lists slot 3 with its required level 5. The locked button in
     * slot 22 of ICE's guide page shows the same level.
     */
    @Test
    void shownUnlockLevelsFollowTheUnlockRule() throws IOException {
        Player p = holdingFocus("Alice", Element.ICE, 3);
        assertTrue(lore(p.getInventory().getItem(8)).contains("    3. Cryo Shield [Lv.5]"));
        p.swapHands();
        p.clickSlot(23);
        assertTrue(lore(p.getOpenInventory().getTopInventory().getItem(22)).contains("🔒 Locked — reach Mastery Level 5"));
    }

    /**
     * Bob's 1100 XP at level 5 is 50 of the 500 XP between 1050 and 1550: one cell, with 450 to
     * go. Carol's 6000 XP gives a full bar and MAX instead of a remaining count. Index 3 of the
     * sidebar is the bar line.
     */
    @Test
    void theXpBarFillsWithinTheCurrentLevelAndIsFullOnlyAtTheTop() throws IOException {
        Player p = joinWith("Alice", Element.ICE, 3);
        data(p).addMasteryXp(400); // 350 to 650: 50/300
        Player b = joinWith("Bob", Element.ICE, 5);
        data(b).addMasteryXp(1100); // 1050 to 1550: 50/500
        Player c = joinWith("Carol", Element.ICE, 1);
        data(c).addMasteryXp(6000);
        server.tick(1);
        assertEquals("[█░░░░░░░░░] 250 to next", p.getScoreboard().getSidebarLines().get(3));
        assertEquals("[█░░░░░░░░░] 450 to next", b.getScoreboard().getSidebarLines().get(3));
        assertEquals("[██████████] MAX", c.getScoreboard().getSidebarLines().get(3));
    }

    /**
     * After 150 ticks the roulette has announced the element. Its five abilities follow the
     * "Abilities:" heading in slot order: slot 1 is marked unlocked, and the rest show
     * getRequiredLevel, so chat, registry and unlock rule must agree.
     */
    @Test
    void theRouletteListsTheRegistryAbilitiesWithTheirUnlockLevels() {
        plugin.getConfig().set("rarity-weights.UNCOMMON", 0); // thunder or metal
        Player p = server.join("Alice");
        server.tick(150);
        Element el = data(p).getElement();
        List<String> chat = p.getReceivedMessages();
        int at = chat.indexOf("  Abilities:");
        for (int s = 1; s <= 5; s++) {
            String status = s == 1 ? " [UNLOCKED]" : " [LOCKED - Lv." + data(p).getRequiredLevel(s) + "]";
            assertEquals("    " + s + ". " + plugin.getAbilityRegistry().getAbility(el, s).getName() + status,
                    chat.get(at + s));
        }
    }
}
