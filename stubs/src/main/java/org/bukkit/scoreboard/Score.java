/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

public class Score {

    private final Objective objective;
    private final String entry;
    private int score;
    private NumberFormat numberFormat;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public String getEntry() { return entry; }
    public Objective getObjective() { return objective; }
    /**
     * getScore and setScore keep working after the objective is unregistered; Paper throws
     * IllegalStateException.
     */
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public NumberFormat numberFormat() { return numberFormat; }
    public void numberFormat(NumberFormat format) { this.numberFormat = format; }
}
