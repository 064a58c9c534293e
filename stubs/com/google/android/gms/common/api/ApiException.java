// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException): not the
// vendor's code, only what this project calls.
package com.google.android.gms.common.api;

/** A failed Play services call with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
