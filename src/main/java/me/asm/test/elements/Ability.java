/*
 * Describes one castable ability. Its element, slot, name, description and cooldown in seconds are
 * fixed at construction, and subclasses supply the effect in execute, which receives the acting
 * player and that player's data.
 */
package me.asm.test.elements;

import me.asm.test.player.PlayerData;

import org.bukkit.entity.Player;

public abstract class Ability {

    private final Element element;
    /**
     * AbilityRegistry sorts each element's abilities by this value, so it sets the ability's
     * position within its element.
     */
    private final int slot;
    private final String name;
    private final String description;
    private final int cooldownSeconds;

    protected Ability(Element element, int slot, String name, String description, int cooldownSeconds) {
        this.element         = element;
        this.slot            = slot;
        this.name            = name;
        this.description     = description;
        this.cooldownSeconds = cooldownSeconds;
    }

    public abstract void execute(Player player, PlayerData data);

    public Element getElement() {
        return element;
    }

    public int getSlot() {
        return slot;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCooldownSeconds() {
        return cooldownSeconds;
    }
}
