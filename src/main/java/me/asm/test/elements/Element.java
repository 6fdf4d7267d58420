/*
 * Defines the eight elements. Each has a rarity, a display color, an icon material, the names of
 * the elements it is weak against, and five ability names. Weaknesses are stored as constant names
 * and compared as strings. counters and getCounters reverse that relation to find which elements
 * beat which.
 */
package me.asm.test.elements;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;

public enum Element {
    /**
     * Each weakness string must equal another constant's name() exactly, because isWeakAgainst
     * compares with equals. A misspelled entry simply never matches.
     */
    FIRE(Rarity.UNCOMMON, NamedTextColor.RED, new String[]{"WATER", "ICE"}, Material.BLAZE_POWDER,
            "Flame Shot", "Fire Dash", "Inferno", "Flame Cloak", "Meteor Strike"),

    WATER(Rarity.UNCOMMON, NamedTextColor.AQUA, new String[]{"EARTH", "NATURE"}, Material.WATER_BUCKET,
            "Aqua Blast", "Tidal Wave", "Whirlpool", "Water Shield", "Tsunami"),

    EARTH(Rarity.UNCOMMON, NamedTextColor.GOLD, new String[]{"AIR", "THUNDER"}, Material.DIRT,
            "Rock Throw", "Tremor", "Stone Armor", "Spike Wall", "Earthquake"),

    AIR(Rarity.UNCOMMON, NamedTextColor.WHITE, new String[]{"FIRE", "METAL"}, Material.FEATHER,
            "Wind Slash", "Gale Force", "Wind Step", "Cyclone", "Tornado"),

    NATURE(Rarity.UNCOMMON, NamedTextColor.DARK_GREEN, new String[]{"FIRE", "METAL"}, Material.OAK_SAPLING,
            "Vine Snare", "Thorn Barrage", "Overgrowth", "Spore Cloud", "Ancient Grove"),

    ICE(Rarity.UNCOMMON, NamedTextColor.BLUE, new String[]{"FIRE", "THUNDER"}, Material.PACKED_ICE,
            "Ice Shard", "Frost Wave", "Cryo Shield", "Blizzard", "Absolute Zero"),

    THUNDER(Rarity.RARE, NamedTextColor.YELLOW, new String[]{"EARTH", "WATER"}, Material.LIGHTNING_ROD,
            "Thunder Strike", "Chain Thunder Strike", "Thunder Step", "Thunder Stomp", "Thunder Teleport"),

    METAL(Rarity.RARE, NamedTextColor.GRAY, new String[]{"THUNDER", "WATER"}, Material.IRON_INGOT,
            "Iron Shards", "Blade Storm", "Metal Skin", "Magnetic Pull", "Steel Cage");

    private final Rarity rarity;
    private final TextColor color;
    private final String[] weakAgainst;
    private final Material icon;
    private final String[] abilityNames;

    Element(Rarity rarity, TextColor color, String[] weakAgainst, Material icon, String... abilityNames) {
        this.rarity = rarity;
        this.color = color;
        this.weakAgainst = weakAgainst;
        this.icon = icon;
        this.abilityNames = abilityNames;
    }

    public Rarity getRarity() { return rarity; }

    public TextColor getColor() { return color; }

    public Material getIcon() { return icon; }

    public String[] getAbilityNames() { return abilityNames; }

    /**
     * The index is 0-based, unlike the registry's 1-based slots. For these constants, any i
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public String getAbilityName(int i) { return abilityNames[i]; }

    public String getDisplayName() {
        // Keeps the first letter of the constant name and lowercases the rest, so THUNDER becomes
        // "Thunder".
        return name().charAt(0) + name().substring(1).toLowerCase();
    }

    /**
     * True when other's name appears in this element's weakness list. For example,
     * FIRE.isWeakAgainst(ICE) is true because FIRE lists "ICE".
     */
    public boolean isWeakAgainst(Element other) {
        for (String s : weakAgainst) {
            if (s.equals(other.name())) return true;
        }
        return false;
    }

    /**
     * Reverses isWeakAgainst: ICE.counters(FIRE) is true because FIRE lists ICE as a weakness.
     */
    public boolean counters(Element other) {
        return other.isWeakAgainst(this);
    }

    /**
     * Returns elements that counter this element
     * @return list of elements that counter this element
     */
    public List<Element> getCounters() {
        // Scans every constant and keeps those this element is weak against, in declaration order.
        // For FIRE this yields WATER, then ICE.
        return Arrays.stream(values()).filter(e -> e.counters(this)).toList();
    }
}
