/*
 * Blanks every player's join and quit broadcast and keeps a set of player UUIDs announced by
 * incoming plugin messages. onEnable registers the channel listener and the event listener. Each
 * message on the channel adds one UUID to the set. The join handler then removes that player's
 * entry when they join. The set is the only state shared between the message handler and the join
 * handler.
 */
package com.example.velocitywelcome;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class VelocityWelcomeBukkit extends JavaPlugin implements Listener, PluginMessageListener {
    /**
     * The sender must use this exact channel string; messages arriving on any other channel are
     * ignored by the check in onPluginMessageReceived.
     */
    private static final String CHANNEL_NAME = "velocitywelcome:suppress_join";
    /**
     * An entry is removed only when its player joins, so entries for players who never join stay
     * here.
     */
    private final Set<UUID> suppressedJoins = new HashSet<>();

    @Override
    public void onEnable() {
        // Register plugin messaging channel
        getServer().getMessenger().registerIncomingPluginChannel(this, CHANNEL_NAME, this);

        // Register event listener
        getServer().getPluginManager().registerEvents(this, this);

        getLogger().info("VelocityWelcome server-side component enabled!");
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!channel.equals(CHANNEL_NAME)) {
            return;
        }

        getLogger().info("Received suppression message via channel: " + channel);

        try {
            // readUTF expects a two-byte length followed by modified UTF-8 text. A too-short
            // payload throws IOException and an unparsable UUID throws IllegalArgumentException;
            // both are caught below, leaving the set unchanged.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(message);
            DataInputStream dataIn = new DataInputStream(inputStream);

            // Read player UUID string
            String uuidString = dataIn.readUTF();
            UUID playerUUID = UUID.fromString(uuidString);

            // Add to suppressed joins set
            suppressedJoins.add(playerUUID);
            getLogger().info("Will suppress join message for: " + playerUUID);

            // Check if player is already online
            for (Player onlinePlayer : getServer().getOnlinePlayers()) {
                // Finding the player online only logs; their entry stays in the set until their
                // next join.
                if (onlinePlayer.getUniqueId().equals(playerUUID)) {
                    getLogger().info("Player is already online, attempting immediate suppression");
                }
            }

        } catch (IOException | IllegalArgumentException e) {
            getLogger().warning("Error processing join suppression message: " + e.getMessage());
        }
    }

    /**
     * LOWEST runs before other priorities, so a later listener can still set a join message after
     * this clears it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        UUID playerUUID = event.getPlayer().getUniqueId();

        // Always suppress the join message first
        event.setJoinMessage(null);

        // The join message is cleared whether or not the player is listed; the set only decides
        // logging and removal.
        if (suppressedJoins.contains(playerUUID)) {
            getLogger().info("Successfully suppressed join message for: " + event.getPlayer().getName());
            // Remove from set once suppressed
            suppressedJoins.remove(playerUUID);
        } else {
            getLogger().info("Player " + event.getPlayer().getName() + " joined but was not in suppression list");
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Always suppress quit messages
        event.setQuitMessage(null);
        getLogger().info("Suppressed quit message for: " + event.getPlayer().getName());
    }

    @Override
    public void onDisable() {
        // Unregister plugin messaging channel
        getServer().getMessenger().unregisterIncomingPluginChannel(this, CHANNEL_NAME);
        getLogger().info("VelocityWelcome server-side component disabled!");
    }
}
