/*
 * Turns a subscription into entry records: create returns an empty SubscriptionItem, and toEntries
 * builds one EntryRecord per id, filling in the item's name, the fields copied for that id, the
 * item's properties and the subscription's tag.
 */
package app.entries;

import java.util.Collection;
import java.util.LinkedList;

import entrymodel.Entry;
import entrymodel.EntryFields;
import entrymodel.EntryProperties;
import factory.AbstractEntryFactory;
import items.SubscriptionItem;
import records.EntryRecord;
import source.Subscription;

public class EntryFactory extends AbstractEntryFactory {

    @Override
    public SubscriptionItem create() {
        return new SubscriptionItem();
    }

    @Override
    public Collection<Entry> toEntries(final Subscription subscription) {
        final Collection<Entry> result = new LinkedList<Entry>();
        for (final String id : subscription.getIds()) {
            final EntryRecord entry = new EntryRecord();

            // The cast requires the subscription to be a SubscriptionItem; any other type throws
            // ClassCastException here.
            EntryFields.setName(entry, ((SubscriptionItem)subscription).getName());
            EntryFields.copyFields(subscription, entry, id);
            EntryProperties.apply(((SubscriptionItem)subscription).getProperties(), entry);

            result.add(entry);
            entry.setTag(subscription.getTag());
        }

        return result;
    }
}
