/*
 * Defines a single method, startIntentSender, whose parameters match the Android IntentSender
 * launch call, so callers can start an IntentSender through whatever object implements it.
 */
package intentsender;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IntentSenderLauncher {

    void startIntentSender(@NonNull IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) throws IntentSender.SendIntentException;

}
