// Stand-in for Towny's Town.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.object.metadata.StringDataField;
import java.util.*;

public class Town {
    public final Map<String, StringDataField> metadata = new HashMap<>();
    private final UUID uuid = UUID.randomUUID();

    public UUID getUUID() { return uuid; }
    public StringDataField getMetadata(String key, Class<StringDataField> type) { return metadata.get(key); }
    /**
     * The save flag is ignored here; Towny then saves the town.
     */
    public void addMetaData(StringDataField field, boolean save) { metadata.put(field.getKey(), field); }
    public void removeMetaData(String key, boolean save) { metadata.remove(key); }
}
