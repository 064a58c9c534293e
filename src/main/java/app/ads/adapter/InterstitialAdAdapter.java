/*
 * Interstitial-ad adapter that loads through InterstitialAd.load and shows the ad once one has
 * been set. Its constructor creates an InterstitialAdCallbackHolder that receives the interstitial
 * listener and this adapter, and loadAdImpl takes its load callback from that holder.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.AdLoadListener;
import ads.AdMetadata;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.g_2;

public class InterstitialAdAdapter extends BaseAdAdapter<InterstitialAd> {

    public InterstitialAdAdapter(
            Context context,
            QueryInfo queryInfo,
            AdMetadata adConfig,
            com.unity3d.scar.adapter.common.d_2 errorHandler,
            g_2 interstitialAdListener) {

        super(context, adConfig, queryInfo, errorHandler);

        // Assigned here because loadAd uses callbackHolder, and loadAdImpl casts it to this exact
        // type.
        callbackHolder = new InterstitialAdCallbackHolder(interstitialAdListener, this);
    }

    @Override
    public void show(Activity activity) {
        // Until an ad has been set, show reports an error instead of displaying anything.
        if (ad != null) {
            ad.show(activity);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2
                    .a(adConfig));
        }
    }

    @Override
    protected void loadAdImpl(AdRequest adRequest, AdLoadListener callback) {
        // The load result goes to the holder's load callback, and the ad unit id comes from the
        // config.
        InterstitialAd.load(
                context,
                adConfig.getAdUnitId(),
                adRequest,
                ((InterstitialAdCallbackHolder) callbackHolder).getLoadCallback());
    }
}
