// Stand-in for Firebase Realtime Database (see FirebaseDatabase): a node of the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: a node holding a value or children. A listener gets the node's current value when it
 * is added and again after every change at or below the node, on the main thread.
 */
public class DatabaseReference {
    private final DatabaseReference parent;
    private final Map<String, DatabaseReference> children = new LinkedHashMap<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private Object value;

    DatabaseReference(DatabaseReference parent) {
        this.parent = parent;
    }

    /** The child at a path such as "a/b", made on first use. */
    public synchronized DatabaseReference child(String path) {
        DatabaseReference node = this;
        for (String part : path.split("/")) {
            DatabaseReference next = node.children.get(part);
            if (next == null) {
                next = new DatabaseReference(node);
                node.children.put(part, next);
            }
            node = next;
        }
        return node;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        deliver(listener);
        return listener;
    }

    public synchronized void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Publishes a value here, as the console does; children below are dropped. */
    public void setValue(Object newValue) {
        synchronized (this) {
            value = newValue;
            // Children and any listeners on them are dropped, and a Map is kept whole as this
            // node's value; Firebase instead notifies listeners below a written location and
            // stores a map's entries as child nodes.
            children.clear();
        }
        for (DatabaseReference node = this; node != null; node = node.parent) {
            for (ValueEventListener listener : node.listenersCopy()) {
                node.deliver(listener);
            }
        }
    }

    private synchronized List<ValueEventListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }

    private synchronized Object currentValue() {
        if (children.isEmpty()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, DatabaseReference> entry : children.entrySet()) {
            Object childValue = entry.getValue().currentValue();
            if (childValue != null) {
                map.put(entry.getKey(), childValue);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private void deliver(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(currentValue());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
