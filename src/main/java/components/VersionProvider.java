/*
 * Returns the runtime library's current version as text, or null when that class cannot be loaded.
 */
package components;

import androidx.annotation.Nullable;

import runtime.RuntimeVersion;

public final class VersionProvider {
    @Nullable
    public static String getVersion() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // The runtime library may be absent.
            return null;
        }
    }
}
