package io.realm;

/**
 * Stand-in for Realm's configuration (Realm's native library does not load on the JVM): the
 * in-memory store has nothing to configure.
 */
public class RealmConfiguration {

    /** Builds the default configuration. */
    public static class Builder {

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
