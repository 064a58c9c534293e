/*
 * Callbacks for name changes and for stat gains or spends, each with a ResolveCallback.
 */
package app.analytics;

public interface StatListener {
    interface ResolveCallback {
        void onResolved(String result);
    }

    void onNameChanged(String newName);

    void onStatGained(ResolveCallback reward);

    void onStatSpent(ResolveCallback reward);
}
