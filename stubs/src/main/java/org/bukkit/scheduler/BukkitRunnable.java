// Stand-in for the Paper API's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public long next, period;
    public boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // No already-scheduled check, unlike Bukkit, which throws.
        next = Bukkit.server.now + delay;
        this.period = period;
        Bukkit.server.tasks.add(this);
    }

    public void cancel() {
        cancelled = true;
    }
}
