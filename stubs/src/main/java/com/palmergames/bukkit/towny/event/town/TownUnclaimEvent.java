// Stand-in for Towny's TownUnclaimEvent.
package com.palmergames.bukkit.towny.event.town;

import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.WorldCoord;

/**
 * A plain record here, unlike Towny's Bukkit event.
 */
public record TownUnclaimEvent(Town getTown, WorldCoord getWorldCoord) {}
