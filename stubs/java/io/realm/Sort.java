package io.realm;

/**
 * Stand-in for Realm's sort order (Realm's native library does not load on the JVM).
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
