// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

public record Location(World getWorld, double getX, double getY, double getZ) {
    public Location add(double x, double y, double z) { return new Location(getWorld, getX + x, getY + y, getZ + z); }

    /**
     * Ignores the world; Bukkit throws for different worlds.
     */
    public double distanceSquared(Location o) { return Math.pow(getX - o.getX, 2) + Math.pow(getY - o.getY, 2) + Math.pow(getZ - o.getZ, 2); }

    public Block getBlock() {
        return getWorld.getBlockAt((int) Math.floor(getX), (int) Math.floor(getY), (int) Math.floor(getZ));
    }
}
