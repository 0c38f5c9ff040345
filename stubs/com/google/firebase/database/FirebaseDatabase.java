// Stand-in for Firebase Realtime Database: an in-memory tree for this process, used because the
// real SDK can't be had here. Listeners are called on the main thread, as Firebase calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the whole database as one in-memory tree of maps and leaves for this process only, with
 * nothing stored on or synced with a server as the Firebase client does. Writes apply at once, and
 * listener calls are queued on the main looper. onCancelled is never called here, unlike Firebase,
 * which calls it when a read is denied.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root; // null, a leaf value, or a HashMap<String,Object> of children
    private final List<Registration> registrations = new ArrayList<Registration>();
    private long lastPushMillis;
    private int pushCounter;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // ---- writes ----

    /** Applies every change (path -> value, null deletes), then raises one batch of events. */
    synchronized void write(Map<List<String>, Object> changes) {
        Map<List<String>, Object> normalized = new LinkedHashMap<List<String>, Object>();
        for (Map.Entry<List<String>, Object> e : changes.entrySet()) {
            normalized.put(e.getKey(), normalize(e.getValue()));
        }
        Object before = copy(root);
        for (Map.Entry<List<String>, Object> e : normalized.entrySet()) {
            root = setAt(root, e.getKey(), 0, e.getValue());
        }
        for (Registration reg : new ArrayList<Registration>(registrations)) {
            Object oldValue = valueAt(before, reg.path);
            Object newValue = copy(valueAt(root, reg.path));
            if (equal(oldValue, newValue)) {
                continue;
            }
            if (reg.child) {
                childEvents(reg, oldValue, newValue);
            } else {
                deliver(reg, new DataSnapshot(keyOf(reg.path), newValue), null, 0);
            }
        }
    }

    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushMillis) {
            lastPushMillis = now;
            pushCounter = 0;
        } else if (++pushCounter > 999999) {
            lastPushMillis++;
            pushCounter = 0;
        }
        // Push keys here are a dash, 13 zero-padded millisecond digits and a 6-digit counter,
        // unlike Firebase's 20-character keys that end in random characters; both sort in creation
        // order as strings.
        return String.format(Locale.US, "-%013d%06d", lastPushMillis, pushCounter);
    }

    // ---- listeners ----

    synchronized void addListener(List<String> path, Object listener, boolean child) {
        Registration reg = new Registration(path, listener, child);
        registrations.add(reg);
        Object value = copy(valueAt(root, path));
        if (child) {
            childEvents(reg, null, value);
        } else {
            deliver(reg, new DataSnapshot(keyOf(path), value), null, 0);
        }
    }

    synchronized void removeListener(List<String> path, Object listener, boolean child) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration reg = registrations.get(i);
            if (reg.listener == listener && reg.child == child && reg.path.equals(path)) {
                reg.active = false;
                registrations.remove(i);
            }
        }
    }

    private void childEvents(Registration reg, Object oldValue, Object newValue) {
        Map<?, ?> oldChildren = oldValue instanceof Map ? (Map<?, ?>) oldValue : Collections.emptyMap();
        Map<?, ?> newChildren = newValue instanceof Map ? (Map<?, ?>) newValue : Collections.emptyMap();
        for (String key : sortedKeys(oldChildren)) {
            if (!newChildren.containsKey(key)) {
                deliver(reg, new DataSnapshot(key, oldChildren.get(key)), null, REMOVED);
            }
        }
        String previous = null;
        for (String key : sortedKeys(newChildren)) {
            Object value = newChildren.get(key);
            if (!oldChildren.containsKey(key)) {
                deliver(reg, new DataSnapshot(key, value), previous, ADDED);
            } else if (!equal(oldChildren.get(key), value)) {
                deliver(reg, new DataSnapshot(key, value), previous, CHANGED);
            }
            previous = key;
        }
    }

    private static final int ADDED = 1, CHANGED = 2, REMOVED = 3;

    /** Queues one listener call on the main thread; it is skipped if the listener was removed meanwhile. */
    private static void deliver(final Registration reg, final DataSnapshot snapshot,
                                final String previous, final int kind) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!reg.active) {
                    return;
                }
                if (!reg.child) {
                    ((ValueEventListener) reg.listener).onDataChange(snapshot);
                    return;
                }
                ChildEventListener l = (ChildEventListener) reg.listener;
                if (kind == ADDED) {
                    l.onChildAdded(snapshot, previous);
                } else if (kind == CHANGED) {
                    l.onChildChanged(snapshot, previous);
                } else {
                    l.onChildRemoved(snapshot);
                }
            }
        });
    }

    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    private static final class Registration {
        final List<String> path;
        final Object listener;
        final boolean child;
        volatile boolean active = true;

        Registration(List<String> path, Object listener, boolean child) {
            this.path = path;
            this.listener = listener;
            this.child = child;
        }
    }

    // ---- the tree ----

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A private copy of a value as the tree stores it; empty maps and null entries are dropped. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String) || ((String) e.getKey()).indexOf('/') >= 0) {
                    throw new DatabaseException("Invalid key in map: " + e.getKey());
                }
                checkKey((String) e.getKey());
                Object child = normalize(e.getValue());
                if (child != null) {
                    map.put((String) e.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Lists and plain Java objects end here and throw, unlike Firebase, which stores a List as
        // a map keyed by index and maps an object's public fields and getters.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }

    /** A deep copy, maps in Firebase key order. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String key : sortedKeys(map)) {
            out.put(key, copy(map.get(key)));
        }
        return out;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    // ---- keys and paths ----

    static List<String> parsePath(String path) {
        List<String> keys = new ArrayList<String>();
        for (String key : path.split("/")) {
            if (key.length() > 0) {
                checkKey(key);
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Key length is not checked here, unlike Firebase, which rejects keys longer than 768 bytes.
     */
    private static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path or key (no . # $ [ ] allowed): " + key);
            }
        }
    }

    private static String keyOf(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Firebase's key order: keys that are 32-bit integers first, numerically; then the rest as strings. */
    static List<String> sortedKeys(Map<?, ?> map) {
        List<String> keys = new ArrayList<String>();
        for (Object k : map.keySet()) {
            keys.add((String) k);
        }
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? Integer.valueOf((int) n) : null;
    }
}
