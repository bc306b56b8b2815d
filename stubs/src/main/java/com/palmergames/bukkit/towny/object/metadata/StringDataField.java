// Stand-in for Towny's StringDataField.
package com.palmergames.bukkit.towny.object.metadata;

public record StringDataField(String getKey, String getValue) {}
