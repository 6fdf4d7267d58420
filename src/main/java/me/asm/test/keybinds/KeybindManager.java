package me.asm.test.keybinds;

import java.util.EnumMap;
import java.util.Map;

import me.asm.test.Test;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages player keybind configuration.
 *
 * Keybinds are stored in config.yml as sections per action:
 *
 *   keybinds:
 *     activate: RIGHT_CLICK
 *     cycle: SHIFT_RIGHT_CLICK
 *     overview: SWAP_HAND
 *     toggle_hud: DROP
 *
 * A key can be bound to only one action; rebinding to a key that is
 * already bound to another action is refused.
 *
 * Supported keys:
 *   RIGHT_CLICK, SHIFT_RIGHT_CLICK, LEFT_CLICK, SHIFT_LEFT_CLICK,
 *   DROP, SNEAK_DROP, SWAP_HAND
 */
public class KeybindManager {

    // ── Actions ───────────────────────────────────────────────────────────────

    public enum Action {
        ACTIVATE,    // default: RIGHT_CLICK
        CYCLE,       // default: SHIFT_RIGHT_CLICK
        OVERVIEW,    // default: SWAP_HAND
        TOGGLE_HUD   // default: DROP
    }

    // ── Keys ──────────────────────────────────────────────────────────────────

    public enum Key {
        RIGHT_CLICK,
        SHIFT_RIGHT_CLICK,
        LEFT_CLICK,
        SHIFT_LEFT_CLICK,
        DROP,
        SNEAK_DROP,
        SWAP_HAND
    }

    // ── Fields ────────────────────────────────────────────────────────────────

    private final Test plugin;

    /** Current keybind map. Defaults are applied at load time. */
    private final Map<Action, Key> bindings = new EnumMap<>(Action.class);

    /** Default keybinds — fall back to these when a config entry is missing or invalid. */
    private static final Map<Action, Key> DEFAULTS = new EnumMap<>(Map.of(
        Action.ACTIVATE,    Key.RIGHT_CLICK,
        Action.CYCLE,       Key.SHIFT_RIGHT_CLICK,
        Action.OVERVIEW,    Key.SWAP_HAND,
        Action.TOGGLE_HUD,  Key.DROP
    ));

    // ── Constructor ───────────────────────────────────────────────────────────

    public KeybindManager(Test plugin) {
        this.plugin = plugin;
        load();
    }

    // ── Load ──────────────────────────────────────────────────────────────────

    /**
     * Reads keybinds from config.yml, applying defaults for any missing entries.
     */
    public void load() {
        // Clearing first means entries from an earlier load never survive a reload. Every action
        // is put again below, so after load the map holds all four actions.
        bindings.clear();
        FileConfiguration cfg = plugin.getConfig();

        for (Action action : Action.values()) {
            // For example, TOGGLE_HUD reads "keybinds.toggle_hud". rebind writes to the same path.
            String path = "keybinds." + action.name().toLowerCase();
            // A missing entry yields the default key's enum name, which then parses like any
            // configured value.
            String raw = cfg.getString(path, DEFAULTS.get(action).name());
            Key key;
            try {
                // Case, hyphens and spaces are normalised, so "shift-right click" parses as
                // SHIFT_RIGHT_CLICK. This loop does not check whether two actions share a key.
                key = Key.valueOf(raw.toUpperCase().replace("-", "_").replace(" ", "_"));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Unknown keybind key '" + raw + "' for action " + action + ", falling back to default.");
                key = DEFAULTS.get(action);
            }
            bindings.put(action, key);
        }
    }

    // ── Query ─────────────────────────────────────────────────────────────────

    /** Returns the Key currently bound to {@code action}. */
    public Key getKey(Action action) {
        // The default only applies for an action absent from the map, which cannot happen after
        // load.
        return bindings.getOrDefault(action, DEFAULTS.get(action));
    }

    /** Returns the Action bound to {@code key}, or {@code null} if unbound. */
    public Action getAction(Key key) {
        // EnumMap iterates in Action declaration order. If two actions share a key, the first
        // declared one wins.
        for (Map.Entry<Action, Key> entry : bindings.entrySet()) {
            if (entry.getValue() == key) return entry.getKey();
        }
        return null;
    }

    /** Returns a human-readable label for the key so players know what to press. */
    public String displayName(Action action) {
        // This switch expression must cover every Key. A new Key constant needs a case here, or
        // compilation fails.
        return switch (getKey(action)) {
            case RIGHT_CLICK       -> "Right-click";
            case SHIFT_RIGHT_CLICK -> "Shift+Right-click";
            case LEFT_CLICK        -> "Left-click";
            case SHIFT_LEFT_CLICK  -> "Shift+Left-click";
            case DROP              -> "Q (drop)";
            case SNEAK_DROP        -> "Shift+Q";
            case SWAP_HAND         -> "F (swap)";
        };
    }

    // ── Rebind ────────────────────────────────────────────────────────────────

    /**
     * Attempts to bind {@code action} to {@code key}.
     *
     * @return {@code false} if the key is already bound to a different action.
     */
    public boolean rebind(Action action, Key key) {
        for (Map.Entry<Action, Key> e : bindings.entrySet()) {
            // Rebinding an action to the key it already has passes this check.
            if (e.getValue() == key && e.getKey() != action) return false;
        }
        bindings.put(action, key);
        // This stores the enum name, so load parses it back unchanged.
        plugin.getConfig().set("keybinds." + action.name().toLowerCase(), key.name());
        plugin.saveConfig();
        return true;
    }

    // ── Interaction detection ─────────────────────────────────────────────────

    /**
     * Maps a raw interaction event to a canonical Key constant.
     * Called by AbilityListener.
     *
     * @param shift   whether the player was sneaking
     * @param leftClick whether the action was a left-click
     */
    public static Key fromInteract(boolean shift, boolean leftClick) {
        // Only click keys come from here. Drop and swap keys are chosen by their own event
        // handlers.
        if (leftClick) return shift ? Key.SHIFT_LEFT_CLICK : Key.LEFT_CLICK;
        return shift ? Key.SHIFT_RIGHT_CLICK : Key.RIGHT_CLICK;
    }

}
