/*
 * Holds one entry's name, id, ordered property map and tag. Name and id are package-private, so
 * only helpers in this package set them, while tag is protected for subclasses to set.
 */
package entrymodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a subscription. EntryFields and EntryProperties fill it; callers read it back.
 */
public class Entry {
    String name;
    String id;
    /**
     * Final, insertion-ordered and returned as is by getProperties, so callers change the entry's
     * own map.
     */
    final Map<String, String> properties = new LinkedHashMap<String, String>();
    protected Object tag;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Object getTag() {
        return tag;
    }
}
