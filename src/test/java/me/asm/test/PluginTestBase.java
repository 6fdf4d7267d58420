package me.asm.test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a fresh folder and loads the plug-in from its plugin.yml. */
public abstract class PluginTestBase {

    @TempDir
    protected Path root;
    protected Server server;
    protected Test plugin;

    @BeforeEach
    void startServer() {
        server = Server.start(root.toFile());
        plugin = (Test) server.loadPlugin();
    }

    @AfterEach
    void stopServer() {
        if (Bukkit.getServer() != null) server.stop();
    }

    /** The saved-data file of a player, as the plug-in keeps it. */
    protected File dataFile(String name) {
        return new File(plugin.getDataFolder(), "playerdata/" + uuid(name) + ".yml");
    }

    /** Joins a returning player whose saved data holds the element at the mastery level. */
    protected Player joinWith(String name, Element element, int level) throws IOException {
        PlayerData saved = new PlayerData(uuid(name));
        saved.setElement(element);
        YamlConfiguration cfg = new YamlConfiguration();
        saved.save(cfg);
        cfg.set("masteryLevel", level);
        cfg.set("mana", 10_000);
        cfg.save(dataFile(name));
        return server.join(name);
    }

    /** The UUID the server gives a player of that name. */
    protected static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    protected PlayerData data(Player p) {
        return plugin.getPlayerDataManager().get(p);
    }

    /** The last chat line the player got. */
    protected static String lastMessage(Player p) {
        return p.getReceivedMessages().get(p.getReceivedMessages().size() - 1);
    }
}
