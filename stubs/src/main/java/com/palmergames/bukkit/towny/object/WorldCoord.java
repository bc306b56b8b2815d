// Stand-in for Towny's WorldCoord.
package com.palmergames.bukkit.towny.object;

import org.bukkit.Location;
import org.bukkit.block.Block;

public record WorldCoord(String worldName, int x, int z) {
    public static WorldCoord parseWorldCoord(Block block) { return of(block.getLocation()); }

    public boolean containsLocation(Location location) { return equals(of(location)); }

    private static WorldCoord of(Location location) {
        // Fixed 16-block cells, unlike Towny's configurable town block size.
        return new WorldCoord(location.getWorld().getName(), (int) Math.floor(location.getX()) >> 4, (int) Math.floor(location.getZ()) >> 4);
    }
}
