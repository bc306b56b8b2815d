// Stand-in for Bukkit's Player, folded with its inventory.
package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.event.block.*;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class Player {
    private final String name;
    private final Set<String> permissions;
    private Location location;
    private ItemStack mainHand = new ItemStack(Material.AIR, 0);

    public Player(String name, Location location, String... permissions) {
        this.name = name;
        this.location = location;
        this.permissions = Set.of(permissions);
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void sendMessage(String text) { System.out.println("[" + name + "] " + text); }
    public Location getLocation() { return location; }
    public void teleport(Location location) { this.location = location; }
    public Player getInventory() { return this; }
    public ItemStack getItemInMainHand() { return mainHand; }
    public void setItemInMainHand(ItemStack item) { mainHand = item; }

    public void rightClick(Block block) { Bukkit.getServer().callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block)); }

    public void place(Block block) {
        if (mainHand.getType() != Material.AIR) {
            block.setType(mainHand.getType());
            // No cancellation exists here; Bukkit undoes a cancelled placement.
            Bukkit.getServer().callEvent(new BlockPlaceEvent(block, this));
            mainHand = mainHand.getAmount() > 1 ? new ItemStack(mainHand.getType(), mainHand.getAmount() - 1) : new ItemStack(Material.AIR, 0);
        }
    }

    public void breakBlock(Block block) {
        Bukkit.getServer().callEvent(new BlockBreakEvent(block, this));
        // Always clears the block; in Bukkit a cancelled break event leaves it.
        block.setType(Material.AIR);
    }
}
