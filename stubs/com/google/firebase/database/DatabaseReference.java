// Stand-in for Firebase Realtime Database's reference: a path into the process's in-memory tree
// (see FirebaseDatabase), used because the real SDK can't be had here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
    }

    /** A reference below this one; the path may hold several levels separated by '/'. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, join(FirebaseDatabase.parsePath(pathString)));
    }

    /** A new child whose key sorts after every earlier push key. */
    public DatabaseReference push() {
        return child(db.nextPushKey());
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Sets each named child (a key may be a path); other children stay. One batch of events. */
    public Task<Void> updateChildren(Map<String, Object> values) {
        Map<List<String>, Object> changes = new LinkedHashMap<List<String>, Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            changes.put(join(FirebaseDatabase.parsePath(e.getKey())), e.getValue());
        }
        db.write(changes);
        return Tasks.forResult(null);
    }

    /** Stores the value here (a Map stores a subtree); null deletes the node. */
    public Task<Void> setValue(Object value) {
        db.write(Collections.<List<String>, Object>singletonMap(path, value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(path, listener, true);
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(path, listener, false);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener, false);
    }

    private List<String> join(List<String> more) {
        List<String> all = new ArrayList<String>(path);
        all.addAll(more);
        return all;
    }
}
