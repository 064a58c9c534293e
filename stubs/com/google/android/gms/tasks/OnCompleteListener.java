// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): not the vendor's code,
// only what this project calls.
package com.google.android.gms.tasks;

/** Called once a task has its result or its failure. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
