/*
 * Builds bidding signal queries through the mobile ads SDK. generateSignalQueryInfo derives a
 * signal name from isReward and delegates to generateQueryInfo. That method asks the factory for a
 * fresh AdRequest and calls QueryInfo.generate. The outcome is delivered through a
 * QueryInfoCallback that wraps both supplied callbacks in one ScarCallbackPair.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import app.adrequest.AdRequestFactory;
import app.scar.ScarCallbackPair;
import app.scar.ScarListener;
import app.scar.ScarSignalProvider;

public class ScarQueryGenerator extends ScarSignalProvider {
    private AdRequestFactory requestFactory;

    public ScarQueryGenerator(AdRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public void generateQueryInfo(Context context, String signal, boolean isReward, a_2 queryInfoCallback, ScarListener adLoadCallback) {
        AdRequest request = requestFactory.createAdRequest();
        // The format follows isReward as written: true selects INTERSTITIAL and false selects
        // REWARDED. The signal string is carried into the callback unchanged.
        QueryInfo.generate(context, isReward ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, request, new QueryInfoCallback(signal, new ScarCallbackPair<>(queryInfoCallback, adLoadCallback)));
    }

    @Override
    public void generateSignalQueryInfo(Context context, boolean isReward, a_2 queryInfoCallback, ScarListener adLoadCallback) {
        // For example, isReward true gives gmaScarBiddingInterstitialSignal and false gives
        // gmaScarBiddingRewardedSignal; the prefix is gma either way.
        String signal = (isReward ? "gma" : "gma") + "ScarBidding" + (isReward ? "Interstitial" : "Rewarded") + "Signal";
        generateQueryInfo(context, signal, isReward, queryInfoCallback, adLoadCallback);
    }

}
