// Stand-in for the Paper server: loads plugin.yml, runs console lines, stops at the end.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Paper's Server is an interface with no main; this class is concrete and drives the plugin from
 * console lines.
 */
public class Server {
    public final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> known = new HashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long now;
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        Server server = Bukkit.server = new Server();
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, Object>) yml.get("commands")).keySet()) server.commands.put(name, new PluginCommand());
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        System.out.println("[Server] " + yml.get("name") + " enabled");
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) server.run(in.nextLine().split(" ", 3));
        plugin.onDisable();
    }

    private void run(String[] w) throws Exception {
        Player p = players.get(w[1]);
        switch (w[0]) {
            case "join" -> {
                Player joined = known.computeIfAbsent(w[1], Player::new);
                players.put(w[1], joined);
                pluginManager.callEvent(new PlayerJoinEvent(joined));
            }
            case "op" -> p.op = true;
            case "give" -> {
                String[] item = w[2].split(" ");
                p.getInventory().setItem(Integer.parseInt(item[0]), new ItemStack(Material.valueOf(item[1])));
            }
            case "chat", "tab" -> {
                if (w[0].equals("chat") && !w[2].startsWith("/")) {
                    // Fired on the calling thread, unlike Paper, where player chat normally
                    // arrives off the main thread.
                    AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, w[2]);
                    pluginManager.callEvent(e);
                    if (!e.cancelled) for (Player to : players.values()) to.sendMessage("<" + w[1] + "> " + w[2]);
                    return;
                }
                String[] line = w[2].substring(1).split(" ", -1), args = Arrays.copyOfRange(line, 1, line.length);
                PluginCommand c = commands.get(line[0]);
                if (w[0].equals("tab")) {
                    System.out.println("[" + w[1] + " tab] " + (c == null || c.completer == null ? List.of()
                            : c.completer.onTabComplete(p, c, line[0], args)));
                } else if (c == null) p.sendMessage("Unknown command");
                else c.executor.onCommand(p, c, line[0], args);
            }
            case "use" -> pluginManager.callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(Integer.parseInt(w[2]))));
            case "drop" -> {
                ItemStack item = p.getInventory().getItem(Integer.parseInt(w[2]));
                if (item == null) return;
                PlayerDropItemEvent e = new PlayerDropItemEvent(p, new Item(item));
                pluginManager.callEvent(e);
                if (!e.cancelled) p.getInventory().setItem(Integer.parseInt(w[2]), null);
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(p));
                players.remove(w[1]);
            }
            case "wait" -> {
                for (long end = now + Long.parseLong(w[1]); now < end; now++) {
                    tasks.removeIf(t -> t.cancelled);
                    for (BukkitRunnable t : new ArrayList<>(tasks)) {
                        if (t.next <= now) {
                            t.run();
                            t.next += t.period;
                        }
                    }
                }
            }
            case "look" -> System.out.println("[look] " + p);
        }
    }
}
