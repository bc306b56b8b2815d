// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
    AIR, STONE, WOODEN_SHOVEL, COPPER_CHEST, EXPOSED_COPPER_CHEST, OXIDIZED_COPPER_CHEST,
    WEATHERED_COPPER_CHEST, WAXED_COPPER_CHEST, WAXED_OXIDIZED_COPPER_CHEST, WAXED_WEATHERED_COPPER_CHEST;

    public int getMaxStackSize() { return this == WOODEN_SHOVEL ? 1 : 64; }
}
