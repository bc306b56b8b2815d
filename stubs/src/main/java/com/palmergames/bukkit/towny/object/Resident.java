// Stand-in for Towny's Resident.
package com.palmergames.bukkit.towny.object;

public record Resident(Town getTownOrNull) {
    public boolean hasTown() { return getTownOrNull != null; }
}
