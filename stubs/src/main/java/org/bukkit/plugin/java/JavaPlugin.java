// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {
    private Server server;

    public void enable(Server server) {
        this.server = server;
        onEnable();
    }

    public Server getServer() {
        return server;
    }

    /**
     * Real Bukkit returns a per-plugin PluginLogger instead.
     */
    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
