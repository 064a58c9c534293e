// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): not the vendor's code,
// only what this project calls.
package com.google.firebase.remoteconfig;

/** One config value, kept as text and converted on reading. */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String asString() {
        return value;
    }

    public boolean asBoolean() {
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
