/*
 * Builds a per-element lookup of abilities once, in the constructor, from the eight element
 * ability groups. Each group is copied and sorted by slot. Queries then work by element, or by
 * 1-based position within that sorted list.
 */
package me.asm.test.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.asm.test.elements.abilities.AirAbilities;
import me.asm.test.elements.abilities.EarthAbilities;
import me.asm.test.elements.abilities.FireAbilities;
import me.asm.test.elements.abilities.IceAbilities;
import me.asm.test.elements.abilities.MetalAbilities;
import me.asm.test.elements.abilities.NatureAbilities;
import me.asm.test.elements.abilities.ThunderAbilities;
import me.asm.test.elements.abilities.WaterAbilities;

public class AbilityRegistry {

    private final Map<Element, List<Ability>> registry = new EnumMap<>(Element.class);

    public AbilityRegistry() {
        register(new FireAbilities().getAll());
        register(new WaterAbilities().getAll());
        register(new EarthAbilities().getAll());
        register(new AirAbilities().getAll());
        register(new NatureAbilities().getAll());
        register(new IceAbilities().getAll());
        register(new ThunderAbilities().getAll());
        register(new MetalAbilities().getAll());
    }

    private void register(List<Ability> abilities) {
        // An empty group registers nothing, so its element falls back to the empty list in
        // getAbilities. Checking first also keeps get(0) from failing.
        if (abilities.isEmpty()) return;
        List<Ability> sorted = new ArrayList<>(abilities);
        sorted.sort(Comparator.comparingInt(Ability::getSlot));
        // The whole list is filed under the element of its lowest-slot ability. A later group
        // reporting that same element replaces the earlier list.
        registry.put(sorted.get(0).getElement(), sorted);
    }

    public List<Ability> getAbilities(Element element) {
        return registry.getOrDefault(element, Collections.emptyList());
    }

    /** slot is 1-indexed */
    public Ability getAbility(Element element, int slot) {
        List<Ability> list = getAbilities(element);
        // The slot counts positions in the sorted list, so slot 2 returns the entry at index 1. A
        // slot of 0, a negative slot, or one past the list size returns null.
        if (slot < 1 || slot > list.size()) return null;
        return list.get(slot - 1);
    }
}
