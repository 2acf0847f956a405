/*
 * Static helpers that write an Entry's package-private name and id from code outside the entry.
 */
package entrymodel;

import source.Subscription;

public final class EntryFields {

    private EntryFields() {
    }

    public static void setName(Entry entry, String name) {
        entry.name = name;
    }

    // Gives the entry the one id of the subscription it stands for.
    public static void copyFields(Subscription subscription, Entry entry, String id) {
        entry.id = id;
    }
}
