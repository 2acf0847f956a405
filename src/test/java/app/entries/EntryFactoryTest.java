/*
 * Checks that EntryFactory turns a SubscriptionItem into one Entry per id, in id order, each
 * carrying the item's name, properties and tag.
 */
package app.entries;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import entrymodel.Entry;
import items.SubscriptionItem;
import org.junit.Test;

public class EntryFactoryTest {

    @Test
    public void toEntriesGivesOneEntryPerIdWithTheSubscriptionsNamePropertiesAndTag() {
        EntryFactory factory = new EntryFactory();
        SubscriptionItem item = factory.create();
        item.setName("News");
        item.setTag("daily");
        item.getIds().addAll(Arrays.asList("a", "b"));
        item.getProperties().put("lang", "en");

        // Copied into a list so entries can be compared by index; the check relies on the returned
        // collection iterating in the same order as getIds.
        List<Entry> entries = new ArrayList<Entry>(factory.toEntries(item));
        assertEquals(2, entries.size());
        for (int i = 0; i < 2; i++) {
            Entry entry = entries.get(i);
            assertEquals(item.getIds().get(i), entry.getId());
            assertEquals("News", entry.getName());
            assertEquals(item.getProperties(), entry.getProperties());
            assertEquals("daily", entry.getTag());
        }
    }
}
