/*
 * Shared base for ad adapters that build a query-based ad request and hand the actual platform
 * load to a subclass. The constructor stores the context, config, query info and error handler,
 * but leaves callbackHolder null, so a subclass constructor has to assign it before loadAd runs.
 * loadAd wraps the query info and the config's ad string in an AdInfo, stores the caller's
 * listener in the holder, then calls loadAdImpl. Subclasses keep the loaded ad in the ad field
 * through setAd.
 */
package app.ads.adapter;

import android.content.Context;

import ads.AdLoadListener;
import ads.AdMetadata;
import ads.LoadableAd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

public abstract class BaseAdAdapter<T> implements LoadableAd {
    protected AdMetadata adConfig;
    protected Context context;
    protected QueryInfo queryInfo;
    protected T ad;
    protected com.unity3d.scar.adapter.common.d_2 errorHandler;
    protected AdCallbackHolder callbackHolder;

    public BaseAdAdapter(
            Context context,
            AdMetadata adConfig,
            QueryInfo queryInfo,
            com.unity3d.scar.adapter.common.d_2 errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    public void loadAd(AdLoadListener callback) {
        // Without query info no request can be built, so the error goes to the error handler and
        // no load starts.
        if (queryInfo != null) {
            AdInfo adInfo = new AdInfo(
                    queryInfo, adConfig.getAdString());
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdInfo(adInfo).build();
            // The listener is stored in the holder before loadAdImpl starts the load.
            callbackHolder.setCallback(callback);
            loadAdImpl(adRequest, callback);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2
                    .g(adConfig));
        }
    }

    protected abstract void loadAdImpl(AdRequest adRequest, AdLoadListener callback);

    /**
     * Replaces any ad held before; show in the subclasses checks this field for null.
     */
    public void setAd(T ad) {
        this.ad = ad;
    }
}
