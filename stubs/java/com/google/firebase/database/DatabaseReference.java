// Stand-in for firebase-database's DatabaseReference (not served by any registry): a path in the in-memory
// database; push() makes a new child with a unique, time-ordered key and setValue stores a value at the path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {

    private static final AtomicLong PUSH_COUNTER = new AtomicLong();

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public DatabaseReference push() {
        return child(String.format("-%013d%06d", System.currentTimeMillis(), PUSH_COUNTER.incrementAndGet() % 1000000));
    }

    public Task<Void> setValue(Object value) {
        synchronized (database.values) {
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
