// Stand-in for Bukkit's BlockState.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {
    private final Location location;

    public BlockState(Location location) { this.location = location; }
    public Location getLocation() { return location; }
}
