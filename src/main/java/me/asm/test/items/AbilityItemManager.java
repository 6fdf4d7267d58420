/*
 * Builds and recognizes the element focus item a player carries, and reads tags stored on ability
 * items. giveAbilityItems removes every inventory item tagged as a focus and then puts a freshly
 * built one in slot 8, while refreshFocusItem only overwrites slot 8. buildFocusItem turns
 * PlayerData (element, selected slot, cooldowns, unlock levels), the registry's ability list and
 * the current keybinds into a name and lore, then stamps FOCUS_KEY so isFocusItem can find the
 * item later. The static readers first require ABILITY_KEY and return -1 or null when a tag is
 * absent.
 */
package me.asm.test.items;

import java.util.ArrayList;
import java.util.List;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.elements.Element;
import me.asm.test.keybinds.KeybindManager;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class AbilityItemManager {

    private final Test plugin;

    /**
     * All keys share the "elemental" namespace; the focus and ability checks test only whether a
     * key is present, never its stored value.
     */
    public static final NamespacedKey ABILITY_KEY      = new NamespacedKey("elemental", "ability_item");
    public static final NamespacedKey ABILITY_SLOT_KEY = new NamespacedKey("elemental", "ability_slot");
    public static final NamespacedKey ELEMENT_KEY      = new NamespacedKey("elemental", "element");
    public static final NamespacedKey FOCUS_KEY        = new NamespacedKey("elemental", "focus_item");

    public AbilityItemManager(Test plugin) {
        this.plugin = plugin;
    }

    /* Each element has its own focus material */
    public static Material getFocusMaterial(Element el) {
        // The switch has no default, so it must stay exhaustive over Element and gives each
        // element exactly one material.
        return switch (el) {
            case FIRE    -> Material.FIRE_CHARGE;
            case AIR     -> Material.WIND_CHARGE;
            case WATER   -> Material.NAUTILUS_SHELL;
            case ICE     -> Material.SNOWBALL;
            case EARTH   -> Material.STONE;
            case NATURE  -> Material.FERN;
            case THUNDER -> Material.LIGHTNING_ROD;
            case METAL   -> Material.IRON_INGOT;
        };
    }

    public void giveAbilityItems(Player player, PlayerData data) {
        if (!data.hasElement()) return;

        // Sweeping every slot before placing the new item leaves at most one tagged focus in the
        // inventory, even if an old one was moved out of slot 8.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack it = player.getInventory().getItem(i);
            if (isFocusItem(it)) player.getInventory().setItem(i, null);
        }

        player.getInventory().setItem(8, buildFocusItem(data));
    }

    /**
     * Skips the sweep, so it only fits when the focus is already in slot 8, for example after a
     * selection or cooldown change.
     */
    public void refreshFocusItem(Player player, PlayerData data) {
        if (!data.hasElement()) return;
        player.getInventory().setItem(8, buildFocusItem(data));
    }

    public ItemStack buildFocusItem(PlayerData data) {
        Element el = data.getElement();
        int selSlot = data.getSelectedAbility();
        List<Ability> abilities = plugin.getAbilityRegistry().getAbilities(el);

        ItemStack item = new ItemStack(getFocusMaterial(el));
        ItemMeta  meta = item.getItemMeta();

        // Selected slots are 1-based, so slot 1 reads index 0; selSlot must lie within 1 and the
        // list size or get throws.
        Ability sel = abilities.get(selSlot - 1);
        meta.displayName(
            Component.text("[ ", NamedTextColor.DARK_GRAY)
                .append(Component.text(el.getDisplayName(), el.getColor()).decorate(TextDecoration.BOLD))
                .append(Component.text(" Focus ]", NamedTextColor.DARK_GRAY))
                .decoration(TextDecoration.ITALIC, false)
        );

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());

        /* selected ability */
        lore.add(Component.text("Armed Ability:", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        boolean onCD = data.isOnCooldown(selSlot);
        lore.add(Component.text("  >> " + sel.getName(), el.getColor()).decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        if (onCD) {
            lore.add(Component.text("     Cooldown: " + data.getRemainingCooldownSeconds(selSlot) + "s remaining", NamedTextColor.RED)
                    .decoration(TextDecoration.ITALIC, false));
        } else {
            lore.add(Component.text("     Ready to fire!", NamedTextColor.GREEN)
                    .decoration(TextDecoration.ITALIC, false));
        }

        lore.add(Component.empty());
        lore.add(Component.text("All Abilities:", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        // Always renders five rows and reads abilities.get(0) to get(4), so the element's registry
        // list needs at least five entries.
        for (int i = 0; i < 5; i++) {
            int slot = i + 1;
            boolean unlocked = data.isAbilityUnlocked(slot);
            boolean selected = (slot == selSlot);
            String prefix = selected ? "  > " : "    ";
            // Locked slots never show a cooldown; they show the level needed instead, so a locked
            // slot 3 needing level 10 ends with " [Lv.10]".
            String cdStr  = (unlocked && data.isOnCooldown(slot))
                    ? " (" + data.getRemainingCooldownSeconds(slot) + "s)" : "";
            String lockStr = !unlocked ? " [Lv." + data.getRequiredLevel(slot) + "]" : "";
            // Locked wins over selected: a selected but locked slot is still dark gray, though it
            // keeps the "  > " marker.
            NamedTextColor col = !unlocked ? NamedTextColor.DARK_GRAY
                               : selected ? NamedTextColor.WHITE
                               : NamedTextColor.GRAY;
            lore.add(Component.text(prefix + slot + ". " + abilities.get(i).getName() + cdStr + lockStr, col)
                    .decoration(TextDecoration.ITALIC, false));
        }

        lore.add(Component.empty());
        // Keybind names are read when the item is built, so rebinding changes the lore only after
        // the item is rebuilt.
        KeybindManager km = plugin.getKeybindManager();
        lore.add(Component.text(km.displayName(KeybindManager.Action.ACTIVATE)   + "  : Activate",         NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text(km.displayName(KeybindManager.Action.CYCLE)      + "  : Cycle ability",     NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text(km.displayName(KeybindManager.Action.OVERVIEW)   + "  : View all abilities", NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text(km.displayName(KeybindManager.Action.TOGGLE_HUD) + "  : Toggle HUD",        NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));

        meta.lore(lore);
        // The enchantment gives the item its glint; passing true skips the normal level check, and
        // the flags hide the enchantment and unbreakable lines.
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_UNBREAKABLE);
        meta.setUnbreakable(true);
        // This tag is what isFocusItem and the slot sweep rely on; an item without it is never
        // treated as a focus.
        meta.getPersistentDataContainer().set(FOCUS_KEY, PersistentDataType.BOOLEAN, true);
        item.setItemMeta(meta);
        return item;
    }

    public static boolean isFocusItem(ItemStack item) {
        // Checking hasItemMeta first avoids calling getItemMeta on plain items and returns false
        // for them.
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(FOCUS_KEY);
    }

    public static boolean isAbilityItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(ABILITY_KEY);
    }

    public static int getAbilitySlot(ItemStack item) {
        // Returns -1 both for items that are not ability items and for ability items without a
        // slot tag.
        if (!isAbilityItem(item)) return -1;
        Integer val = item.getItemMeta().getPersistentDataContainer()
                .get(ABILITY_SLOT_KEY, PersistentDataType.INTEGER);
        return val == null ? -1 : val;
    }

    public static Element getElement(ItemStack item) {
        if (!isAbilityItem(item)) return null;
        String name = item.getItemMeta().getPersistentDataContainer()
                .get(ELEMENT_KEY, PersistentDataType.STRING);
        if (name == null) return null;
        // The stored string must match an Element constant name exactly; any other text makes
        // valueOf throw, and the catch turns that into null.
        try { return Element.valueOf(name); } catch (Exception e) { return null; }
    }
}
