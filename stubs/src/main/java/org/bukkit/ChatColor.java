// Stand-in for the Paper API's ChatColor.
package org.bukkit;

public enum ChatColor {
    /**
     * Only six of Bukkit's colors.
     */
    GREEN('a'), GOLD('6'), RED('c'), DARK_RED('4'), AQUA('b'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
