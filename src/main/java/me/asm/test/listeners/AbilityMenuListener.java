/*
 * Builds and drives a chest-style guide where a player browses every element, sees each element's
 * abilities and matchups, and arms one of their own unlocked abilities. openOverview is the entry
 * point: it opens the home page and records the session in two UUID-keyed collections, playerPage
 * for the page shown and openMenus for whether a guide window is open. onInventoryClick reads both
 * to decide what a click means, builds a fresh inventory for each page change, and records the
 * session again after every open. onInventoryClose clears both. All pages share one 54-slot grid,
 * so the slot numbers in the click handler must match those the builders use.
 */
package me.asm.test.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.asm.test.Test;
import me.asm.test.elements.Ability;
import me.asm.test.elements.Element;
import me.asm.test.player.PlayerData;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles the interactive Ability Guide GUI.
 *
 * Layout:
 *   Overview page (-1) – all elements displayed as clickable items
 *   Element page (index) – that element's abilities laid out 1–5
 *
 * Navigation uses a simple session map (playerUUID → current page index).
 */
public class AbilityMenuListener implements Listener {

    // Ordered list used everywhere so slot indices are consistent
    private static final Element[] ELEMENTS = Element.values();

    // Inventory layout: 54-slot (6 rows) for all pages
    private static final int ROWS = 6;
    /**
     * Six rows of nine. Every page uses this size, and the click handler treats raw slots at or
     * above it as the player's own inventory.
     */
    private static final int SIZE = ROWS * 9;

    /**
     * Used to reach the player data manager, ability registry, ability item manager and HUD
     * manager that the click handler calls.
     */
    private final Test plugin;

    // Tracks which page each player has open: -1 = overview, otherwise element index
    private final Map<UUID, Integer> playerPage = new HashMap<>();

    // ─── Constructor ─────────────────────────────────────────────────────────

    public AbilityMenuListener(Test plugin) {
        this.plugin = plugin;
    }

    // ─── Public API ──────────────────────────────────────────────────────────

    /**
     * Opens the overview page for a player.
     */
    public void openOverview(Player player, PlayerData data) {
        // Both the page and the open-menu flag are keyed by UUID, and onInventoryClose clears both
        // whenever that player closes any inventory, so they are recorded after opening, which
        // closes a window that was already open.
        player.openInventory(buildHomePage(player, data));
        playerPage.put(player.getUniqueId(), -1);
        openMenus.add(player.getUniqueId());
    }

    // ─── Inventory builders ──────────────────────────────────────────────────

    /** Home page – one button per element (slots 10,12,14,19,21,23,28,30 + close) */
    private Inventory buildHomePage(Player player, PlayerData data) {
        // The holder is null, so a window is recognised as a guide only through openMenus, never
        // through its holder or title.
        Inventory inv = Bukkit.createInventory(null, SIZE,
                Component.text("✦ Elemental Guide — All Elements ✦", NamedTextColor.GOLD)
                        .decorate(TextDecoration.BOLD));

        // Background glass panes
        ItemStack border = glassPane(NamedTextColor.DARK_GRAY);
        // Every slot is still empty here, so all 54 get the dark pane, and the buttons set
        // afterwards overwrite their own slots.
        fill(inv, border, SIZE);

        // Element display buttons — placed in a pleasing grid
        int[] gridSlots = {10, 12, 14, 19, 21, 23, 28, 30};
        // Element.values() holds exactly the eight constants covered by elementDescription's
        // switch, so each grid slot gets the element at the same index. The click handler relies
        // on that index match.
        for (int i = 0; i < ELEMENTS.length; i++) {
            inv.setItem(gridSlots[i], buildElementButton(ELEMENTS[i], data));
        }

        // Close button
        inv.setItem(49, closeButton());

        // Instruction tooltip
        inv.setItem(31, hintItem(Material.BOOK,
                "§eClick any element to view its abilities"));

        return inv;
    }

