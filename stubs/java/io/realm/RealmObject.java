package io.realm;

/**
 * Stand-in for Realm's base class of stored objects (Realm's native library does not load on the
 * JVM); here stored objects are plain Java objects kept by {@link Realm}.
 */
public abstract class RealmObject {
}
