// Stands in for Realm Java's io.realm.Realm (its native library can't load on the JVM): an in-memory store of the
// models, kept per class and shared by every instance, with transactions, insert-or-update by @PrimaryKey and queries.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/**
 * Keeps models in one static map shared by all instances; where() queries a copy of a class's
 * list, and copyToRealmOrUpdate() stores copies.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Every stored object, by its class, in the order they were added. */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private Realm() {
    }

    /**
     * Does nothing here, unlike Realm, which loads its native library and sets up the default
     * configuration.
     */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Empties the store (tests start from an empty Realm). */
    public static void resetForTests() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    /**
     * Begin and commit take no lock and record nothing, so writes made outside a transaction don't
     * throw here, unlike Realm.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Commits in finally even when execute throws, so any changes already made are kept, where
     * Realm cancels the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void close() {
    }

    /**
     * Queries a copy of the stored list taken now, so objects added later don't show in its
     * results, unlike Realm's live queries.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(snapshot(clazz));
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            E existing = findByPrimaryKey(object);
            if (existing == null) {
                return add(object);
            }
            copyFields(object, existing);
            return existing;
        }
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        return copyOf(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyOf(object));
        }
        return copies;
    }

    static void remove(RealmObject object) {
        if (!object.managed) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(object.getClass());
            if (objects != null) {
                objects.removeIf(stored -> stored == object);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (STORE) {
            List<RealmObject> objects = STORE.get(clazz);
            return objects == null ? new ArrayList<>() : new ArrayList<>((List<E>) objects);
        }
    }

    private static <E extends RealmObject> E add(E object) {
        E stored = copyOf(object);
        stored.managed = true;
        STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(stored);
        return stored;
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E findByPrimaryKey(E object) {
        Field key = primaryKey(object.getClass());
        List<RealmObject> objects = STORE.get(object.getClass());
        if (key == null || objects == null) {
            return null;
        }
        Object value = primaryKeyValue(object);
        for (RealmObject stored : objects) {
            if (value == null ? get(key, stored) == null : value.equals(get(key, stored))) {
                return (E) stored;
            }
        }
        return null;
    }

    private static Object primaryKeyValue(RealmObject object) {
        Field key = primaryKey(object.getClass());
        return key == null ? null : get(key, object);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The model's own fields (those Realm keeps), of its class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A detached deep copy: nested models and lists are copied too. */
    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, copyValue(field.get(from)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copyOf(value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }
}
