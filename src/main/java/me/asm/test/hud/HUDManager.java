/*
 * Draws a per-player HUD in two parts: a sidebar scoreboard with element, mastery and ability
 * status, and an ActionBar line with ability cooldowns and a mana bar. A one-second timer started
 * in the constructor drives both for every online player with an element. Each player gets a
 * private Scoreboard whose fourteen sidebar lines, scores 2 to 15, are teams with invisible
 * placeholder entries, and each line's text is written into its team prefix. A per-player hash of
 * the shown values skips sidebar redraws when nothing changed, and hiding or removing the HUD
 * clears that hash so the next update redraws everything.
 */
package me.asm.test.hud;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.elements.Element;
import me.asm.test.keybinds.KeybindManager;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Shows each player's element status in a per-player sidebar scoreboard and
 * sends a cooldown / mana status line through the ActionBar.
 */
public class HUDManager {

    private final Test plugin;

    // Per-player separate boards — never the main board.
    private final Map<UUID, Scoreboard> boards = new HashMap<>();
    /**
     * Objectives are cached apart from boards so that hideHUD can drop one, and the next updateHUD
     * then registers a fresh one on the same board.
     */
    private final Map<UUID, Objective>  objectives = new HashMap<>();
    /**
     * Holds the last buildHash value drawn for each player; when the new hash equals it, updateHUD
     * skips the sidebar redraw.
     */
    private final Map<UUID, String>     lastHash = new HashMap<>();

