// Stand-in for the Paper API's Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;

public final class Bukkit {
    /**
     * Public here; real Bukkit offers getServer() instead.
     */
    public static Server server;

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