    /** Element page – shows abilities 1-5 + navigation arrows */
    private Inventory buildElementPage(Player player, PlayerData data, int elementIdx) {
        // elementIdx comes from the home grid loop or from the wrap arithmetic, so it is 0 to 7
        // here.
        Element el = ELEMENTS[elementIdx];
        // Ownership decides the icon lore, the ability states and the hint. A player with no
        // element owns nothing.
        boolean isOwn = data.hasElement() && data.getElement() == el;
        // getColor may return a TextColor that is not named; white is used then, because glassPane
        // and the title parts take a NamedTextColor.
        NamedTextColor elCol = el.getColor() instanceof NamedTextColor nc ? nc : NamedTextColor.WHITE;

        Inventory inv = Bukkit.createInventory(null, SIZE,
                Component.text("✦ ", NamedTextColor.GOLD)
                        .append(Component.text(el.getDisplayName(), elCol).decorate(TextDecoration.BOLD))
                        .append(Component.text(" — " + el.getRarity().getDisplayName(), NamedTextColor.GRAY)));

        // Top accent row
        ItemStack accentPane = glassPane(elCol);
        // Only the top row gets the element's pane and fill is not called here, so unused cells
        // stay empty and clicks on them stop at the air check in onInventoryClick.
        for (int i = 0; i < 9; i++) inv.setItem(i, accentPane);

        // Element icon in center-top
        inv.setItem(13, buildElementIcon(el, data, isOwn));

        // Counters item
        inv.setItem(15, buildCounterItem(el, data));

        // Ability slots: row 2 (slots 18–22 + slot 27–29)
        int[] abilitySlots = {18, 20, 22, 27, 29};
        // The registry list is read in order, and its order decides which ability gets which
        // numbered slot.
        List<Ability> abilities = plugin.getAbilityRegistry().getAbilities(el);
        // At most five abilities are placed. With fewer, the later slots stay empty, and any
        // beyond the fifth are not shown.
        for (int i = 0; i < 5 && i < abilities.size(); i++) {
            // Slot numbers are 1-based: slot 18 is ability 1 and slot 29 is ability 5, matching
            // the i + 1 the click handler derives from the same slot order.
            inv.setItem(abilitySlots[i], buildAbilityItem(el, abilities.get(i), i + 1, data, isOwn));
        }

        // Ownership hint (whether the player owns this element)
        if (isOwn) {
            // hintItem turns the text before the newline into the name and the text after it into
            // one lore line.
            inv.setItem(24, hintItem(Material.NETHER_STAR,
                    "§a★ This is YOUR element!\n§7Click an unlocked ability to arm it."));
        } else {
            inv.setItem(24, hintItem(Material.GRAY_DYE,
                    "§7This element belongs to other players."));
        }

        // Flight hint
        boolean flies = el == Element.AIR
                || el == Element.THUNDER
                || el == Element.FIRE;
        // Only AIR, THUNDER and FIRE get the feather; every other element shows a barrier with the
        // no-flight text.
        inv.setItem(33, hintItem(flies ? Material.FEATHER : Material.BARRIER,
                flies ? "§bThis element grants §fFlight§b to its user!"
                      : "§8This element does not grant flight."));

        // Navigation bar (row 6 = slots 45–53)
        int prev = (elementIdx - 1 + ELEMENTS.length) % ELEMENTS.length;
        // Indices wrap in both directions: with eight elements, index 0 gives prev 7 and next 1,
        // and index 7 gives next 0. onInventoryClick repeats the same arithmetic, so the arrows
        // and their clicks stay in step.
        int next = (elementIdx + 1) % ELEMENTS.length;

        // The arrow buttons show the neighbouring element's icon and name rather than a generic
        // arrow item.
        inv.setItem(45, navButton("◄  " + ELEMENTS[prev].getDisplayName(),
                NamedTextColor.AQUA, ELEMENTS[prev].getIcon()));
        // Slot 49 is the home button here but the close button on the home page. The click handler
        // tells them apart by the stored page.
        inv.setItem(49, homeButton());
        inv.setItem(53, navButton(ELEMENTS[next].getDisplayName() + "  ►",
                NamedTextColor.AQUA, ELEMENTS[next].getIcon()));

        // Close button next to nav bar
        inv.setItem(51, closeButton());

        return inv;
    }

