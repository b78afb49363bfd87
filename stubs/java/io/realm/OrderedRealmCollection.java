package io.realm;

import java.util.List;

/**
 * Stand-in for Realm's ordered collection type (Realm's native library does not load on the
 * JVM): the list that {@link RealmRecyclerViewAdapter} shows.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
