/*
 * Adapts the connector to the event logger interface: each logged event goes to the connector
 * under a fixed origin string, with name and parameters unchanged.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import connector.AnalyticsConnector;

public class AnalyticsEventForwarder implements FirebaseAnalyticsEventLogger {
  @NonNull private final AnalyticsConnector delegate;

  public AnalyticsEventForwarder(@NonNull AnalyticsConnector delegate) {
    this.delegate = delegate;
  }


  @Override
  public void logEvent(@NonNull String name, @Nullable Bundle params) {
    this.delegate.logEvent("clx", name, params);
  }
}
