// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): not the vendor's code,
// only what this project calls.
package com.google.android.gms.tasks;

/** Called when a task succeeds, with its result. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
