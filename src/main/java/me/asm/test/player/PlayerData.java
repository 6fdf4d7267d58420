/*
 * Holds one player's state: element, mastery XP and level, per-slot cooldown end times,
 * ability-to-hotbar keybinds, and mana with a timed food boost. The mastery level indexes both
 * XP_THRESHOLDS and MANA_CAPS, so addMasteryXp and resetMastery clamp mana whenever the level
 * drops. save and load use the same YAML keys, and load reads the level before mana because the
 * mana default depends on it. Cooldowns, the boost, and the roulette and HUD flags are kept only
 * in memory and are not written by save. Ability slots run from 1 to 5.
 */
package me.asm.test.player;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import me.asm.test.elements.Element;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerData {

    private final UUID uuid;
    private Element element;
    private int masteryXp = 0;
    private int masteryLevel = 1;
    /**
     * Maps ability slot to an absolute end time in System.currentTimeMillis terms; expired entries
     * are not removed and simply compare as past.
     */
    private final Map<Integer, Long> cooldowns = new HashMap<>();
    /**
     * Maps ability slot to hotbar slot; the defaults bind ability i to hotbar i - 1, so ability 1
     * uses hotbar slot 0.
     */
    private final Map<Integer, Integer> keybinds = new HashMap<>();
    private boolean rouletteScheduled = false;
    private int selectedAbility = 1;
    private boolean hudVisible = true;

    // ── Mana ──────────────────────────────────────────────────────────
    private int mana = 100;
    /**
     * An epoch-millisecond deadline; 0 leaves the boost inactive because the current time is
     * always later.
     */
    private long manaBoostExpiry = 0L;
    private int manaBoostTier   = 0;

    /**
     * Indexed by masteryLevel - 1, so level 3 gives a cap of 320.
     */
    private static final int[] MANA_CAPS = {
        100, 200, 320, 460, 620, 800, 1000, 1220, 1460, 1720
    };

    public static final int[] MANA_COSTS = { 0, 10, 16, 24, 34, 46 };

    private static final int BASE_REGEN = 5;

    // ── Constants ─────────────────────────────────────────────────────
    private static final int[] XP_THRESHOLDS = {
        0, 150, 350, 650, 1050, 1550, 2200, 3000, 4000, 5200
    };

    /**
     * Matches the length of XP_THRESHOLDS and MANA_CAPS, and level n starts at XP_THRESHOLDS[n -
     * 1].
     */
    public static final int MAX_LEVEL = 10;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        for (int i = 1; i <= 5; i++) keybinds.put(i, i - 1);
    }

    // ── Persistence ───────────────────────────────────────────────────

    public void save(YamlConfiguration cfg) {
        // Stores the enum constant's name, which load turns back into an Element with valueOf.
        cfg.set("element",         element == null ? null : element.name());
        cfg.set("masteryXp",       masteryXp);
        cfg.set("masteryLevel",    masteryLevel);
        cfg.set("selectedAbility", selectedAbility);
        cfg.set("mana",            mana);
        // A missing keybind is saved as its default hotbar slot, i - 1.
        for (int i = 1; i <= 5; i++)
            cfg.set("keybinds." + i, keybinds.getOrDefault(i, i - 1));
    }

    public void load(YamlConfiguration cfg) {
        String el = cfg.getString("element");
        // An unrecognised name is ignored, and the element keeps its current value.
        if (el != null) try { element = Element.valueOf(el); } catch (IllegalArgumentException ignored) {}
        masteryXp       = cfg.getInt("masteryXp",        0);
        // This must stay before the mana read, because getMaxMana uses the loaded level; loaded
        // mana is not clamped.
        masteryLevel    = cfg.getInt("masteryLevel",     1);
        selectedAbility = cfg.getInt("selectedAbility",  1);
        // Missing mana defaults to the cap of the loaded level
        mana            = cfg.getInt("mana", getMaxMana());
        for (int i = 1; i <= 5; i++)
            keybinds.put(i, cfg.getInt("keybinds." + i, i - 1));
    }

    // ── Mastery ───────────────────────────────────────────────────────

    public int addMasteryXp(int xp) {
        int prev = masteryLevel;
        masteryXp += xp;
        // Scans from the top level down and keeps the first level whose threshold the XP reaches,
        // which is the highest reached. For example, 200 XP at level 2 plus 500 gives 700, so
        // level 4 (650) is chosen and the method returns 2. Negative XP can lower the level.
        for (int lvl = MAX_LEVEL; lvl >= 1; lvl--) {
            if (masteryXp >= XP_THRESHOLDS[lvl - 1]) { masteryLevel = lvl; break; }
        }
        // The loop only picks levels from 1 to MAX_LEVEL, so this never changes the result.
        masteryLevel = Math.min(masteryLevel, MAX_LEVEL);
        if (masteryLevel < prev) {
            // Clamp mana to the new, lower cap when the level drops
            mana = Math.min(mana, getMaxMana());
        }
        return masteryLevel - prev;
    }

    public void resetMastery() {
        masteryXp       = 0;
        masteryLevel    = 1;
        mana            = Math.min(mana, getMaxMana()); // clamp to new cap (100)
        // Clearing cooldowns means no ability stays locked out after a reset; the element is kept.
        cooldowns.clear();
        selectedAbility = 1;
    }

    public int getXpToNextLevel() {
        if (masteryLevel >= MAX_LEVEL) return -1;
        // XP_THRESHOLDS[masteryLevel] is the start of the next level; at level 4 with 700 XP this
        // gives 1050 - 700 = 350.
        return XP_THRESHOLDS[masteryLevel] - masteryXp;
    }

    /** The XP at which the level, 1 to MAX_LEVEL, starts. */
    public static int getXpThreshold(int level) { return XP_THRESHOLDS[level - 1]; }

    // ── Abilities ─────────────────────────────────────────────────────

    public boolean isAbilityUnlocked(int slot) {
        // Slots unlock every two levels: slot 1 at 1, 2 at 3, 3 at 5, 4 at 7, 5 at 9.
        int requiredLevel = (slot - 1) * 2 + 1;
        return masteryLevel >= requiredLevel;
    }

    public int getRequiredLevel(int slot) {
        return (slot - 1) * 2 + 1;
    }

    // ── Cooldowns ─────────────────────────────────────────────────────

    public boolean isOnCooldown(int slot) {
        Long end = cooldowns.get(slot);
        return end != null && end > System.currentTimeMillis();
    }

    public int getRemainingCooldownSeconds(int slot) {
        Long end = cooldowns.get(slot);
        if (end == null) return 0;
        long rem = end - System.currentTimeMillis();
        // Rounds partial seconds up, so 1200 ms left shows as 2 and the display reaches 0 only
        // when time is up.
        return rem > 0 ? (int) Math.ceil(rem / 1000.0) : 0;
    }

    public void setCooldown(int slot, int seconds) {
        // Multiplying by 1000L does the arithmetic in long, so a large seconds value cannot
        // overflow int.
        cooldowns.put(slot, System.currentTimeMillis() + seconds * 1000L);
    }

    public Map<Integer, Integer> getActiveCooldowns() {
        Map<Integer, Integer> active = new LinkedHashMap<>();
        // Only slots 1 to 5 are checked, in slot order, and slots at zero are left out.
        for (int i = 1; i <= 5; i++) {
            int rem = getRemainingCooldownSeconds(i);
            if (rem > 0) active.put(i, rem);
        }
        return active;
    }

    // ── Keybinds ──────────────────────────────────────────────────────

    public void setKeybind(int abilitySlot, int hotbarSlot) {
        keybinds.put(abilitySlot, hotbarSlot);
    }

    public int getHotbarSlot(int abilitySlot) {
        // Returns -1 for an ability slot that has no binding.
        return keybinds.getOrDefault(abilitySlot, -1);
    }

    public int getAbilitySlotForHotbar(int hotbarSlot) {
        // If setKeybind has mapped two abilities to one hotbar slot, which one is returned depends
        // on HashMap iteration order.
        for (Map.Entry<Integer, Integer> e : keybinds.entrySet())
            if (e.getValue() == hotbarSlot) return e.getKey();
        return -1;
    }

    // ── Mana — Regen ──────────────────────────────────────────────────

    /**
     * How many mana units the player regains per second.
     * Base: 5/s. During an active tier 2 boost: 15/s.
     * During any other active boost: 10/s.
     */
    public int getManaRegenPerSecond() {
        if (System.currentTimeMillis() < manaBoostExpiry)
            return BASE_REGEN * (manaBoostTier == 2 ? 3 : 2);
        return BASE_REGEN;
    }

    // ── Mana ──────────────────────────────────────────────────────────

    public int getMana()    { return mana; }
    public int getMaxMana() { return MANA_CAPS[Math.min(masteryLevel - 1, MANA_CAPS.length - 1)]; }

    /** Directly sets mana, clamped between 0 and current max. */
    public void setMana(int m) { mana = Math.max(0, Math.min(getMaxMana(), m)); }

    /** Adds or subtracts mana (negative = spend), clamped 0–max. */
    public void addMana(int delta) { setMana(mana + delta); }

    /** Deducts mana if sufficient. Returns false without changes if player can't afford it. */
    public boolean spendMana(int cost) {
        // Spending exactly the current mana is allowed and leaves 0; no clamping happens here.
        if (mana < cost) return false;
        mana -= cost; return true;
    }

    /** Apply a food mana boost buff. An equal or higher tier replaces the current one. */
    public void applyManaFoodBoost(int tier, long durationMs) {
        // An equal tier restarts the full duration from now rather than adding to it. A lower tier
        // is ignored while a higher one is active, but it applies once that boost has expired.
        if (tier >= manaBoostTier || !hasManaBoost()) { // never downgrade an active boost
            manaBoostTier   = tier;
            manaBoostExpiry = System.currentTimeMillis() + durationMs;
        }
    }

    public boolean hasManaBoost()      { return System.currentTimeMillis() < manaBoostExpiry; }
    public int     getManaBoostTier()  { return manaBoostTier; }

    // ── Getters / Setters ─────────────────────────────────────────────

    public UUID    getUuid()          { return uuid; }
    public Element getElement()       { return element; }
    public void    setElement(Element el) { this.element = el; }
    public boolean hasElement()       { return element != null; }
    public int     getMasteryXp()     { return masteryXp; }
    public int     getMasteryLevel()  { return masteryLevel; }
    public boolean isRouletteScheduled()             { return rouletteScheduled; }
    public void    setRouletteScheduled(boolean v)   { this.rouletteScheduled = v; }
    public int     getSelectedAbility()               { return selectedAbility; }
    /**
     * Out-of-range slots are pinned to 1 or 5, so 0 becomes 1 and 9 becomes 5.
     */
    public void    setSelectedAbility(int slot)       { this.selectedAbility = Math.max(1, Math.min(5, slot)); }
    public boolean isHudVisible()                    { return hudVisible; }
    public void    setHudVisible(boolean v)           { this.hudVisible = v; }
}
