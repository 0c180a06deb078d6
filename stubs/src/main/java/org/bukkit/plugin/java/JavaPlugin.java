// Stand-in for the Paper API's JavaPlugin.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

/**
 * getCommand here skips Paper's check that this plugin owns the command.
 */
public abstract class JavaPlugin {
    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.server;
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.server.commands.get(name);
    }
}
