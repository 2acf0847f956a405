/*
 * One static helper that merges a property map into an Entry; where a key is already present, the
 * new value replaces it.
 */
package entrymodel;

import java.util.Map;

public final class EntryProperties {

    private EntryProperties() {
    }

    // Adds the properties to the entry's own, so later changes to the source map don't reach it.
    public static void apply(Map<String, String> properties, Entry entry) {
        entry.properties.putAll(properties);
    }
}
