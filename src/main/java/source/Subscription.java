/*
 * Read side of a subscription: its list of ids and an untyped tag.
 */
package source;

import java.util.List;

public interface Subscription {
    List<String> getIds();

    Object getTag();
}
