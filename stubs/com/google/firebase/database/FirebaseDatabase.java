// Stand-in for Firebase Realtime Database: in-memory JSON tree seeded from stubs/firebase/database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree is made of immutable nodes: null (nothing), String, Long, Double, Boolean, or a TreeMap of child
 * nodes ordered by key like Firebase orders keys. A write builds new maps along its path, so a snapshot keeps
 * the node it was given.
 */
public class FirebaseDatabase {

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
        root = loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** For tests: forgets every write and listener and reloads the seed (Robolectric keeps statics between tests). */
    public static synchronized void resetForTests() {
        if (instance != null) {
            synchronized (instance) {
                instance.registrations.clear();
            }
        }
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        // Path keys are not checked here; Firebase throws a DatabaseException for a path holding
        // '.', '#', '$', '[' or ']'.
        return new DatabaseReference(this, splitPath(path));
    }

    // ---- the tree ----

    synchronized void write(Map<List<String>, Object> writes) {
        Map<Registration, Object> before = new HashMap<>();
        for (Registration r : registrations) {
            before.put(r, nodeAt(root, r.path));
        }
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            root = setAt(root, w.getKey(), 0, toNode(w.getValue()));
        }
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = nodeAt(root, r.path);
            if (!Objects.equals(before.get(r), now)) {
                deliver(r, now);
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        Registration r = new Registration(path, listener, single);
        registrations.add(r);
        deliver(r, nodeAt(root, path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                it.remove();
            }
        }
    }

    /** Posts the snapshot to the main looper; a listener removed before then is not called. */
    private void deliver(final Registration r, Object node) {
        if (r.single) {
            if (r.fired) {
                return;
            }
            r.fired = true;
        }
        final DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, r.path), node);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (FirebaseDatabase.this) {
                if (!registrations.contains(r)) {
                    return;
                }
                if (r.single) {
                    registrations.remove(r);
                }
            }
            // Only onDataChange is ever called in this stub; onCancelled never is, unlike
            // Firebase, which calls it when a read is refused, for instance by security rules.
            r.listener.onDataChange(snapshot);
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean fired;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = setAt(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static List<String> splitPath(String path) {
        List<String> keys = new ArrayList<>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- Java values to nodes (like Firebase's CustomClassMapper.convertToPlainJavaTypes) ----

    static Object toNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.007199254740992E15) {
                    return (long) d;
                }
                return d;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putNode(map, (String) e.getKey(), e.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> list = value instanceof Collection ? new ArrayList<>((Collection<?>) value) : arrayToList(value);
            for (int i = 0; i < list.size(); i++) {
                putNode(map, String.valueOf(i), list.get(i));
            }
        } else {
            for (Map.Entry<String, Object> e : beanProperties(value).entrySet()) {
                putNode(map, e.getKey(), e.getValue());
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(TreeMap<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            map.put(key, node);
        }
    }

    private static List<Object> arrayToList(Object array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Array.getLength(array); i++) {
            list.add(Array.get(array, i));
        }
        return list;
    }

    /** A bean's properties as Firebase reads them: public getters (getX/isX) and public fields. */
    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> properties = new HashMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, unlike Firebase,
            // which skips or renames the properties they mark.
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                    continue;
                }
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2) {
                    property = name.substring(2);
                } else {
                    continue;
                }
                m.setAccessible(true);
                properties.put(serializedName(property), m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    properties.put(f.getName(), f.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + bean.getClass().getName(), e);
        }
        return properties;
    }

    private static String serializedName(String property) {
        char[] chars = property.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---- nodes to Java values (like DataSnapshot.getValue()) ----

    /** Maps whose keys are all small integers read back as lists, like Firebase does. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object key : map.keySet()) {
            Integer i = asInt((String) key);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> e : map.entrySet()) {
                list.set(Integer.parseInt((String) e.getKey()), toJava(e.getValue()));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), toJava(e.getValue()));
        }
        return result;
    }

    // ---- seed ----

    /** The folder stubs/firebase: system property firebase.stub.dir, else found above the working directory. */
    public static File stubDir() {
        String property = System.getProperty("firebase.stub.dir");
        if (property != null) {
            return new File(property);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/firebase");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/firebase not found above " + System.getProperty("user.dir"));
    }

    private static Object loadSeed() {
        Map<String, Object> seed = new HashMap<>();
        File[] files = new File(stubDir(), "database").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            Gson gson = new Gson();
            for (File file : files) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    String key = file.getName().substring(0, file.getName().length() - ".json".length());
                    seed.put(key, gson.fromJson(reader, Object.class));
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("Bad seed file " + file, e);
                }
            }
        }
        return toNode(seed);
    }
}