    // ─── Event handlers ──────────────────────────────────────────────────────

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players have a UUID session, so clicks by any other entity are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        UUID id = player.getUniqueId();
        // Ignore clicks unless the player has one of our menus open
        if (!openMenus.contains(id)) return;

        // The click is cancelled before any slot check, so while a guide is open even clicks in
        // the player's own inventory are blocked.
        event.setCancelled(true);

        int raw = event.getRawSlot();
        // Raw slots of 54 and up belong to the player's inventory, and negative raw slots come
        // from clicks outside the window grid. Neither maps to a guide button.
        if (raw < 0 || raw >= SIZE) return;

        ItemStack clicked = event.getCurrentItem();
        // Skips empty cells, such as the unfilled slots of an element page, before any data
        // lookup.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // A missing entry counts as the home page.
        Integer currentPage = playerPage.getOrDefault(id, -1);
        PlayerData data = plugin.getPlayerDataManager().get(player);
        // Without player data no page can be built, so the click is dropped after it has been
        // cancelled.
        if (data == null) return;

        // ── Overview page ────────────────────────────────────────────────
        if (currentPage == -1) {
            // This array must match buildHomePage's grid exactly, because position i is also the
            // index of the element page opened.
            int[] gridSlots = {10, 12, 14, 19, 21, 23, 28, 30};
            for (int i = 0; i < gridSlots.length; i++) {
                if (raw == gridSlots[i]) {
                    // Opening a new inventory fires a close event, so track the menu afterwards
                    player.openInventory(buildElementPage(player, data, i));
                    playerPage.put(id, i);
                    openMenus.add(id);
                    return;
                }
            }
            // On the home page only slot 49 closes the window. The hint at slot 31 and the panes
            // match no branch and do nothing.
            if (raw == 49) { player.closeInventory(); }
            return;
        }

        // ── Element page ─────────────────────────────────────────────────
        int elementIdx = currentPage;
        // currentPage is 0 to 7 here, because only -1 and element indices are ever stored.
        Element el = ELEMENTS[elementIdx];
        // Ownership is recomputed from current data, so it reflects the player's element at click
        // time rather than when the page was built.
        boolean isOwn = data.hasElement() && data.getElement() == el;

        // Ability slots (18,20,22,27,29) → select ability
        int[] abilitySlots = {18, 20, 22, 27, 29};
        for (int i = 0; i < abilitySlots.length; i++) {
            // Clicks by non-owners pass every iteration. They then match no navigation slot, so
            // clicking another element's abilities does nothing.
            if (raw == abilitySlots[i] && isOwn) {
                // Converts the array position to the 1-based ability slot. For example, raw slot
                // 27 is position 3, which is ability 4.
                int abilitySlot = i + 1;
                // The required mastery level is PlayerData's getRequiredLevel, as in the locked
                // lore line.
                if (!data.isAbilityUnlocked(abilitySlot)) {
                    // A locked click only sends this message and leaves the window open, so the
                    // player can pick another ability.
                    player.sendMessage(Component.text(
                            "Need Mastery Level " + data.getRequiredLevel(abilitySlot) + " to select this!", NamedTextColor.RED));
                } else {
                    // The selection is stored first so that the focus item and HUD refreshes that
                    // follow read the new slot.
                    data.setSelectedAbility(abilitySlot);
                    plugin.getAbilityItemManager().refreshFocusItem(player, data);
                    plugin.getHudManager().updateHUD(player, data);
                    // el is the player's own element here because isOwn passed, so this is the
                    // same ability the clicked item showed.
                    Ability a = plugin.getAbilityRegistry().getAbility(el, abilitySlot);
                    player.sendMessage(Component.text("Armed: ", NamedTextColor.GRAY)
                            .append(Component.text(a.getName(), data.getElement().getColor())));
                    // Closing fires onInventoryClose, which ends the session.
                    player.closeInventory();
                }
                return;
            }
        }

