/*
 * Rewarded-ad adapter that loads through RewardedAd.load and shows the ad with a reward listener
 * once one has been set. Its constructor creates a RewardedAdCallbackHolder that receives the
 * video listener and this adapter. Both loadAdImpl and show take their callbacks from that holder.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;

import ads.AdLoadListener;
import ads.AdMetadata;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.h_2;

public class RewardedAdAdapter extends BaseAdAdapter<RewardedAd> {

    public RewardedAdAdapter(
            Context context,
            QueryInfo queryInfo,
            AdMetadata adConfig,
            com.unity3d.scar.adapter.common.d_2 errorHandler,
            h_2 adManagerVideoAdListener) {

        super(context, adConfig, queryInfo, errorHandler);

        // Assigned here because loadAd uses callbackHolder, and both casts below rely on this
        // exact type.
        callbackHolder = new RewardedAdCallbackHolder(adManagerVideoAdListener, this);
    }

    @Override
    public void show(Activity activity) {
        // Until an ad has been set, show reports an error instead of displaying anything.
        if (ad != null) {
            ad.show(activity,
                    ((RewardedAdCallbackHolder) callbackHolder).getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2
                    .a(adConfig));
        }
    }

    @Override
    protected void loadAdImpl(AdRequest adRequest, AdLoadListener callback) {
        // The load result goes to the holder's load callback, and the ad unit id comes from the
        // config.
        RewardedAd.load(
                context,
                adConfig.getAdUnitId(),
                adRequest,
                ((RewardedAdCallbackHolder) callbackHolder).getLoadCallback());
    }
}
