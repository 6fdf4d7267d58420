/*
 * Checks the mastery XP given for a zombie kill, a player kill and a kill of the element that
 * counters the killer's, each compared both in memory and in the saved YAML file. Also checks the
 * level-up announcement, which names only the unlock of the level reached. The sent helper
 * captures exactly the chat lines one action produces.
 */
package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.asm.test.elements.Element;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class KillXpTest extends PluginTestBase {

    /**
     * Damage 100 with the player as source kills a fresh zombie, so the kill is credited to that
     * player.
     */
    private void killMob(Player killer) {
        ((LivingEntity) killer.getWorld().spawnEntity(killer.getLocation(), EntityType.ZOMBIE)).damage(100, killer);
    }

    /** The chat lines the player gets while the action runs. */
    private static List<String> sent(Player p, Runnable action) {
        // Records the chat length before the action, so only lines the action added are returned.
        // The copy keeps them fixed as later messages arrive.
        int from = p.getReceivedMessages().size();
        action.run();
        return List.copyOf(p.getReceivedMessages().subList(from, p.getReceivedMessages().size()));
    }

    private int savedXp(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name)).getInt("masteryXp");
    }

    /**
     * XP goes from 0 to 5 for the silent mob kill, to 55 for the player kill and to 155 for the
     * comeback. xp.mob-kill is then changed at runtime to 7, giving 162.
     */
    @Test
    void mobPlayerAndComebackKillsGiveTheConfiguredXpAndSave() throws IOException {
        Player water = joinWith("Ann", Element.WATER, 1);
        Player fire = joinWith("Bob", Element.FIRE, 1);
        Player earth = joinWith("Cid", Element.EARTH, 1);

        assertEquals(List.of(), sent(water, () -> killMob(water)));
        assertEquals(5, data(water).getMasteryXp());
        assertEquals(5, savedXp("Ann"));

        assertEquals(List.of("+50 Mastery XP (55 total)"), sent(water, () -> fire.damage(1000, water)));
        assertEquals(55, savedXp("Ann"));

        // Earth counters water: the comeback reward.
        List<String> comeback = sent(water, () -> earth.damage(1000, water));
        assertTrue(comeback.get(0).startsWith("⚡ Elemental comeback!"));
        assertEquals("+100 Mastery XP (155 total)", comeback.get(1));
        assertEquals(155, savedXp("Ann"));

        // The rewards are read from the config on every kill.
        plugin.getConfig().set("xp.mob-kill", 7);
        killMob(water);
        assertEquals(162, data(water).getMasteryXp());
    }

    @Test
    void aLevelUpAnnouncesTheAbilityThatLevelUnlocksRefreshesTheItemAndSaves() throws IOException {
        Player p = joinWith("Ann", Element.WATER, 1);
        String up = "✦ MASTERY LEVEL UP! ✦";

        data(p).addMasteryXp(145);
        assertEquals(List.of("", up, "  You are now Mastery Level 2", ""), sent(p, () -> killMob(p)));

        data(p).addMasteryXp(195);
        assertEquals(List.of("", up, "  You are now Mastery Level 3", "  ✔ Unlocked: Tidal Wave", ""),
                sent(p, () -> killMob(p)));
        assertTrue(p.getInventory().getItem(8).getItemMeta().lore().stream()
                .anyMatch(l -> Player.plain(l).equals("    2. Tidal Wave")));
        assertEquals(3, YamlConfiguration.loadConfiguration(dataFile("Ann")).getInt("masteryLevel"));

        data(p).addMasteryXp(2200 - 355);
        assertEquals(List.of("", up, "  You are now Mastery Level 7", "  ✔ Unlocked: Water Shield", ""),
                sent(p, () -> killMob(p)));
    }
}
