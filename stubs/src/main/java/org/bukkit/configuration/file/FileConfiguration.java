/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values kept under dotted paths ("keybinds.activate") in nested maps, with an optional set of
 * defaults that get(path) falls back to. get(path, def) and its typed forms return def for a
 * path that is not set, whatever the defaults hold, as on a server.
 */
public abstract class FileConfiguration {

    protected final Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public FileConfiguration getDefaults() { return defaults; }

    public Object get(String path) {
        Object v = find(path);
        return v != null || defaults == null ? v : defaults.get(path);
    }

    public Object get(String path, Object def) {
        Object v = find(path);
        return v != null ? v : def;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null || v instanceof Map ? null : v.toString();
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null || v instanceof Map ? def : v.toString();
    }

    public int getInt(String path) { return getInt(path, 0, get(path)); }

    public int getInt(String path, int def) { return getInt(path, def, get(path, def)); }

    private int getInt(String path, int def, Object v) {
        if (v instanceof Number n) return n.intValue();
        if (v instanceof String s) {
            try { return Integer.parseInt(s.trim()); } catch (NumberFormatException ignored) { }
        }
        return def;
    }

    /** Sets the value at path, creating the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                section.put(parts[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) section.remove(parts[parts.length - 1]);
        else section.put(parts[parts.length - 1], value);
    }

    private Object find(String path) {
        Object cur = root;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof Map<?, ?> m)) return null;
            cur = m.get(part);
        }
        return cur;
    }
}
