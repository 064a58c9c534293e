package lazyset;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import r6.b_2;

/**
 * A set whose elements are supplied by lazy values. The values are not resolved until the set is first
 * requested; values added after that are resolved right away.
 */
class LazySetUnion<T> implements b_2<Set<T>> {
    /**
     * The resolved elements; null until the set is first requested.
     */
    private volatile Set<T> resolvedSet = null;

    private volatile Set<b_2<T>> pendingSets =
            Collections.newSetFromMap(new ConcurrentHashMap<b_2<T>, Boolean>());

    LazySetUnion(Collection<b_2<T>> pendingSets) {
        this.pendingSets.addAll(pendingSets);
    }

    @SuppressWarnings("unchecked")
    static LazySetUnion<?> of(Collection<b_2<?>> immutableSet) {
        return new LazySetUnion((Set) immutableSet);
    }

    /**
     * Runs under the lock after resolvedSet exists; each pending value's get() runs once, then the
     * pending set is dropped.
     */
    private synchronized void resolveAll() {
        for (b_2<T> pendingValue: pendingSets) {
            //noinspection ConstantConditions
            resolvedSet.add(pendingValue.get());
        }

        pendingSets = null;
    }

    /**
     * Before the first get() the item is queued; afterwards it is resolved at once, so nothing is
     * queued after resolveAll has run.
     */
    synchronized void addPending(b_2<T> item) {
        if (resolvedSet == null) {
            pendingSets.add(item);
        } else {
            resolvedSet.add(item.get());
        }
    }

    @Override
    public Set<T> get() {
        // The volatile read lets later calls skip the lock, and the second check inside the lock
        // keeps two threads from both resolving.
        if (resolvedSet == null) {
            synchronized (this) {
                if (resolvedSet == null) {
                    resolvedSet = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
                    resolveAll();
                }
            }
        }

        // Callers get a read-only view, and values added later through addPending still show up in
        // it.
        return Collections.unmodifiableSet(resolvedSet);
    }
}
