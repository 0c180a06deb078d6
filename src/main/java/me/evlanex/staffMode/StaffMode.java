/*
 * Runs a staff mode for a Bukkit server and a toggleable staff chat. Entering staff mode saves and
 * clears the inventory, switches to creative, hides the player from every online player and hands
 * out four named tools. Interact events then act on the held tool's display name: random teleport,
 * game mode flip, exit, or vanish toggle. The UUID sets are shared by the command, event and timer
 * code. Membership in staffModePlayers gates the tools, the join-time hiding and the action bar
 * task. Staff chat cancels a toggled player's chat and relays it to holders of staffchat.view.
 */
package me.evlanex.staffMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class StaffMode extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * UUIDs currently in staff mode; removal here is also what stops that player's repeating
     * action bar task.
     */
    private final Set<UUID> staffModePlayers = new HashSet<>();
    /**
     * Staff-mode players who switched vanish off; it is emptied on entry, so every session starts
     * vanished.
     */
    private final Set<UUID> visibleStaff = new HashSet<>();
    /**
     * Concurrent because onStaffChat reads it from AsyncPlayerChatEvent, which can run off the
     * main thread while commands and quits modify it.
     */
    private final Set<UUID> staffChatEnabled = ConcurrentHashMap.newKeySet();
    /**
     * Inventory contents captured on entry and consumed on exit; absent for anyone not in staff
     * mode.
     */
    private final Map<UUID, ItemStack[]> savedInventories = new HashMap<>();

    // Names of staff-only items to prevent dropping
    private final Set<String> staffItemNames = new HashSet<>(Arrays.asList(
            ChatColor.GREEN + "Tp Compass",
            ChatColor.GOLD + "Gamemode Switcher Wand",
            ChatColor.RED + "Staff mode switcher",
            ChatColor.DARK_RED + "Vanish Switcher"
    ));

    /**
     * The staffmode lookup is used without a null check, so that command must be declared; sm and
     * staffchat are wired only if declared.
     */
    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("staffmode").setExecutor(this);
        getCommand("staffmode").setTabCompleter(this);

        PluginCommand sm = getCommand("sm");
        if (sm != null) {
            sm.setExecutor(this);
            sm.setTabCompleter(this);
        }

        // Staff chat command
        PluginCommand sc = getCommand("staffchat");
        if (sc != null) {
            sc.setExecutor(this);
        }
    }

    @Override
    public void onDisable() {
        // Iterates a copy because exitStaffMode removes entries from staffModePlayers during the
        // loop, restoring inventories and visibility before unload.
        for (UUID uuid : new ArrayList<>(staffModePlayers)) exitStaffMode(Bukkit.getPlayer(uuid));
    }

    /**
     * Dispatches on the typed label, so only these exact labels are handled. Non-player senders
     * and players lacking permission get true with no message. Returning false for any other label
     * lets Bukkit print the usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;
        UUID uuid = player.getUniqueId();

        // Staff mode command
        if (label.equalsIgnoreCase("staffmode") || label.equalsIgnoreCase("sm")) {
            if (!player.hasPermission("staffmode.use")) return true;
            if (staffModePlayers.contains(uuid)) exitStaffMode(player);
            else enterStaffMode(player);
            return true;
        }

        // Staff chat toggle command
        if (label.equalsIgnoreCase("staffchat")) {
            if (!player.hasPermission("staffchat.view")) return true;
            if (staffChatEnabled.contains(uuid)) {
                staffChatEnabled.remove(uuid);
                player.sendMessage(ChatColor.RED + "Staff Chat Disabled.");
            } else {
                staffChatEnabled.add(uuid);
                player.sendMessage(ChatColor.GREEN + "Staff Chat Enabled. Type any message to send to staff only.");
            }
            return true;
        }

        return false;
    }

    /**
     * Only staff-mode players are handled, and any interact action with a named item triggers its
     * tool.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!staffModePlayers.contains(uuid)) return;

        ItemStack item = e.getItem();
        if (item == null || !item.hasItemMeta()) return;
        String name = item.getItemMeta().getDisplayName();

        if (name.equals(ChatColor.GREEN + "Tp Compass")) {
            List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
            players.remove(player);
            if (!players.isEmpty()) {
                // Uniform pick among the other online players: with 3 online, 2 remain and
                // nextInt(2) yields index 0 or 1; alone, nothing happens.
                Player target = players.get(new Random().nextInt(players.size()));
                player.teleport(target);
                player.sendMessage(ChatColor.GREEN + "Teleported to " + target.getName());
            }
        } else if (name.equals(ChatColor.GOLD + "Gamemode Switcher Wand")) {
            // Any mode other than creative, including survival, switches to creative.
            if (player.getGameMode() == GameMode.CREATIVE) player.setGameMode(GameMode.SPECTATOR);
            else player.setGameMode(GameMode.CREATIVE);
        } else if (name.equals(ChatColor.RED + "Staff mode switcher")) {
            exitStaffMode(player);
        } else if (name.equals(ChatColor.DARK_RED + "Vanish Switcher")) {
            // Being in visibleStaff means visible, so this branch hides the player and the other
            // shows them, each for every online player.
            if (visibleStaff.contains(uuid)) {
                visibleStaff.remove(uuid);
                Bukkit.getOnlinePlayers().forEach(p -> p.hidePlayer(this, player));
                player.sendMessage(ChatColor.RED + "You are now vanished.");
            } else {
                visibleStaff.add(uuid);
                Bukkit.getOnlinePlayers().forEach(p -> p.showPlayer(this, player));
                player.sendMessage(ChatColor.RED + "You are now visible.");
            }
        }
    }

    /**
     * A joining player does not inherit earlier hidePlayer calls, so each vanished staff member is
     * hidden from the newcomer here.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player joining = e.getPlayer();
        for (UUID uuid : staffModePlayers) {
            if (!visibleStaff.contains(uuid)) {
                Player staff = Bukkit.getPlayer(uuid);
                if (staff != null) joining.hidePlayer(this, staff);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();
        // Exiting first puts the saved inventory and survival mode back on the player before they
        // leave, instead of leaving them with staff tools.
        if (staffModePlayers.contains(uuid)) exitStaffMode(e.getPlayer());
        staffModePlayers.remove(uuid);
        visibleStaff.remove(uuid);
        staffChatEnabled.remove(uuid);
        savedInventories.remove(uuid);
    }

    /**
     * Applies to every player, in staff mode or not, so any item carrying one of these exact
     * display names cannot be dropped.
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        ItemStack item = e.getItemDrop().getItemStack();
        if (!item.hasItemMeta()) return;
        String name = item.getItemMeta().getDisplayName();
        if (staffItemNames.contains(name)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onStaffChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        if (!staffChatEnabled.contains(player.getUniqueId())) return;

        e.setCancelled(true); // Cancel from normal chat
        // The sender also receives the relay if they hold staffchat.view.
        String message = ChatColor.AQUA + "\u00a7lStaff Chat - " + player.getName() + " - " + ChatColor.RESET + e.getMessage();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("staffchat.view")) {
                online.sendMessage(message);
            }
        }
    }

    /**
     * Contents are saved before clear() so the restore has the real inventory; removing from
     * visibleStaff makes entry start vanished.
     */
    private void enterStaffMode(Player player) {
        UUID uuid = player.getUniqueId();
        savedInventories.put(uuid, player.getInventory().getContents());
        staffModePlayers.add(uuid);
        visibleStaff.remove(uuid);
        player.getInventory().clear();
        player.setGameMode(GameMode.CREATIVE);
        player.setCollidable(false);
        Bukkit.getOnlinePlayers().forEach(p -> p.hidePlayer(this, player));

        // Staff items
        ItemStack tpCompass = new ItemStack(Material.RECOVERY_COMPASS);
        ItemMeta compassMeta = tpCompass.getItemMeta();
        compassMeta.setDisplayName(ChatColor.GREEN + "Tp Compass");
        tpCompass.setItemMeta(compassMeta);

        ItemStack gmSwitcher = new ItemStack(Material.BLAZE_ROD);
        ItemMeta gmMeta = gmSwitcher.getItemMeta();
        gmMeta.setDisplayName(ChatColor.GOLD + "Gamemode Switcher Wand");
        gmSwitcher.setItemMeta(gmMeta);

        ItemStack staffExit = new ItemStack(Material.BREEZE_ROD);
        ItemMeta staffExitMeta = staffExit.getItemMeta();
        staffExitMeta.setDisplayName(ChatColor.RED + "Staff mode switcher");
        staffExit.setItemMeta(staffExitMeta);

        ItemStack vanishSwitcher = new ItemStack(Material.PRISMARINE_SHARD);
        ItemMeta vanishMeta = vanishSwitcher.getItemMeta();
        vanishMeta.setDisplayName(ChatColor.DARK_RED + "Vanish Switcher");
        vanishSwitcher.setItemMeta(vanishMeta);

        // Slots 0 to 3 are the first four hotbar slots.
        player.getInventory().setItem(0, tpCompass);
        player.getInventory().setItem(1, gmSwitcher);
        player.getInventory().setItem(2, staffExit);
        player.getInventory().setItem(3, vanishSwitcher);

        // Runs immediately, then every 20 ticks, about once a second at normal tick rate, and
        // cancels itself once the player leaves staff mode.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!staffModePlayers.contains(uuid)) {
                    cancel();
                    return;
                }

                if (visibleStaff.contains(uuid)) {
                    player.sendActionBar(ChatColor.GREEN + "Staff mode " + ChatColor.RED + "(people can see you)");
                } else {
                    player.sendActionBar(ChatColor.GREEN + "Staff mode (nobody can see you)");
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    private void exitStaffMode(Player player) {
        UUID uuid = player.getUniqueId();
        staffModePlayers.remove(uuid);
        visibleStaff.remove(uuid);
        // Staff tools are cleared first; if no saved inventory exists, the player is left with an
        // empty one.
        player.getInventory().clear();

        if (savedInventories.containsKey(uuid)) {
            player.getInventory().setContents(savedInventories.get(uuid));
            savedInventories.remove(uuid);
        }

        // Always ends in survival and visible to every online player, whatever mode the player had
        // before entering.
        player.setGameMode(GameMode.SURVIVAL);
        player.setCollidable(true);
        Bukkit.getOnlinePlayers().forEach(p -> p.showPlayer(this, player));
    }

    /**
     * Returns an empty list, so no suggestions are offered for any argument.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return Collections.emptyList();
    }
}
