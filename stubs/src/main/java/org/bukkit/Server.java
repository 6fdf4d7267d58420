/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The stand-in server: one folder as its root (plugins/NAME is a plug-in's data folder), a world
 * named "world", the players online, the scheduler and the event bus. Nothing runs by itself:
 * the host advances it tick by tick. main runs a whole session from the command line.
 */
public class Server {

    private final File root;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Server");

    private Server(File root) {
        this.root = root;
        createWorld("world");
    }

    // ── Server API ───────────────────────────────────────────────────────────

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public Logger getLogger() { return logger; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public Player getPlayer(String name) { return players.get(name); }
    public World getWorld(String name) { return worlds.get(name); }
    public List<World> getWorlds() { return List.copyOf(worlds.values()); }

    public Inventory createInventory(Object owner, int size, Component title) {
        if (size % 9 != 0 || size < 9 || size > 54) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots");
        return new Inventory(owner, size, title);
    }

    // ── Stand-in host calls ──────────────────────────────────────────────────

    /** Starts a server in the folder and makes it the one Bukkit serves. */
    public static Server start(File root) {
        Server s = new Server(root);
        Bukkit.setServer(s);
        return s;
    }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    /** Loads the plug-in that plugin.yml on the class path names, and enables it. */
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            YamlConfiguration desc = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
            String name = desc.getString("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getString("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, new File(root, "plugins/" + name), this);
            plugins.add(plugin);
            logger.info("Enabling " + name + " v" + desc.getString("version"));
            plugin.setEnabled(true);
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the plug-in", e);
        }
    }

    /** Disables every plug-in, drops its tasks and listeners, and lets Bukkit go of this server. */
    public void stop() {
        for (JavaPlugin p : plugins) {
            p.setEnabled(false);
            scheduler.cancelTasks(p);
            pluginManager.unregisterAll(p);
        }
        plugins.clear();
        Bukkit.setServer(null);
    }

    /** A player joins at the world's spawn; PlayerJoinEvent fires. */
    public Player join(String name) {
        if (players.containsKey(name)) throw new IllegalStateException(name + " is already online");
        World w = worlds.get("world");
        Player p = w.addEntity(new Player(name), w.getSpawnLocation());
        players.put(name, p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    /** The player leaves: PlayerQuitEvent fires, then the player is gone. */
    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        players.remove(p.getName());
        p.getWorld().removeEntity(p);
        p.setOffline();
    }

    /** Runs the given number of ticks: each runs the due tasks, then moves every entity. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (World w : worlds.values()) w.tick();
        }
    }

    /**
     * Runs a session: the plug-in is loaded and enabled, the named players join, the server
     * runs for the ticks of -Dstandin.ticks (200), then what each player was sent, their sidebar
     * and their slot-8 item are printed, they quit and the plug-in is disabled. The root folder
     * is -Dstandin.root (standin-server), so a second run finds the first one's saved data.
     */
    public static void main(String[] args) {
        Server server = start(new File(System.getProperty("standin.root", "standin-server")));
        server.loadPlugin();
        List<Player> joined = new ArrayList<>();
        for (String name : args) joined.add(server.join(name));
        server.tick(Integer.getInteger("standin.ticks", 200));
        for (Player p : joined) {
            System.out.println("=== " + p.getName() + " (" + p.getUniqueId() + ")");
            System.out.println("--- chat");
            p.getReceivedMessages().forEach(m -> System.out.println("  " + m));
            if (!p.getReceivedTitles().isEmpty()) {
                var last = p.getReceivedTitles().get(p.getReceivedTitles().size() - 1);
                System.out.println("--- last title: " + Player.plain(last.title()) + " / " + Player.plain(last.subtitle()));
            }
            if (!p.getReceivedActionBars().isEmpty())
                System.out.println("--- last action bar: " + p.getReceivedActionBars().get(p.getReceivedActionBars().size() - 1));
            System.out.println("--- sidebar");
            p.getScoreboard().getSidebarLines().forEach(l -> System.out.println("  " + l));
            System.out.println("--- flight allowed: " + p.getAllowFlight());
            ItemStack item = p.getInventory().getItem(8);
            System.out.println("--- slot 8: " + (item == null ? "empty" : item.getType()));
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta != null && meta.displayName() != null) System.out.println("  " + Player.plain(meta.displayName()));
            if (meta != null && meta.lore() != null) meta.lore().forEach(l -> System.out.println("  " + Player.plain(l)));
        }
        for (Player p : joined) server.quit(p);
        server.stop();
    }
}
