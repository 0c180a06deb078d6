// Stand-in for the Paper API's Player.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<Player> hidden = new HashSet<>();
    private GameMode mode = GameMode.SURVIVAL;
    private boolean collidable = true;
    private String location;
    public boolean op;

    public Player(String name) {
        this.name = name;
        id = UUID.nameUUIDFromBytes(name.getBytes());
        location = "spawn of " + name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Any permission is granted exactly when op is set, unlike Paper, which checks each permission
     * node.
     */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void sendActionBar(String message) {
        System.out.println("[" + name + " action bar] " + message);
    }

    /**
     * Returns nothing here; Paper's teleport reports success as a boolean.
     */
    public void teleport(Player to) {
        location = to.location;
    }

    public GameMode getGameMode() {
        return mode;
    }

    public void setGameMode(GameMode mode) {
        this.mode = mode;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * The plugin argument is ignored; Paper tracks hiding per plugin.
     */
    public void hidePlayer(JavaPlugin plugin, Player player) {
        hidden.add(player);
    }

    public void showPlayer(JavaPlugin plugin, Player player) {
        hidden.remove(player);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(name + " " + mode + (collidable ? " collidable" : " not collidable") + " at " + location + ", hotbar");
        for (int i = 0; i < 9; i++) {
            if (inventory.getItem(i) != null) s.append(" ").append(i).append(":").append(inventory.getItem(i));
        }
        s.append(", seen by");
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer != this && !viewer.hidden.contains(this)) s.append(" ").append(viewer.name);
        }
        return s.toString();
    }
}