        // Navigation
        int prev = (elementIdx - 1 + ELEMENTS.length) % ELEMENTS.length;
        // The same wrap as in buildElementPage: index 7 goes next to 0, and index 0 goes back to
        // 7.
        int next = (elementIdx + 1) % ELEMENTS.length;

        // The four checks are independent, but a click has a single raw slot, so at most one runs.
        // Each page switch records the page and flag after opening, as openOverview does.
        if (raw == 45) { player.openInventory(buildElementPage(player, data, prev)); playerPage.put(id, prev); openMenus.add(id); }
        if (raw == 53) { player.openInventory(buildElementPage(player, data, next)); playerPage.put(id, next); openMenus.add(id); }
        if (raw == 49) { player.openInventory(buildHomePage(player, data)); playerPage.put(id, -1); openMenus.add(id); }
        if (raw == 51) { player.closeInventory(); }
    }

    /**
     * Runs for any closed inventory. For a player with no guide open, both removals find nothing
     * and change nothing.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        openMenus.remove(id);
        playerPage.remove(id);
    }

    // ─── Item builders ───────────────────────────────────────────────────────

    private ItemStack buildElementButton(Element el, PlayerData data) {
        // Uses the same ownership test as the element page, so the home page can mark the owned
        // element.
        boolean isOwn = data.hasElement() && data.getElement() == el;
        NamedTextColor col = el.getColor() instanceof NamedTextColor nc ? nc : NamedTextColor.WHITE;

        ItemStack item = new ItemStack(el.getIcon());
        ItemMeta meta = item.getItemMeta();
        // The star prefix marks the player's own element, while other elements show their plain
        // name.
        meta.displayName(Component.text((isOwn ? "★ " : "") + el.getDisplayName(), col)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(el.getRarity().getDisplayName(), NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        // The description's newline stays inside this one component instead of splitting into two
        // lore lines as hintItem does.
        lore.add(Component.text(elementDescription(el), NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false));
        if (isOwn) {
            lore.add(Component.text("★ YOUR ELEMENT", NamedTextColor.GOLD)
                    .decorate(TextDecoration.BOLD)
                    .decoration(TextDecoration.ITALIC, false));
        }
        lore.add(Component.empty());
        lore.add(Component.text("Click to view abilities →", NamedTextColor.YELLOW)
                .decoration(TextDecoration.ITALIC, false));

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the header icon of an element page. Unlike the home button, it adds mastery level and
     * XP, and only for the owner.
     */
    private ItemStack buildElementIcon(Element el, PlayerData data, boolean isOwn) {
        NamedTextColor col = el.getColor() instanceof NamedTextColor nc ? nc : NamedTextColor.WHITE;
        ItemStack item = new ItemStack(el.getIcon());
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(el.getDisplayName(), col)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(el.getRarity().getDisplayName(), NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text(elementDescription(el), NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false));
        if (isOwn) {
            lore.add(Component.empty());
            lore.add(Component.text("Level: " + data.getMasteryLevel() + "  XP: " + data.getMasteryXp(),
                    NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack buildAbilityItem(Element el, Ability ability, int slot, PlayerData data, boolean isOwn) {
        // All three states are false for non-owners, so they never see another player's lock,
        // cooldown or selection.
        boolean unlocked  = isOwn && data.isAbilityUnlocked(slot);
        boolean onCD      = isOwn && data.isOnCooldown(slot);
        boolean selected  = isOwn && data.getSelectedAbility() == slot;

        NamedTextColor col = el.getColor() instanceof NamedTextColor nc ? nc : NamedTextColor.WHITE;

        Material mat;
        // The states take precedence in this order: not owned, locked, on cooldown, then selected.
        // An unlocked ability that is both selected and on cooldown shows red dye, a red name and
        // the cooldown lore. It still gets the "► " prefix, because the prefix depends on selected
        // alone.
        if (!isOwn)      mat = el.getIcon();
        else if (!unlocked) mat = Material.COAL;
        else if (onCD)   mat = Material.RED_DYE;
        else if (selected) mat = Material.LIME_DYE;
        else             mat = el.getIcon();

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // The name colour follows the same precedence as the material.
        NamedTextColor nameCol = !isOwn ? col
                : !unlocked ? NamedTextColor.DARK_GRAY
                : onCD ? NamedTextColor.RED
                : selected ? NamedTextColor.WHITE
                : col;

        String prefix = selected ? "► " : "";
        meta.displayName(Component.text(prefix + "[" + slot + "] " + ability.getName(), nameCol)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text(ability.getDescription(), NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(Component.text("Cooldown: " + ability.getCooldownSeconds() + "s", NamedTextColor.YELLOW)
                .decoration(TextDecoration.ITALIC, false));

        if (isOwn) {
            if (!unlocked) {
                // The level shown comes from getRequiredLevel, the same source the click handler
                // uses for its refusal message.
                lore.add(Component.text("🔒 Locked — reach Mastery Level " + data.getRequiredLevel(slot), NamedTextColor.RED)
                        .decoration(TextDecoration.ITALIC, false));
            } else if (onCD) {
                lore.add(Component.text("⏳ On Cooldown: " + data.getRemainingCooldownSeconds(slot) + "s left",
                        NamedTextColor.RED).decoration(TextDecoration.ITALIC, false));
            } else if (selected) {
                lore.add(Component.text("✔ Currently Armed", NamedTextColor.GREEN)
                        .decoration(TextDecoration.ITALIC, false));
            } else {
                lore.add(Component.text("Click to arm this ability", NamedTextColor.GREEN)
                        .decoration(TextDecoration.ITALIC, false));
            }
        } else {
            lore.add(Component.text("Requires: " + el.getDisplayName() + " element",
                    NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        }

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the matchup shield. "Weak against" lists the elements that counter el, and "Strong
     * against" lists the elements el counters, each name in its element's colour with white as the
     * fallback.
     */
    private ItemStack buildCounterItem(Element el, PlayerData data) {
        List<Element> countersEl = new ArrayList<>();
        for (Element e : ELEMENTS) {
            // The counters are collected before rendering. Either list may be empty, which leaves
            // only its heading.
            if (e.counters(el)) countersEl.add(e);
        }

        ItemStack item = new ItemStack(Material.SHIELD);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("⚔ Elemental Matchups", NamedTextColor.YELLOW)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        lore.add(Component.text("§c✗ Weak against:", NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        for (Element e : countersEl) {
            lore.add(Component.text("  " + e.getDisplayName(),
                    e.getColor() instanceof NamedTextColor nc ? nc : NamedTextColor.WHITE)
                    .decoration(TextDecoration.ITALIC, false));
        }
        lore.add(Component.empty());
        lore.add(Component.text("§a✓ Strong against:", NamedTextColor.GREEN)
                .decoration(TextDecoration.ITALIC, false));
        for (Element other : ELEMENTS) {
            if (el.counters(other)) {
                lore.add(Component.text("  " + other.getDisplayName(),
                        other.getColor() instanceof NamedTextColor nc2 ? nc2 : NamedTextColor.WHITE)
                        .decoration(TextDecoration.ITALIC, false));
            }
        }

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Maps a text colour to a stained pane. DARK_GRAY becomes black, and any colour not listed
     * falls back to gray.
     */
    private ItemStack glassPane(NamedTextColor color) {
        Material mat;
        if      (color == NamedTextColor.RED)        mat = Material.RED_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.AQUA)       mat = Material.CYAN_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.GOLD)       mat = Material.ORANGE_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.WHITE)      mat = Material.WHITE_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.DARK_GREEN) mat = Material.GREEN_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.BLUE)       mat = Material.BLUE_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.YELLOW)     mat = Material.YELLOW_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.GRAY)       mat = Material.GRAY_STAINED_GLASS_PANE;
        else if (color == NamedTextColor.DARK_GRAY)  mat = Material.BLACK_STAINED_GLASS_PANE;
        else                                         mat = Material.GRAY_STAINED_GLASS_PANE;
        ItemStack pane = new ItemStack(mat);
        ItemMeta meta = pane.getItemMeta();
        // A single-space name makes hovering a pane show a blank title instead of the item's name.
        meta.displayName(Component.text(" ").decoration(TextDecoration.ITALIC, false));
        pane.setItemMeta(meta);
        return pane;
    }

    /**
     * Only empty slots are filled, so items placed earlier survive. buildHomePage calls it on a
     * fresh, empty inventory.
     */
    private void fill(Inventory inv, ItemStack item, int size) {
        for (int i = 0; i < size; i++) {
            if (inv.getItem(i) == null) inv.setItem(i, item);
        }
    }

    /**
     * This barrier sits at slot 49 on the home page and slot 51 on element pages, and the click
     * handler closes the window for those slots.
     */
    private ItemStack closeButton() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta m = item.getItemMeta();
        m.displayName(Component.text("✖  Close", NamedTextColor.RED)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(m);
        return item;
    }

    /**
     * This compass sits at slot 49 of element pages, and clicking it rebuilds the home page and
     * stores -1 as the page.
     */
    private ItemStack homeButton() {
        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta m = item.getItemMeta();
        m.displayName(Component.text("⌂  All Elements", NamedTextColor.GOLD)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(m);
        return item;
    }

    /**
     * The label already carries its arrow and element name, so this only applies colour, bold and
     * non-italic styling to the icon.
     */
    private ItemStack navButton(String label, NamedTextColor color, Material icon) {
        ItemStack item = new ItemStack(icon);
        ItemMeta m = item.getItemMeta();
        m.displayName(Component.text(label, color)
                .decorate(TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(m);
        return item;
    }

    private ItemStack hintItem(Material mat, String text) {
        ItemStack item = new ItemStack(mat);
        ItemMeta m = item.getItemMeta();
        // The first line becomes the display name and any further lines become lore. The
        // own-element hint yields a name and one lore line, and text without a newline gets no
        // lore.
        String[] lines = text.split("\n");
        m.displayName(Component.text(lines[0]).decoration(TextDecoration.ITALIC, false));
        if (lines.length > 1) {
            List<Component> lore = new ArrayList<>();
            for (int i = 1; i < lines.length; i++)
                lore.add(Component.text(lines[i]).decoration(TextDecoration.ITALIC, false));
            m.lore(lore);
        }
        item.setItemMeta(m);
        return item;
    }

    // ─── Text helpers ────────────────────────────────────────────────────────

    private String elementDescription(Element el) {
        // No default branch is needed because the switch covers every Element constant, so adding
        // a constant requires a case here before the code compiles.
        return switch (el) {
            case FIRE    -> "Master of flames and devastation.\nHigh burst damage, leaves fire in your wake.";
            case WATER   -> "Fluid and relentless.\nSlows enemies and controls the battlefield.";
            case EARTH   -> "Immovable and crushing.\nHigh defence, seismic shockwaves, spike walls.";
            case AIR     -> "Swift as the breeze.\nGrants flight. Dash, launch, and summon tornados.";
            case NATURE  -> "Ancient and merciless.\nPoison, roots, and explosive spore clouds.";
            case ICE     -> "Cold, precise, unstoppable.\nFreezes enemies solid at range.";
            case THUNDER -> "Rare. Lightning made flesh.\nGrants flight. Chain lightning and teleportation.";
            case METAL   -> "Rare. Living iron fortress.\nBlade storms, magnetic pull, and steel cages.";
        };
    }

    /** Tracks open inventories so we ignore clicks in non-plugin inventories */
    private final Set<UUID> openMenus = new HashSet<>();
}
