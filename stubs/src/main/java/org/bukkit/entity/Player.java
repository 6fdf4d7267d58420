/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A joined player. Its UUID follows from its name, as on an offline-mode server. What it was
 * sent (chat, titles, action bar) is kept so it can be read back; the stand-in host calls at the
 * bottom play the player's own actions through the events a server fires for them.
 */
public class Player extends HumanEntity {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean online = true;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private boolean sneaking;
    private Scoreboard scoreboard;
    private InventoryView openView;
    private final List<String> messages = new ArrayList<>();
    private final List<Title> titles = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();

    public Player(String name) {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    }

    @Override public String getName() { return name; }
    @Override public double getHeight() { return 1.8; }
    @Override public double getEyeHeight() { return 1.62; }

    public boolean isOnline() { return online; }

    public void sendMessage(Component message) { messages.add(plain(message)); }

    public void sendMessage(String message) { messages.add(message); }

    public void sendActionBar(Component message) { actionBars.add(plain(message)); }

    public void showTitle(Title title) { titles.add(title); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public GameMode getGameMode() { return gameMode; }

    /** Fires PlayerGameModeChangeEvent; survival and adventure take flight away. */
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        gameMode = mode;
        if (mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR) allowFlight = true;
        else setAllowFlight(false);
        if (mode == GameMode.SPECTATOR) flying = true;
    }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean allow) {
        if (!allow && flying) flying = false;
        allowFlight = allow;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean fly) {
        if (fly && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        flying = fly;
        if (fly) velocity.setY(0);
    }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }

    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard board) { scoreboard = board; }

    @Override public PlayerInventory getInventory() { return inventory; }

    /** Opening one inventory while another is open closes the old one first. */
    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, this);
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView == null) return;
        InventoryView old = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(old));
        if (openView == old) openView = null;
    }

    /** The open window, or null when only the player's own inventory is shown. */
    @Override
    public InventoryView getOpenInventory() { return openView; }

    /** Moving to another world fires PlayerChangedWorldEvent. */
    @Override
    public boolean teleport(Location to) {
        World from = world;
        if (!super.teleport(to)) return false;
        if (from != to.getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        return true;
    }

    @Override
    protected boolean floats() { return flying || super.floats(); }

    @Override
    protected List<ItemStack> deathDrops() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack it : inventory.getContents()) if (it != null) drops.add(it);
        return drops;
    }

    @Override
    protected EntityDeathEvent deathEvent(List<ItemStack> drops) { return new PlayerDeathEvent(this, drops); }

    /** A player respawns at once where it died, keeping only the death event's items to keep, with full health. */
    @Override
    protected void afterDeath(EntityDeathEvent event) {
        List<ItemStack> keep = ((PlayerDeathEvent) event).getItemsToKeep();
        for (int i = 0; i < inventory.getSize(); i++) if (!keep.remove(inventory.getItem(i))) inventory.setItem(i, null);
        clearEffects();
        setFireTicks(0);
        setHealth(getMaxHealth());
        velocity.zero();
    }

    // ── Stand-in host calls ──────────────────────────────────────────────────

    /** Everything sent to the chat, as plain text. */
    public List<String> getReceivedMessages() { return messages; }

    /** Every action bar sent, as plain text. */
    public List<String> getReceivedActionBars() { return actionBars; }

    public List<Title> getReceivedTitles() { return titles; }

    public static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    /** Marks the player gone, as the server does after the quit event. */
    public void setOffline() {
        online = false;
        openView = null;
    }

    /** A click with the main hand, in the air or on the block under the player. */
    public PlayerInteractEvent click(Action action) {
        boolean onBlock = action == Action.LEFT_CLICK_BLOCK || action == Action.RIGHT_CLICK_BLOCK;
        PlayerInteractEvent e = new PlayerInteractEvent(this, action, inventory.getItemInMainHand(),
                onBlock ? getLocation().subtract(0, 1, 0).getBlock() : null, EquipmentSlot.HAND);
        Bukkit.getPluginManager().callEvent(e);
        return e;
    }

    /** F: swaps the main and off hand unless the event is cancelled. */
    public PlayerSwapHandItemsEvent swapHands() {
        ItemStack main = inventory.getItemInMainHand(), off = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent e = new PlayerSwapHandItemsEvent(this, off, main);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            inventory.setItemInMainHand(off);
            inventory.setItemInOffHand(main);
        }
        return e;
    }

    /** Q: the held stack leaves the hand as an item entity; a cancelled drop puts it back. */
    public PlayerDropItemEvent dropHeldItem() {
        ItemStack held = inventory.getItemInMainHand();
        if (held.getType() == Material.AIR) return null;
        inventory.setItemInMainHand(null);
        Item drop = world.dropItem(getEyeLocation(), held);
        PlayerDropItemEvent e = new PlayerDropItemEvent(this, drop);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            drop.remove();
            inventory.setItemInMainHand(held);
        }
        return e;
    }

    /** Eating or drinking the stack. */
    public PlayerItemConsumeEvent consume(ItemStack item) {
        PlayerItemConsumeEvent e = new PlayerItemConsumeEvent(this, item);
        Bukkit.getPluginManager().callEvent(e);
        return e;
    }

    /** Selects a hotbar slot. */
    public PlayerItemHeldEvent selectHotbarSlot(int slot) {
        PlayerItemHeldEvent e = new PlayerItemHeldEvent(this, inventory.getHeldItemSlot(), slot);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) inventory.setHeldItemSlot(slot);
        return e;
    }

    /** A double jump: starts or stops flying, if flight is allowed and the event is not cancelled. */
    public PlayerToggleFlightEvent toggleFlight(boolean fly) {
        PlayerToggleFlightEvent e = new PlayerToggleFlightEvent(this, fly);
        if (!allowFlight) e.setCancelled(true);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) setFlying(fly);
        return e;
    }

    /** A click on a raw slot of the open window; null when no window is open. */
    public InventoryClickEvent clickSlot(int rawSlot) {
        if (openView == null) return null;
        InventoryClickEvent e = new InventoryClickEvent(openView, rawSlot);
        Bukkit.getPluginManager().callEvent(e);
        return e;
    }
}
