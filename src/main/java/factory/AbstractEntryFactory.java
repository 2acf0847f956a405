/*
 * Contract for making a Subscription and turning one into a collection of Entry objects.
 */
package factory;

import java.util.Collection;

import entrymodel.Entry;
import source.Subscription;

public abstract class AbstractEntryFactory {

    public abstract Subscription create();

    public abstract Collection<Entry> toEntries(Subscription subscription);
}
