// Stands in for Realm Java's io.realm.RealmQuery: conditions checked on the models' fields, in memory.
// As in Realm, and() binds tighter than or(); not() negates the next condition or group.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    /** One level of beginGroup()/endGroup(): alternatives joined by or(), each a chain of conditions joined by and(). */
    private static class Group {
        final List<Predicate<Object>> alternatives = new ArrayList<>();
        Predicate<Object> chain;
        boolean negateNext;
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
        }

        Predicate<Object> predicate() {
            Predicate<Object> result = chain;
            for (Predicate<Object> alternative : alternatives) {
                result = result == null ? alternative : alternative.or(result);
            }
            if (result == null) {
                result = object -> true;
            }
            return negated ? result.negate() : result;
        }
    }

    private final List<E> mSource;
    private final Deque<Group> mGroups = new ArrayDeque<>();
    private Comparator<E> mComparator;
    private long mLimit = -1;

    RealmQuery(List<E> source) {
        mSource = source;
        mGroups.push(new Group(false));
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, v -> value == null ? v == null : v != null && same(v.toString(), value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return add(fieldName, v -> sameValue(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> sameValue(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return add(fieldName, v -> !(value == null ? v == null : v != null && same(v.toString(), value, casing)));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !sameValue(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, v -> !sameValue(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(fieldName, v -> !sameValue(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return add(fieldName, v -> {
            for (String value : values) {
                if (value == null ? v == null : v != null && same(v.toString(), value, casing)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return add(fieldName, v -> {
            for (Integer value : values) {
                if (sameValue(v, value)) {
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

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v != null && value != null && fold(v.toString(), casing).startsWith(fold(value, casing)));
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() < value);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() < value);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    // ---- grouping

    public RealmQuery<E> beginGroup() {
        Group parent = mGroups.peek();
        boolean negated = parent.negateNext;
        parent.negateNext = false;
        mGroups.push(new Group(negated));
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

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        mGroups.peek().negateNext = true;
        return this;
    }

    // ---- order and size

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            // nulls come first in ascending order, as in Realm
            Comparator<E> byField = Comparator.comparing(object -> (Comparable) value(object, fieldName),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            if (sortOrders[i] == Sort.DESCENDING) {
                byField = byField.reversed();
            }
            mComparator = mComparator == null ? byField : mComparator.thenComparing(byField);
        }
        return this;
    }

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
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return findAll().size();
    }

    // ---- helpers

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        append(mGroups.peek(), object -> test.test(value(object, fieldName)));
        return this;
    }

    private static void append(Group group, Predicate<Object> condition) {
        if (group.negateNext) {
            condition = condition.negate();
            group.negateNext = false;
        }
        group.chain = group.chain == null ? condition : group.chain.and(condition);
    }

    private static Object value(Object object, String fieldName) {
        Field field = Realm.field(object.getClass(), fieldName);
        return Realm.get(field, object);
    }

    private static boolean same(String a, String b, Case casing) {
        return casing == Case.INSENSITIVE ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    private static boolean sameValue(Object fieldValue, Object value) {
        if (fieldValue instanceof Number && value instanceof Number) {
            return ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
        }
        return fieldValue == null ? value == null : fieldValue.equals(value);
    }
}
