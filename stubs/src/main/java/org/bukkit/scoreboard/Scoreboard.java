/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

/** Objectives and teams by name; at most one objective sits in each display slot. */
public class Scoreboard {

    final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective o = new Objective(this, name, criteria, displayName);
        objectives.put(name, o);
        return o;
    }

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives.values()) if (o.getDisplaySlot() == slot) return o;
        return null;
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team t = new Team(this, name);
        teams.put(name, t);
        return t;
    }

    public Team getTeam(String name) { return teams.get(name); }

    public Team getEntryTeam(String entry) {
        for (Team t : teams.values()) if (t.hasEntry(entry)) return t;
        return null;
    }

    /**
     * Stand-in helper: the sidebar as a client shows it, from the highest score down: each
     * entry with its team's prefix and suffix, colour codes removed.
     */
    public List<String> getSidebarLines() {
        List<String> lines = new ArrayList<>();
        Objective o = getObjective(DisplaySlot.SIDEBAR);
        if (o == null) return lines;
        List<Score> scores = new ArrayList<>(o.scores.values());
        scores.sort(Comparator.comparingInt(Score::getScore).reversed());
        for (Score s : scores) {
            Team t = getEntryTeam(s.getEntry());
            String text = t == null ? s.getEntry() : t.getPrefix() + s.getEntry() + t.getSuffix();
            lines.add(text.replaceAll("§.", ""));
        }
        return lines;
    }
}
