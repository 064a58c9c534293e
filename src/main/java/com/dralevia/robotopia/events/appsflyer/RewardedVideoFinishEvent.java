/*
 * Sends RV_FINISH, with parameters built by AbstractRewardedVideoEvent from the environment
 * snapshot and instance keys.
 */
package com.dralevia.robotopia.events.appsflyer;

public class RewardedVideoFinishEvent extends AbstractRewardedVideoEvent{
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_FINISH;
    }
}
