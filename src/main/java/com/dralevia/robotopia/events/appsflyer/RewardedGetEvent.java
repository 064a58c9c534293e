/*
 * Sends REWARDED_GET with the environment snapshot merged by AbstractRewardedVideoEvent and any
 * keys set on the instance.
 */
package com.dralevia.robotopia.events.appsflyer;

public class RewardedGetEvent extends AbstractRewardedVideoEvent {
    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.REWARDED_GET;
    }


}
