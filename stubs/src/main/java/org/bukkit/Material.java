// Stand-in for the Paper API's Material.
package org.bukkit;

public enum Material { RECOVERY_COMPASS, BLAZE_ROD, BREEZE_ROD, PRISMARINE_SHARD, STONE }
