// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
    private final Location location;
    private Material type = Material.AIR;
    private BlockState state;

    public Block(Location location) { this.location = location; }
    public Material getType() { return type; }
    public Location getLocation() { return location; }
    /**
     * Returns one live state, not Bukkit's fresh snapshot per call.
     */
    public BlockState getState() { return state; }

    public void setType(Material type) {
        this.type = type;
        state = type.name().endsWith("COPPER_CHEST") ? new Chest(location) : null;
    }

    @Override
    public String toString() { return type + (state == null ? "" : " " + state); }
}
