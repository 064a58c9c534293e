// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code, only
// what this project calls. There is no ad network here: every ad loads at once, shows nothing,
// and is reported watched to the end, so the reward paths of the game run.
package com.google.android.gms.ads;

import com.google.android.gms.ads.query.AdInfo;

/** An ad request, optionally carrying the bid (AdInfo) it is for. */
public class AdRequest {
    private final AdInfo adInfo;

    private AdRequest(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public static class Builder {
        private AdInfo adInfo;

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adInfo);
        }
    }
}
