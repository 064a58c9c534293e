// Stand-in for the AppsFlyer SDK (com.appsflyer): not the vendor's code, only what this
// project calls. It sends nothing: it keeps the settings and the logged events, and reports an
// organic install as the conversion data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
