// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code, only
// what this project calls. There is no ad network here: every ad loads at once, shows nothing,
// and is reported watched to the end, so the reward paths of the game run.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
