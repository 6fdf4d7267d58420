package me.asm.test.elements;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

/**
 * How rare an element is. The roulette weighs each element by its rarity (config rarity-weights).
 */
public enum Rarity {
    UNCOMMON("Uncommon", NamedTextColor.YELLOW),
    RARE("Rare", NamedTextColor.AQUA);

    private final String displayName;
    private final TextColor color;

    Rarity(String displayName, TextColor color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String getDisplayName() { return displayName; }

    public TextColor getColor() { return color; }
}
