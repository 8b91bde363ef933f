// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable node of the in-memory tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map<String, Object> or List<Object>, like Firebase; null if nothing here. */
    public Object getValue() {
        return FirebaseDatabase.toJava(node);
    }

    /** The node read into the given class (a bean by its field names, or String/Long/Integer/Double/Boolean/Map). */
    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        Object value = getValue();
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            return GSON.fromJson(GSON.toJsonTree(value), valueType);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + valueType.getName(), e);
        }
    }

    /** The children in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return Collections.unmodifiableList(children);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.nodeAt(node, FirebaseDatabase.splitPath(path)));
    }

    public String getKey() {
        return ref.getKey();
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