    public HUDManager(Test plugin) {
        this.plugin = plugin;
        // The timer is scheduled as soon as the manager is built, so each instance runs its own
        // one-second ticker.
        startTicker();
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Refreshes the player's sidebar. Safe to call often — change-detection
     * (see {@link #buildHash}) skips the redraw when nothing shown has changed.
     */
    public void updateHUD(Player player, PlayerData data) {
        if (!player.isOnline()) return;
        if (!data.isHudVisible()) { hideHUD(player); return; }

        Scoreboard board = getOrCreateBoard(player);
        // This must run before any setLine call, because it creates the line teams; setLine
        // silently does nothing for a line whose team is missing.
        getOrCreateObjective(board, player);

        // ── Sidebar (change-detected) ────────────────────────────────────────
        String hash = buildHash(data);
        if (!hash.equals(lastHash.get(player.getUniqueId()))) {
            lastHash.put(player.getUniqueId(), hash);

            if (!data.hasElement()) {
                setLine(board, 9, "§7No element yet");
                setLine(board, 8, "§eWaiting for roulette...");
                // Blanks every other line so that text left from an earlier element display does
                // not remain beside the two waiting lines.
                for (int i = 2; i <= 7; i++) setLine(board, i, "");
                for (int i = 10; i <= 15; i++) setLine(board, i, "");
            } else {
                Element el = data.getElement();
                int lvl       = data.getMasteryLevel();
                int xp        = data.getMasteryXp();
                int toNext    = data.getXpToNextLevel();
                String bar    = buildXpBar(data, 10);

                setLine(board, 15, "");
                setLine(board, 14, "§" + colorCode(el) + el.getDisplayName()
                        + " §8[" + el.getRarity().getDisplayName() + "§8]");
                setLine(board, 13, "§6Level §f" + lvl + " §8| §e" + xp + " XP");
                setLine(board, 12, "§f" + bar + (toNext > 0 ? " §7" + toNext + " to next" : " §aMAX"));
                setLine(board, 11, "§8──────────────");
                setLine(board, 10, "§6Abilities:");

                List<Ability> abilities = plugin.getAbilityRegistry().getAbilities(el);
                // Slots 1 to 5 go to scores 9 down to 5. abilities.get(i) expects the registry
                // list to hold at least five entries, or it throws.
                for (int i = 0; i < 5; i++) {
                    int slot = i + 1;
                    boolean unlocked = data.isAbilityUnlocked(slot);
                    boolean onCD     = data.isOnCooldown(slot);
                    boolean selected = data.getSelectedAbility() == slot;

                    // Priority runs locked, then cooldown, then selected. For example, a selected
                    // slot that is still cooling down is red, not green.
                    String color  = !unlocked ? "§8" : onCD ? "§c" : selected ? "§a" : "§7";
                    String prefix = selected ? "§f► " : "   ";
                    String cdStr  = onCD ? " §c(" + data.getRemainingCooldownSeconds(slot) + "s)" : "";

                    setLine(board, 9 - i, prefix + "§f" + slot + ". " + color + abilities.get(i).getName()
                            + cdStr + (!unlocked ? " §4(Lv." + data.getRequiredLevel(slot) + ")" : ""));
                }

                setLine(board, 3, "§8──────────────");
                KeybindManager km = plugin.getKeybindManager();
                setLine(board, 2, "§7" + km.displayName(KeybindManager.Action.TOGGLE_HUD)
                        + " §8: HUD  §7" + km.displayName(KeybindManager.Action.OVERVIEW) + " §8: guide");
            }
        }
    }

    /**
     * Forgets this player's cached board, objective and hash, and gives the
     * player a fresh empty scoreboard.
     */
    public void removeHUD(Player player) {
        UUID id = player.getUniqueId();

        // All three caches are dropped, so the next updateHUD builds a new board and objective and
        // redraws in full.
        boards.remove(id);
        objectives.remove(id);
        lastHash.remove(id);

        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
    }

    /**
     * Hides the sidebar by unregistering this player's objective while keeping
     * the player's own board.
     */
    public void hideHUD(Player player) {
        UUID id = player.getUniqueId();

        Scoreboard board = getOrCreateBoard(player);
        // Removing the cached objective makes getOrCreateObjective register a new one later. The
        // line teams stay on the board and are reused.
        Objective obj = objectives.remove(id);
        if (obj != null && obj.isModifiable()) {
            obj.unregister();
        }

        // Clearing the hash forces a full redraw when the HUD is shown again.
        lastHash.remove(id);
        player.setScoreboard(board);
    }

    // ── Ticker (every second, on the main thread) ────────────────────────────

    private void startTicker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    PlayerData data = plugin.getPlayerDataManager().get(p);
                    // Players without an element get neither the ActionBar nor the timed sidebar
                    // update. Their "No element yet" sidebar appears only when updateHUD is called
                    // from elsewhere.
                    if (data == null || !data.hasElement()) continue;
                    sendCooldownBar(p, data);
                    // The ActionBar is sent before this check, so it keeps showing while the
                    // sidebar is hidden.
                    if (!data.isHudVisible()) continue;
                    updateHUD(p, data);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    // ── On-screen cooldown bar ───────────────────────────────────────────────

    private void sendCooldownBar(Player player, PlayerData data) {
        List<Ability> abilities = plugin.getAbilityRegistry().getAbilities(data.getElement());
        int selected = data.getSelectedAbility();

        Component abBar = Component.text("⚡ ", NamedTextColor.GOLD);
        // Unlike the sidebar, this loops over however many abilities the registry returns.
        for (int i = 0; i < abilities.size(); i++) {
            int slot = i + 1;
            boolean unlocked = data.isAbilityUnlocked(slot);
            boolean armed    = slot == selected;
            int     rem      = data.getRemainingCooldownSeconds(slot);

            if (!unlocked) {
                abBar = abBar.append(Component.text("[" + slot + "] ", NamedTextColor.DARK_GRAY));
            } else if (rem > 0) {
                // An armed slot on cooldown shows a yellow arrow instead of a red bracket, and its
                // name is yellow in both cases.
                abBar = abBar.append(Component.text(armed ? "►[" : "[", armed ? NamedTextColor.YELLOW : NamedTextColor.RED))
                        .append(Component.text(abilities.get(i).getName(), NamedTextColor.YELLOW))
                        .append(Component.text(" " + rem + "s] ", NamedTextColor.RED));
            } else {
                NamedTextColor col = armed ? NamedTextColor.WHITE : NamedTextColor.GREEN;
                abBar = abBar.append(Component.text(armed ? "►[" : "[", col))
                        .append(Component.text(abilities.get(i).getName(), col))
                        .append(Component.text("] ", col));
            }
        }

        Component manaLine = buildManaLine(data);

        // The ActionBar shows one line, so the mana line follows the cooldown line after a bar.
        player.sendActionBar(abBar.append(Component.text("|", NamedTextColor.DARK_GRAY)).append(manaLine));
    }

    /** A compact wide bar matching the abilities' ActionBar visual language. */
    private Component buildManaLine(PlayerData data) {
        int mana = data.getMana();
        int max  = data.getMaxMana();
        // A max of 0 gives pct 0, which yields a red, empty bar instead of a division by zero.
        double pct = max > 0 ? (double) mana / max : 0;

        NamedTextColor fill =
                pct > 0.6 ? NamedTextColor.DARK_AQUA
                        : pct > 0.3 ? NamedTextColor.GOLD
                        : NamedTextColor.RED;

        int segs  = 10;
        // Math.round rounds half up. For example, 45/100 mana gives pct 0.45, which is GOLD, and
        // round(4.5) is 5, so five of ten cells are filled.
        int filled = (int) Math.round(pct * segs);
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < segs; i++) bar.append(i < filled ? "█" : "░");

        Component boost = Component.empty();
        if (data.hasManaBoost()) {
            // Tier 2 shows a gold star, and any other boosted tier shows a green one.
            NamedTextColor sc = data.getManaBoostTier() == 2 ? NamedTextColor.GOLD : NamedTextColor.GREEN;
            boost = Component.text(" ✦", sc);
        }
        return Component.text("  ❰", NamedTextColor.AQUA)
                .append(Component.text(bar.toString(), fill))
                .append(Component.text("❱ ", NamedTextColor.AQUA))
                .append(Component.text(mana + "",     NamedTextColor.WHITE))
                .append(Component.text("/" + max + " ✦", NamedTextColor.GRAY))
                .append(boost);
    }

    /** Intentionally empty — the mana line is sent with the cooldown bar by the ticker. */
    public void updateManaBar(Player player, PlayerData data) {}

    // ── Board / Objective ─────────────────────────────────────────────────────

    private Scoreboard getOrCreateBoard(Player player) {
        // ALWAYS its own separate board — never the main scoreboard global.
        return boards.computeIfAbsent(player.getUniqueId(),
                k -> Bukkit.getScoreboardManager().getNewScoreboard());
    }

    private Objective getOrCreateObjective(Scoreboard board, Player player) {
        UUID id = player.getUniqueId();
        Objective existing = objectives.get(id);
        if (existing != null) return existing;

        // Clears any "elemental" objective still on the board that this map no longer tracks,
        // because registering a second objective with the same name would clash.
        Objective old = board.getObjective("elemental");
        if (old != null) old.unregister();

        Objective obj = board.registerNewObjective("elemental", Criteria.DUMMY,
                Component.text("✦ Elemental ✦", NamedTextColor.GOLD).decorate(TextDecoration.BOLD));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        // One team per line (scores 2 to 15); setLine writes each line's
        // text into its team's prefix.
        for (int score = 2; score <= 15; score++) {
            // Each line needs a distinct, invisible entry name. For example, score 12 becomes
            // "§c§r", a colour code followed by a reset, which renders as nothing.
            String placeholder = "§" + Integer.toHexString(score) + "§r";
            Team team = board.getTeam("line" + score);
            // Teams are registered only once per board and then reused after a hide and show;
            // their prefix is reset below in both cases.
            if (team == null) {
                team = board.registerNewTeam("line" + score);
                team.addEntry(placeholder);
            }
            team.setPrefix("");
            Score s = obj.getScore(placeholder);
            // Higher scores sit higher on the sidebar, so score 15 is the top line and score 2 is
            // the bottom line.
            s.setScore(score);
            s.numberFormat(NumberFormat.blank()); // hides the red score number
        }

        objectives.put(id, obj);
        // The board is attached to the player only once the objective and all lines exist.
        player.setScoreboard(board);
        return obj;
    }

    /** Sets a sidebar line's text by updating its team prefix, only when it changed. */
    private void setLine(Scoreboard board, int score, String legacyText) {
        Team team = board.getTeam("line" + score);
        if (team == null) return;
        // Prefix is cut to at most 64 characters
        String prefix = legacyText.length() > 64 ? legacyText.substring(0, 64) : legacyText;
        // Skipping equal prefixes avoids sending a team update for lines whose text did not
        // change.
        if (!prefix.equals(team.getPrefix())) {
            team.setPrefix(prefix);
        }
    }

    private String buildHash(PlayerData data) {
        // Every player without an element shares this one hash, so the waiting text is drawn once
        // and not redrawn again until an element is set.
        if (!data.hasElement()) return "none";
        StringBuilder sb = new StringBuilder();
        sb.append(data.getElement()).append(':')
          .append(data.getMasteryLevel()).append(':').append(data.getMasteryXp())
          // Mana is counted in steps of 10 so it also triggers a redraw.
          .append(':').append(data.getSelectedAbility())
          .append(':').append(data.getMana() / 10).append(':');
        // Remaining cooldown seconds are part of the hash, so the sidebar redraws every tick while
        // any cooldown is counting down.
        for (int i = 1; i <= 5; i++) sb.append(data.getRemainingCooldownSeconds(i)).append(',');
        return sb.toString();
    }

    private String buildXpBar(PlayerData data, int width) {
        if (data.getMasteryLevel() >= PlayerData.MAX_LEVEL) return "§a[██████████]";
        int lvl    = data.getMasteryLevel();
        // Expects mastery level 1 to MAX_LEVEL - 1 here: the top level returned early. For
        // example, level 3 with 400 XP gives min 350, max 650, 50/300, so 1 of 10 cells.
        int xpMin  = PlayerData.getXpThreshold(lvl);
        int xpMax  = PlayerData.getXpThreshold(lvl + 1);
        double pct = (double)(data.getMasteryXp() - xpMin) / (xpMax - xpMin);
        // The fraction is truncated, not rounded. For example, 0.99 of the way to the next level
        // fills 9 cells, not 10.
        int filled = (int)(pct * width);
        StringBuilder sb = new StringBuilder("§e[");
        for (int i = 0; i < width; i++) sb.append(i < filled ? "§6█" : "§8░");
        sb.append("§e]");
        return sb.toString();
    }

    /**
     * Maps the element colour to a legacy § code for the sidebar text. This uses reference
     * comparison against the NamedTextColor constants, so any other colour, or a TextColor that is
     * not one of these eight constants, falls back to white ('f').
     */
    private char colorCode(Element el) {
        TextColor c = el.getColor();
        if (c == NamedTextColor.RED)        return 'c';
        if (c == NamedTextColor.AQUA)       return 'b';
        if (c == NamedTextColor.GOLD)       return '6';
        if (c == NamedTextColor.WHITE)      return 'f';
        if (c == NamedTextColor.DARK_GREEN) return '2';
        if (c == NamedTextColor.BLUE)       return '9';
        if (c == NamedTextColor.YELLOW)     return 'e';
        if (c == NamedTextColor.GRAY)       return '7';
        return 'f';
    }
}
