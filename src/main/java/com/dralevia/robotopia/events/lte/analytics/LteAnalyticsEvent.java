/*
 * Base for the LTE analytics events. Each subclass supplies only its event name, and this class
 * builds the shared properties under the common LTE analytics name. One properties object lives
 * for the whole event, so setEventParam, which subclass setters call, has to run before
 * eventProperties for its value to be included. The payload is then built from the whole event by
 * AnalyticsEventHelper.
 */
package com.dralevia.robotopia.events.lte.analytics;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.analytics.AnalyticsEventName;
import com.dralevia.robotopia.events.analytics.AnalyticsEventHelper;
import com.dralevia.robotopia.events.analytics.AnalyticsEventProperties;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import org.json.JSONObject;

import app.platform.GameApp;

public abstract class LteAnalyticsEvent extends Event implements IAnalyticsEvent {
  /**
   * Kept for the whole life of the event, so an event_param put in earlier is still there when
   * eventProperties adds the common keys.
   */
  private final AnalyticsEventProperties params = new AnalyticsEventProperties();

  /**
   * Name of the event.
   */
  @Override
  public AnalyticsEventName name() {
    return AnalyticsEventName.LTE;
  }

  /**
   * Sets normal mandatory params for LTE analytic event
   *
   * @return properties
   */
  @Override
  public AnalyticsEventProperties eventProperties() {
    // Adds the event name, device and Appsflyer info, progression, the session count and the
    // current LTE id on top of any event_param already set.
    return params.put("event_name", getEventName())
            .addDeviceProperties()
            .addAppsflyerInfo()
            .addProgression()
            .put("n_session", GameApp.getServices().getSaveManager().getNSession())
            .put("lte_id", GameApp.getLteState().getLteManager().getLTEEvent());
  }

  @Override
  public JSONObject payload() {
    return AnalyticsEventHelper.buildPayload(this);
  }

  /**
   * Returns event name
   */
  protected abstract String getEventName();

  @Override
  public boolean shouldSendToAnalytics() {
    // Subclasses that gate on the tutorial step override this and skip the helper check.
    return AnalyticsEventHelper.canSend(this);
  }

  public void setEventParam(String param) {
    params.put("event_param", param);
  }
}
