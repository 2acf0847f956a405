/*
 * A mutable Subscription whose name and tag are set through setters. Its id list and property map
 * are filled by changing the collections that the getters return.
 */
package items;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import source.Subscription;

/**
 * A subscription whose ids and properties are filled through the returned collections.
 */
public class SubscriptionItem implements Subscription {
    /**
     * Final and returned directly, so ids added through getIds keep their order for whoever reads
     * them later.
     */
    private final List<String> ids = new ArrayList<String>();
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private String name;
    private Object tag;

    @Override
    public List<String> getIds() {
        return ids;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
