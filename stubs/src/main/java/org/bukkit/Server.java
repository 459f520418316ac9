// Stand-in for the Bukkit server; its main starts the plugin that plugin.yml names.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Server {
    private final Map<String, PluginMessageListener> channels = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Collection<Player> onlinePlayers = new LinkedHashSet<>();

    /**
     * Real Bukkit returns a separate Messenger, but this stub returns the server itself.
     */
    public Server getMessenger() {
        return this;
    }

    /**
     * Real Bukkit returns a separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        channels.put(channel, listener);
    }

    public void unregisterIncomingPluginChannel(JavaPlugin plugin, String channel) {
        channels.remove(channel);
    }

    /**
     * The plugin argument is ignored here, unlike Bukkit.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public void callEvent(PlayerEvent event) throws ReflectiveOperationException {
        // Handlers run in registration order and ignore EventPriority, unlike Bukkit.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        // Prints the message to standard output instead of broadcasting it.
        if (event.getMessage() != null) {
            System.out.println(event.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        Properties description = new Properties();
        description.load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main"))
                .getDeclaredConstructor().newInstance();
        Server server = new Server();
        plugin.enable(server);
        Iterator<String> words = List.of(args).iterator();
        while (words.hasNext()) {
            String command = words.next();
            if (command.equals("message")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new DataOutputStream(bytes).writeUTF(words.next());
                server.channels.forEach((channel, listener) ->
                        listener.onPluginMessageReceived(channel, null, bytes.toByteArray()));
                continue;
            }
            Player player = new Player(words.next(), UUID.fromString(words.next()));
            if (command.equals("join")) {
                server.onlinePlayers.add(player);
                server.callEvent(new PlayerJoinEvent(player));
            } else if (command.equals("quit")) {
                server.onlinePlayers.remove(player);
                server.callEvent(new PlayerQuitEvent(player));
            }
        }
        plugin.onDisable();
    }
}
