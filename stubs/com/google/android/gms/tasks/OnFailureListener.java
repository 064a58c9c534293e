// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): not the vendor's code,
// only what this project calls.
package com.google.android.gms.tasks;

/** Called when a task fails, with its exception. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
