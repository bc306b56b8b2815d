// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(new Location(this, x, y, z)));
    }

    /**
     * Prints a line instead of sending effects to players.
     */
    public void spawnParticle(Particle particle, Location location, int count) { System.out.println(count + " " + particle + " at " + location); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { System.out.println(sound + " at " + location); }

    @Override
    public String toString() { return name; }
}
