// Stand-in for Towny's TownBlock.
package com.palmergames.bukkit.towny.object;

public record TownBlock(Town getTownOrNull) {}
