// Stand-in for Bukkit's Chest.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    private final Inventory inventory = new Inventory(27);
    private boolean open;

    public Chest(Location location) { super(location); }
    public Inventory getInventory() { return inventory; }
    /**
     * Only a flag; Paper animates the lid.
     */
    public void open() { open = true; }
    public void close() { open = false; }

    @Override
    public String toString() { return inventory + (open ? " open" : " closed"); }
}
