/*
 * Bootstraps the plug-in. On enable it keeps a static handle to itself, writes the default config
 * if none exists, builds the managers and two listeners, then registers eight listeners with the
 * server. Every other class reaches the shared managers through this class's getters, usually via
 * getInstance() or the plugin reference passed to its constructor. On disable it writes all loaded
 * player data to disk.
 */
package me.asm.test;

import me.asm.test.elements.AbilityRegistry;
import me.asm.test.hud.HUDManager;
import me.asm.test.items.AbilityItemManager;
import me.asm.test.keybinds.KeybindManager;
import me.asm.test.listeners.AbilityListener;
import me.asm.test.listeners.AbilityMenuListener;
import me.asm.test.listeners.CombatListener;
import me.asm.test.listeners.CryoShieldListener;
import me.asm.test.listeners.ElementalPassiveListener;
import me.asm.test.listeners.FlightListener;
import me.asm.test.listeners.PlayerJoinListener;
import me.asm.test.listeners.PlayerQuitListener;
import me.asm.test.player.PlayerDataManager;
import me.asm.test.roulette.RouletteManager;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: creates the managers and registers the listeners on enable, and saves
 * every loaded player on disable.
 */
public final class Test extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance() returns null before the plug-in is enabled.
     */
    private static Test instance;

    private PlayerDataManager playerDataManager;
    private AbilityRegistry abilityRegistry;
    private KeybindManager keybindManager;
    private AbilityItemManager abilityItemManager;
    private HUDManager hudManager;
    private RouletteManager rouletteManager;
    private AbilityMenuListener abilityMenuListener;
    private FlightListener flightListener;

    public static Test getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Copies the bundled config.yml into the data folder only when no file exists there yet.
        saveDefaultConfig();

        // All managers exist before the first registerEvents call, so a registered listener never
        // finds a null getter behind it.
        playerDataManager  = new PlayerDataManager(this);
        abilityRegistry    = new AbilityRegistry();
        keybindManager     = new KeybindManager(this);
        abilityItemManager = new AbilityItemManager(this);
        hudManager         = new HUDManager(this);
        rouletteManager    = new RouletteManager(this);
        // These two listeners live in fields, not just in the registration, because other code
        // reaches them through the getters; the join handler calls
        // getFlightListener().applyFlight, for example.
        abilityMenuListener = new AbilityMenuListener(this);
        flightListener     = new FlightListener(this);

        // Listeners are registered with this plug-in as owner, so the server unregisters them when
        // it disables the plug-in.
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerJoinListener(this), this);
        pm.registerEvents(new PlayerQuitListener(this), this);
        pm.registerEvents(new AbilityListener(this), this);
        pm.registerEvents(abilityMenuListener, this);
        pm.registerEvents(new CombatListener(this), this);
        pm.registerEvents(new CryoShieldListener(this), this);
        pm.registerEvents(new ElementalPassiveListener(this), this);
        pm.registerEvents(flightListener, this);
    }

    @Override
    public void onDisable() {
        // The null check covers a disable after an enable that stopped before the manager was
        // built, such as saveDefaultConfig throwing.
        if (playerDataManager != null) playerDataManager.saveAll();
    }

    public PlayerDataManager getPlayerDataManager()     { return playerDataManager; }
    public AbilityRegistry getAbilityRegistry()         { return abilityRegistry; }
    public KeybindManager getKeybindManager()           { return keybindManager; }
    public AbilityItemManager getAbilityItemManager()   { return abilityItemManager; }
    public HUDManager getHudManager()                   { return hudManager; }
    public RouletteManager getRouletteManager()         { return rouletteManager; }
    public AbilityMenuListener getAbilityMenuListener() { return abilityMenuListener; }
    public FlightListener getFlightListener()           { return flightListener; }
}
