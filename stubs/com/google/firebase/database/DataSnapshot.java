// Stand-in for Firebase Realtime Database's snapshot: an unchanging copy of one node of the
// in-memory tree, taken when the change happened (the real SDK can't be had here).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object data; // null, a leaf value, or a Map<String,Object> that nobody changes

    DataSnapshot(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /** Null where nothing is stored; the leaf's value; for an inner node a Map copy. */
    public Object getValue() {
        return FirebaseDatabase.copy(data);
    }

    /** The direct children, in Firebase's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;
            for (String k : FirebaseDatabase.sortedKeys(map)) {
                children.add(new DataSnapshot(k, map.get(k)));
            }
        }
        return children;
    }
}
