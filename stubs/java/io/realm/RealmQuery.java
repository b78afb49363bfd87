package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query builder (Realm's native library does not load on the JVM): the
 * conditions this app uses, all joined by "and", run over the in-memory store of {@link Realm}.
 * Fields are read by name; numbers compare by value whatever their type.
 */
public class RealmQuery<E extends RealmObject> {

    /** A condition on one stored object. */
    private interface Condition {
        boolean matches(Object object);
    }

    private final Class<E> clazz;
    /** The open groups, innermost first; the last is the whole query. */
    private final Deque<List<Condition>> groups = new ArrayDeque<>();
    private boolean negateNext;
    private String sortField;
    private Sort sortOrder;
    private long limit = -1;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(new ArrayList<>());
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<Condition> group = groups.pop();
        return add(object -> matchesAll(group, object));
    }

    public RealmQuery<E> and() {
        return this;
    }

    /** Negates the next condition. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(object -> sameValue(Realm.read(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return add(object -> sameValue(Realm.read(object, fieldName), value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return isIn(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return isIn(fieldName, values);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    /** Results that run this query again whenever the store has changed since the last read. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : Realm.snapshot(clazz)) {
            if (matchesAll(groups.getLast(), object)) {
                rows.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
            rows.sort((a, b) -> direction * compare(Realm.read(a, sortField), Realm.read(b, sortField)));
        }
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<>(rows.subList(0, (int) limit));
        }
        return rows;
    }

    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private RealmQuery<E> isIn(String fieldName, Object[] values) {
        return add(object -> {
            Object value = Realm.read(object, fieldName);
            for (Object candidate : values) {
                if (sameValue(value, candidate)) {
                    return true;
                }
            }
            return false;
        });
    }

    private RealmQuery<E> add(Condition condition) {
        boolean negate = negateNext;
        negateNext = false;
        groups.peek().add(negate ? object -> !condition.matches(object) : condition);
        return this;
    }

    private static boolean matchesAll(List<Condition> conditions, Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }

    /** Nulls first, numbers by value, anything else by its natural order (strings as strings). */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
