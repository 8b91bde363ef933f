// Stands in for Realm Java's io.realm.RealmQuery: conditions checked on the models' fields, in memory.
// As in Realm, conditions in a row bind tighter than or().
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Conditions build predicates in a stack of groups; findAll() filters the source, sorts it, then
 * cuts it to the limit.
 */
public class RealmQuery<E extends RealmObject> {

    /** One level of beginGroup()/endGroup(): alternatives joined by or(), each a chain of conditions in a row. */
    private static class Group {
        final List<Predicate<Object>> alternatives = new ArrayList<>();
        Predicate<Object> chain;

        Predicate<Object> predicate() {
            Predicate<Object> result = chain;
            for (Predicate<Object> alternative : alternatives) {
                result = result == null ? alternative : alternative.or(result);
            }
            return result == null ? object -> true : result;
        }
    }

    private final List<E> mSource;
    private final Deque<Group> mGroups = new ArrayDeque<>();
    private Comparator<E> mComparator;
    private long mLimit = -1;

    RealmQuery(List<E> source) {
        mSource = source;
        mGroups.push(new Group());
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Compares the field's toString(), so a String value also matches numeric or other fields,
        // where Realm throws on a type mismatch.
        return add(fieldName, v -> value == null ? v == null : v != null && v.toString().equals(value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return add(fieldName, v -> {
            for (String value : values) {
                if (value == null ? v == null : v != null && v.toString().equals(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v != null && value != null && fold(v.toString(), casing).contains(fold(value, casing)));
    }

    // ---- grouping

    public RealmQuery<E> beginGroup() {
        mGroups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = mGroups.pop();
        append(mGroups.peek(), group.predicate());
        return this;
    }

    public RealmQuery<E> or() {
        Group group = mGroups.peek();
        if (group.chain != null) {
            group.alternatives.add(group.chain);
            group.chain = null;
        }
        return this;
    }

    // ---- order and size

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        // nulls come first in ascending order, as in Realm
        Comparator<E> byField = Comparator.comparing(object -> (Comparable) value(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if (sortOrder == Sort.DESCENDING) {
            byField = byField.reversed();
        }
        mComparator = mComparator == null ? byField : mComparator.thenComparing(byField);
        return this;
    }

    /**
     * Any value is taken here, and a negative one means no limit, whereas Realm rejects limits
     * below one.
     */
    public RealmQuery<E> limit(long limit) {
        mLimit = limit;
        return this;
    }

    // ---- results

    public RealmResults<E> findAll() {
        Predicate<Object> predicate = mGroups.getLast().predicate();
        List<E> found = new ArrayList<>();
        for (E object : mSource) {
            if (predicate.test(object)) {
                found.add(object);
            }
        }
        if (mComparator != null) {
            found.sort(mComparator);
        }
        if (mLimit >= 0 && found.size() > mLimit) {
            found = found.subList(0, (int) mLimit);
        }
        // The results are a fixed list, not updated when the store changes as Realm's results are.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- helpers

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        append(mGroups.peek(), object -> test.test(value(object, fieldName)));
        return this;
    }

    private static void append(Group group, Predicate<Object> condition) {
        group.chain = group.chain == null ? condition : group.chain.and(condition);
    }

    private static Object value(Object object, String fieldName) {
        Field field = Realm.field(object.getClass(), fieldName);
        return Realm.get(field, object);
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }
}
