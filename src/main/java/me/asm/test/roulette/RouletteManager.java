/*
 * Gives a player a randomly chosen element behind a title-screen animation. startRoulette rolls
 * the result first from a rarity-weighted pool, then a repeating task cycles element names
 * quickly, slows down, and lingers on the chosen element before assigning it. The shown cycle
 * never affects the result. Assignment stores the element on the player's data, prints a chat
 * summary, and passes the updated data to the item, HUD and flight handlers.
 */
package me.asm.test.roulette;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.asm.test.Test;
import me.asm.test.elements.Element;
import me.asm.test.elements.Rarity;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class RouletteManager {

    private final Test plugin;
    private final Random random = new Random();

    public RouletteManager(Test plugin) {
        this.plugin = plugin;
    }

    public void startRoulette(Player player, PlayerData data) {
        // Rolled before any animation runs; the cycling index below never influences which element
        // is awarded.
        Element chosen = rollElement();
        Element[] all = Element.values();

        new BukkitRunnable() {
            // tick counts task runs, each two server ticks apart, so TOTAL of 70 means 140 server
            // ticks, about seven seconds at 20 ticks per second; idx is the position in all that
            // is currently shown.
            int tick = 0;
            int idx = 0;

            // Timing (steps): fast → slow-down → linger → reveal
            static final int FAST_END  = 30;   // end of the fast phase
            static final int SLOW_END  = 50;   // end of the slow-down phase
            static final int TOTAL     = 70;   // end of the linger phase

            @Override
            public void run() {
                // If the player leaves mid-spin the task stops before assignElement, so the data
                // keeps its previous element.
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                if (tick < FAST_END) {
                    // Fast cycle — every step
                    idx = (idx + 1) % all.length;
                    showSpin(player, all[idx], false);
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.5f, 1.5f);

                } else if (tick < SLOW_END) {
                    // Decelerate — advance only when interval expires
                    // interval grows from 2 → 6 steps across the slow phase
                    int period = 2 + (tick - FAST_END) / 4;
                    // Example: tick 30 gives period 2 and 30 % 2 == 0, so it advances; tick 34
                    // gives period 3 and 34 % 3 == 1, so the same name stays; tick 49 gives period
                    // 6.
                    if (tick % period == 0) {
                        idx = (idx + 1) % all.length;
                        showSpin(player, all[idx], false);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.6f, 1.2f);
                    }

                } else if (tick < TOTAL) {
                    // Linger on the final result
                    showSpin(player, chosen, true);
                    // The result title is re-shown on every linger step, but the completion sound
                    // plays only on the first one.
                    if (tick == SLOW_END) {
                        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
                    }

                } else {
                    cancel();
                    assignElement(player, data, chosen);
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    private void showSpin(Player player, Element el, boolean highlight) {
        Component title = highlight
                ? Component.text("✦ " + el.getDisplayName() + " ✦", el.getColor()).decorate(TextDecoration.BOLD)
                : Component.text(el.getDisplayName(), NamedTextColor.GRAY);

        Component sub = highlight
                ? Component.text(el.getRarity().getDisplayName(), el.getRarity().getColor())
                : Component.text("Rolling...", NamedTextColor.DARK_GRAY);

        // No fade-in and a 300 ms stay keep a name visible across the two-tick gap between fast
        // steps; each call replaces the previous title.
        player.showTitle(Title.title(title, sub, Title.Times.times(
                Duration.ofMillis(0), Duration.ofMillis(300), Duration.ofMillis(100))));
    }

    private void assignElement(Player player, PlayerData data, Element chosen) {
        // Set first because the item, HUD and flight calls at the end read the element from this
        // same data object.
        data.setElement(chosen);

        // Final title reveal
        player.showTitle(Title.title(
                Component.text("✦ " + chosen.getDisplayName() + " ✦", chosen.getColor()).decorate(TextDecoration.BOLD),
                Component.text("Your element has been chosen!", NamedTextColor.GRAY),
                Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3000), Duration.ofMillis(1000))
        ));

        // Chat announcement
        player.sendMessage(Component.empty());
        player.sendMessage(Component.text("══════════════════════════════", NamedTextColor.GOLD));
        player.sendMessage(Component.text("  You have been granted the element", NamedTextColor.YELLOW));
        player.sendMessage(Component.text("  " + chosen.getDisplayName(), chosen.getColor())
                .append(Component.text(" (" + chosen.getRarity().getDisplayName() + ")", NamedTextColor.GRAY)));

        List<Element> counters = chosen.getCounters();
        // Names are joined with ", " in the order getCounters returns them, so two counters print
        // as "A, B"; an empty list prints "None!".
        String counterStr = counters.isEmpty() ? "None!"
                : counters.stream().map(Element::getDisplayName).reduce((a, b) -> a + ", " + b).orElse("None");
        player.sendMessage(Component.text("  Weak against: ", NamedTextColor.GRAY)
                .append(Component.text(counterStr, NamedTextColor.RED)));

        // Show all 5 abilities (slot 1 unlocked, rest locked)
        player.sendMessage(Component.text("  Abilities:", NamedTextColor.GRAY));
        // i is 0-based; the registry slot and the shown number are i + 1. Only the first entry is
        // listed as unlocked.
        for (int i = 0; i < 5; i++) {
            // Unlock status here depends only on the slot: slot 1 is shown unlocked, the others
            // show the level that getRequiredLevel gives for that slot.
            boolean unlocked = (i == 0);
            Component status = unlocked
                    ? Component.text(" [UNLOCKED]", NamedTextColor.GREEN)
                    : Component.text(" [LOCKED - Lv." + data.getRequiredLevel(i + 1) + "]", NamedTextColor.DARK_GRAY);
            // getName is called directly on the lookup result, so the registry must hold an
            // ability for each slot 1 to 5 of the chosen element.
            player.sendMessage(
                Component.text("    " + (i + 1) + ". " + plugin.getAbilityRegistry().getAbility(chosen, i + 1).getName(), NamedTextColor.WHITE)
                    .append(status));
        }

        player.sendMessage(Component.text("  Gain mastery XP by killing mobs and players.", NamedTextColor.YELLOW));
        player.sendMessage(Component.text("══════════════════════════════", NamedTextColor.GOLD));
        player.sendMessage(Component.empty());

        // Give ability items + show HUD + apply flight
        plugin.getAbilityItemManager().giveAbilityItems(player, data);
        plugin.getHudManager().updateHUD(player, data);
        plugin.getFlightListener().applyFlight(player, data);
    }

    // --- Weighted random selection ---

    private Element rollElement() {
        int uncommonW = plugin.getConfig().getInt("rarity-weights.UNCOMMON", 75);
        int rareW     = plugin.getConfig().getInt("rarity-weights.RARE", 25);

        List<Element> pool = new ArrayList<>();
        for (Element e : Element.values()) {
            // Any rarity other than UNCOMMON uses the RARE weight. Each element is added w times,
            // so with the defaults, two UNCOMMON and one RARE element give a pool of 175: about
            // 43% for each UNCOMMON element and about 14% for the RARE one.
            int w = e.getRarity() == Rarity.UNCOMMON ? uncommonW : rareW;
            for (int i = 0; i < w; i++) pool.add(e);
        }

        // If every weight is zero or negative the pool is empty and nextInt(0) throws
        // IllegalArgumentException.
        return pool.get(random.nextInt(pool.size()));
    }
}
