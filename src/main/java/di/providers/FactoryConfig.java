/*
 * Immutable AutoValue holder of an Android context, two service handles and a non-null name used
 * to configure a factory.
 */
package di.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import support.ServiceHandle;

@AutoValue
public abstract class FactoryConfig {

  /**
   * Arguments map by position: mainPool becomes primaryProvider, commonPool becomes
   * secondaryProvider and embeddedModelClasses becomes name. The generated constructor rejects
   * null for these non-nullable properties.
   */
  public static FactoryConfig create(Context context, ServiceHandle mainPool,
      ServiceHandle commonPool, String embeddedModelClasses) {
    return new AutoValue_FactoryConfig(context, mainPool, commonPool, embeddedModelClasses);
  }

  /** The Android context. */
  public abstract Context context();

  public abstract ServiceHandle primaryProvider();

  public abstract ServiceHandle secondaryProvider();

  @NonNull
  public abstract String name();
}
