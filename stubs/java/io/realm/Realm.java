package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Realm: its native library does not load on the JVM, so this is an in-memory store
 * with only the members this app calls. Every instance shares the one store of the process, which
 * lives in memory only and so starts empty at each start of the app (init). Access is
 * synchronized, since instances are used on the main thread and on OkHttp's threads.
 */
public class Realm {

    /** Stored objects by class, each list in insertion order. */
    private static final Map<Class<?>, List<RealmObject>> store = new LinkedHashMap<>();
    private static final Map<String, Field> fields = new ConcurrentHashMap<>();
    private static final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    /** Grows with every change, so results know when to run their query again. */
    private static int version;

    public static void init(Context context) {
        synchronized (store) {
            store.clear();
            version++;
        }
        changeListeners.clear();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (store) {
            store.clear();
            version++;
        }
        return true;
    }

    public void beginTransaction() {
    }

    /** Ends the write and tells the auto-updating adapters that rows may have changed. */
    public void commitTransaction() {
        synchronized (store) {
            version++;
        }
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
            version++;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Builds the object with its no-arg constructor, sets its @PrimaryKey field and stores it. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            primaryKey(clazz).set(object, primaryKeyValue);
            synchronized (store) {
                rows(clazz).add(object);
                version++;
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Stores the object unless this very object is stored already. */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            List<RealmObject> rows = rows(object.getClass());
            if (!containsSame(rows, object)) {
                rows.add(object);
                version++;
            }
        }
        return object;
    }

    /**
     * Stores the object unless this very object is stored already, replacing a stored object of
     * the same class and primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            List<RealmObject> rows = rows(object.getClass());
            if (!containsSame(rows, object)) {
                String keyName = primaryKey(object.getClass()).getName();
                Object key = read(object, keyName);
                rows.removeIf(row -> RealmQuery.sameValue(read(row, keyName), key));
                rows.add(object);
                version++;
            }
        }
        return object;
    }

    static int version() {
        synchronized (store) {
            return version;
        }
    }

    static List<RealmObject> snapshot(Class<?> clazz) {
        synchronized (store) {
            return new ArrayList<>(rows(clazz));
        }
    }

    /** Removes exactly these objects (by identity, not equals). */
    static void remove(Collection<? extends RealmObject> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        synchronized (store) {
            for (List<RealmObject> rows : store.values()) {
                rows.removeIf(gone::contains);
            }
            version++;
        }
    }

    static void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /** The value of the named field, looked up in the object's class and its superclasses. */
    static Object read(Object object, String fieldName) {
        String id = object.getClass().getName() + "#" + fieldName;
        Field field = fields.get(id);
        try {
            if (field == null) {
                for (Class<?> c = object.getClass(); c != null && field == null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equals(fieldName)) {
                            field = f;
                        }
                    }
                }
                if (field == null) {
                    throw new IllegalArgumentException("Invalid field name: " + fieldName);
                }
                field.setAccessible(true);
                fields.put(id, field);
            }
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    private static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = store.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(clazz, rows);
        }
        return rows;
    }

    private static boolean containsSame(List<RealmObject> rows, Object object) {
        for (Object row : rows) {
            if (row == object) {
                return true;
            }
        }
        return false;
    }
}
