// Stand-in for Towny's TownyUniverse.
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.event.town.TownUnclaimEvent;
import com.palmergames.bukkit.towny.object.*;
import java.util.*;
import org.bukkit.Bukkit;

public class TownyUniverse {
    private static TownyUniverse instance;
    private final Map<String, Town> towns = new HashMap<>();
    private final Map<UUID, Resident> residents = new HashMap<>();
    private final Map<WorldCoord, TownBlock> townBlocks = new HashMap<>();

    public TownyUniverse() { instance = this; }
    /**
     * Gives null until the constructor has run, unlike Towny, which creates the instance on first
     * call.
     */
    public static TownyUniverse getInstance() { return instance; }
    public Collection<Town> getTowns() { return towns.values(); }
    // The town of that name, founded on first use.
    public Town getTown(String name) { return towns.computeIfAbsent(name, key -> new Town()); }
    public Resident getResident(UUID uuid) { return residents.get(uuid); }
    public void addResident(UUID uuid, Town town) { residents.put(uuid, new Resident(town)); }
    public TownBlock getTownBlockOrNull(WorldCoord worldCoord) { return townBlocks.get(worldCoord); }
    public void claim(Town town, WorldCoord worldCoord) { townBlocks.put(worldCoord, new TownBlock(town)); }

    public void unclaim(WorldCoord worldCoord) {
        TownBlock townBlock = townBlocks.remove(worldCoord);
        if (townBlock != null) {
            Bukkit.getServer().callEvent(new TownUnclaimEvent(townBlock.getTownOrNull(), worldCoord));
        }
    }
}
