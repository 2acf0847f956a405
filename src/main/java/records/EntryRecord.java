/*
 * An Entry subclass that adds a public setter for the protected tag.
 */
package records;

import entrymodel.Entry;

public class EntryRecord extends Entry {

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
