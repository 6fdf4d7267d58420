package me.asm.test.player;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.asm.test.Test;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps the PlayerData of online players, each stored in playerdata/UUID.yml of the data folder.
 */
public class PlayerDataManager {

    private final Test plugin;
    private final File folder;
    private final Map<UUID, PlayerData> loaded = new HashMap<>();

    public PlayerDataManager(Test plugin) {
        this.plugin = plugin;
        this.folder = new File(plugin.getDataFolder(), "playerdata");
    }

    /** The loaded data, or null for a player that is not loaded. */
    public PlayerData get(Player player) {
        return loaded.get(player.getUniqueId());
    }

    /** Reads the player's file, or starts fresh data when there is none. */
    public PlayerData load(UUID uuid) {
        PlayerData data = new PlayerData(uuid);
        File file = file(uuid);
        if (file.isFile()) data.load(YamlConfiguration.loadConfiguration(file));
        loaded.put(uuid, data);
        return data;
    }

    public void save(UUID uuid) {
        PlayerData data = loaded.get(uuid);
        if (data == null) return;
        YamlConfiguration cfg = new YamlConfiguration();
        data.save(cfg);
        try {
            cfg.save(file(uuid));
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save player data of " + uuid, e);
        }
    }

    public void saveAndUnload(UUID uuid) {
        save(uuid);
        loaded.remove(uuid);
    }

    public void saveAll() {
        for (UUID uuid : List.copyOf(loaded.keySet())) save(uuid);
    }

    private File file(UUID uuid) {
        return new File(folder, uuid + ".yml");
    }
}
