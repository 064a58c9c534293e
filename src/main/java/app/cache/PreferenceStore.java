/*
 * Holds two in-memory sections of string pairs, one plain and one flagged encrypted, which open
 * fills from storage through PreferenceIo. put only changes the plain section. A change marks its
 * section and queues a flush task on the scheduler, at most one pending per section. That task
 * writes a snapshot only if the mark is still set. Reads return snapshots built from the current
 * map.
 */
package app.cache;

import androidx.annotation.Nullable;

import tasks.TaskScheduler;
import files.FileResolver;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps two sections of string key/value pairs in memory and writes changed sections to
 * storage through a background task.
 */
public class PreferenceStore {

    private final String cacheName;
    private final PreferenceIo io;
    private final TaskScheduler scheduler;
    private final Section plain = new Section(false);
    private final Section encrypted = new Section(true);
    /**
     * Filled by open with the stored version and left unmarked.
     */
    private final AtomicMarkableReference<String> version = new AtomicMarkableReference<>(null, false);

    public static PreferenceStore open(String cacheName, FileResolver fileResolver, TaskScheduler scheduler) {
        PreferenceIo io = new PreferenceIo(fileResolver);
        // The store builds its own PreferenceIo in the constructor; the local io here is used only
        // for the initial reads.
        PreferenceStore store = new PreferenceStore(cacheName, fileResolver, scheduler);
        store.plain.data.getReference().putAll(io.readValues(cacheName, false));
        store.encrypted.data.getReference().putAll(io.readValues(cacheName, true));
        store.version.set(io.readVersion(cacheName), false);
        return store;
    }

    /** Reads the persisted version without building a store. */
    @Nullable
    public static String readVersion(String cacheName, FileResolver fileResolver) {
        return new PreferenceIo(fileResolver).readVersion(cacheName);
    }

    public Map<String, String> getPlain() {
        return plain.snapshot();
    }

    public Map<String, String> getEncrypted() {
        return encrypted.snapshot();
    }

    public boolean put(String key, String value) {
        return plain.putValue(key, value);
    }

    private class Section {
        // The mark is set while the map holds changes that are not yet written.
        final AtomicMarkableReference<BoundedMap> data;
        private final boolean encrypted;
        private final AtomicReference<Callable<Void>> pendingFlush = new AtomicReference<>(null);

        public Section(boolean encrypted) {
            this.encrypted = encrypted;
            data = new AtomicMarkableReference<>(new BoundedMap(64, encrypted ? 8192 : 1024), false);
        }

        private Void runFlush() throws Exception {
            // The pending slot is cleared before writing, so a put that arrives during the write
            // can queue a new task and its change is not left unwritten.
            pendingFlush.set(null);
            flush();
            return null;
        }

        private void scheduleFlush() {
            Callable<Void> task = this::runFlush;
            // compareAndSet lets only the first put after a flush queue a task; later puts rely on
            // that task, which reads whatever the map holds when it runs.
            if (pendingFlush.compareAndSet(null, task)) {
                scheduler.submit(task);
            }
        }

        private void flush() {
            Map<String, String> snapshot = null;
            // The mark is read and cleared under the same lock putValue holds, so a put cannot set
            // it between the copy and the clear; the slower write then runs outside the lock.
            synchronized (this) {
                if (data.isMarked()) {
                    snapshot = data.getReference().toMap();
                    BoundedMap map = data.getReference();
                    data.set(map, false);
                }
            }
            if (snapshot != null) {
                io.writeValues(cacheName, snapshot, encrypted);
            }
        }

        public boolean putValue(String key, String value) {
            synchronized (this) {
                // When BoundedMap.put returns false the section stays unmarked, no flush is queued
                // and the caller gets false.
                if (data.getReference().put(key, value)) {
                    BoundedMap map = data.getReference();
                    data.set(map, true);
                } else {
                    return false;
                }
            }
            // Queued outside the lock so scheduler work never runs while the section is held.
            scheduleFlush();
            return true;
        }

        public Map<String, String> snapshot() {
            return data.getReference().toMap();
        }
    }

    public PreferenceStore(String cacheName, FileResolver fileResolver, TaskScheduler scheduler) {
        this.cacheName = cacheName;
        io = new PreferenceIo(fileResolver);
        this.scheduler = scheduler;
    }
}
