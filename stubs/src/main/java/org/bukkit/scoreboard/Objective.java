/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {

    private Scoreboard board;
    private final String name;
    private final Criteria criteria;
    private Component displayName;
    private DisplaySlot slot;
    final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String name, Criteria criteria, Component displayName) {
        this.board = board;
        this.name = name;
        this.criteria = criteria;
        this.displayName = displayName;
    }

    /**
     * getName, displayName and getDisplaySlot skip the unregistered check, unlike Paper, which
     * throws IllegalStateException from them after unregister.
     */
    public String getName() { return name; }
    public Criteria getTrackedCriteria() { return criteria; }
    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public Scoreboard getScoreboard() { return board; }
    public boolean isModifiable() { return true; }

    public DisplaySlot getDisplaySlot() { return slot; }

    /** Takes the slot from whichever objective of the board had it. */
    public void setDisplaySlot(DisplaySlot slot) {
        checkState();
        if (slot != null) for (Objective o : board.objectives.values()) if (o.slot == slot) o.slot = null;
        this.slot = slot;
    }

    /**
     * A null entry gets a score here; Paper rejects it.
     */
    public Score getScore(String entry) {
        checkState();
        return scores.computeIfAbsent(entry, e -> new Score(this, e));
    }

    public void unregister() {
        checkState();
        board.objectives.remove(name);
        board = null;
        slot = null;
    }

    private void checkState() {
        if (board == null) throw new IllegalStateException("Unregistered scoreboard component");
    }
}
