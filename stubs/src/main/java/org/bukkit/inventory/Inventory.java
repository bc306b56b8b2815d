// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) { slots = new ItemStack[size]; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    /**
     * Fills only the first empty slot, no merging; Bukkit merges and returns leftovers.
     */
    public void addItem(ItemStack item) { slots[Arrays.asList(slots).indexOf(null)] = item; }

    public boolean contains(Material material, int amount) {
        return Arrays.stream(slots).filter(item -> item != null && item.getType() == material).mapToInt(ItemStack::getAmount).sum() >= amount;
    }

    @Override
    public String toString() { return Arrays.stream(slots).filter(Objects::nonNull).toList().toString(); }
}
