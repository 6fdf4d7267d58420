package me.asm.test.listeners;

import me.asm.test.Test;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CryoShieldListener implements Listener {

    private final Test plugin;

    public CryoShieldListener(Test plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at HIGH priority, after LOW and NORMAL handlers have acted on the event. The
     * "cryo_shield" metadata flag is consumed by the first qualifying hit that no handler before
     * has cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!player.hasMetadata("cryo_shield")) return;

        // Shield absorbs this hit and shatters
        player.removeMetadata("cryo_shield", plugin);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.SLOWNESS);

        player.getWorld().spawnParticle(Particle.SNOWFLAKE, player.getLocation(), 60, 2, 1, 2, 0.1);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.5f, 0.8f);

        // Frost burst
        for (Entity e : player.getNearbyEntities(4, 3, 4)) {
            if (e instanceof LivingEntity living && !e.equals(player)) {
                // A nearby player who holds their own shield has it shattered by this damage,
                // because it is dealt with this player as the damager.
                living.damage(5.0, player);
                // 60 ticks is 3 seconds; amplifier 2 is Slowness III.
                living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 2));
            }
        }

        // Cancelling the event means the shielded player takes none of the absorbed hit's damage.
        event.setCancelled(true);
        player.sendMessage(Component.text("Cryo Shield shattered! Frost burst released.", NamedTextColor.AQUA));
    }
}
