/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package io.papermc.paper.scoreboard.numbers;

/** How a score's number is shown; blank() hides it. */
public interface NumberFormat {

    static NumberFormat blank() {
        return Blank.INSTANCE;
    }

    enum Blank implements NumberFormat { INSTANCE }
}
