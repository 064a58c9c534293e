/*
 * Sends RV_ERROR with the environment snapshot, plus an error code, error type and network name
 * once their setters have been called.
 */
package com.dralevia.robotopia.events.appsflyer;

public class RewardedVideoErrorEvent extends AbstractRewardedVideoEvent{
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_ERROR;
    }

    public void setErrorCode(int errorCode) {
        appsflyerParams.put("error_code", errorCode);
    }

    public void setErrorType(String errorType) {
        appsflyerParams.put("error_type", errorType);
    }

    public void setNetwork(String networkName) {
        appsflyerParams.put("network", networkName);
    }
}
