// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): not the vendor's code,
// only what this project calls.
package com.google.android.gms.tasks;

/** Thrown by Task.getResult() for a failed task, wrapping its exception. */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
