/*
 * Implements ConfigStore with device services. getToken returns a readable device name built from
 * the build manufacturer and model. setToken copies the given text to the clipboard and shows a
 * short toast. isSet reports whether a network connection is active or being made.
 */
package app.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dralevia.robotopia.AndroidLauncher;

import app.notifications.ConfigStore;

public class ClipboardHelper implements ConfigStore {

    private final AndroidLauncher launcher;

    public ClipboardHelper(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Returns "" for null or empty input and upper-cases only the first character, so "acme"
     * becomes "Acme".
     */
    private String capitalize(String str) {
        if(str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if(Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    @Override
    public String getToken() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The check ignores case. Manufacturer "acme" with model "acme X1" gives "Acme X1", while
        // model "X1" gives "Acme X1" by adding the manufacturer in front.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    @Override
    public void setToken(String token) {
        ClipboardManager clipboard = (ClipboardManager) launcher.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", token);
        clipboard.setPrimaryClip(clip);
        // A Toast must be shown on the UI thread, so it is posted there instead of being shown
        // directly.
        launcher.runOnUiThread(this::showCopiedToast);

    }

    @Override
    public boolean isSet() {

        if (launcher == null) return false;
        ConnectivityManager connManager = (ConnectivityManager) launcher.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which makes the
        // result false.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void showCopiedToast() {
        Toast.makeText(launcher.getContext(), "UID Copied", Toast.LENGTH_SHORT).show();
    }

}
