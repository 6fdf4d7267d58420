package me.asm.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import me.asm.test.elements.Element;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Fires abilities through the focus item, and fails a test in which a task or handler threw. */
public abstract class AbilityTestBase extends PluginTestBase {

    private final List<String> problems = new ArrayList<>();
    private final Handler watch = new Handler() {
        @Override public void publish(LogRecord r) {
            if (r.getLevel().intValue() >= Level.WARNING.intValue()) problems.add(r.getMessage() + ": " + r.getThrown());
        }
        @Override public void flush() {}
        @Override public void close() {}
    };

    @BeforeEach
    void watchLog() { plugin.getLogger().addHandler(watch); }

    /** No task and no event handler threw. */
    @AfterEach
    void nothingThrew() {
        plugin.getLogger().removeHandler(watch);
        assertEquals(List.of(), problems);
    }

    /** Joins a level-9 caster (with that level's XP, so kills keep it) holding the focus item. */
    protected Player caster(Element el) throws IOException {
        Player p = joinWith("Caster", el, 9);
        data(p).addMasteryXp(4000);
        p.selectHotbarSlot(8);
        return p;
    }

    /** Arms the slot, right-clicks with the focus item and lets the ticks pass. */
    protected void fire(Player p, int slot, int ticks) {
        data(p).setSelectedAbility(slot);
        p.click(Action.RIGHT_CLICK_AIR);
        server.tick(ticks);
    }

    /** The effect's amplifier, or -1 without the effect. */
    protected static int amp(LivingEntity e, PotionEffectType type) {
        PotionEffect fx = e.getPotionEffect(type);
        return fx == null ? -1 : fx.getAmplifier();
    }
}
