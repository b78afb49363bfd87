package io.realm.exceptions;

/**
 * Stand-in for Realm's migration error (Realm's native library does not load on the JVM); the
 * in-memory store never needs a migration, so it is never thrown.
 */
public class RealmMigrationNeededException extends RuntimeException {
}
