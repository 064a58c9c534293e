// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code, only
// what this project calls. There is no ad network here: every ad loads at once, shows nothing,
// and is reported watched to the end, so the reward paths of the game run.
package com.google.android.gms.ads.query;

/** The bid an ad request is for: the signal and the ad string that answered it. */
public class AdInfo {
    private final QueryInfo queryInfo;
    private final String adString;

    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public String getAdString() {
        return adString;
    }
}
