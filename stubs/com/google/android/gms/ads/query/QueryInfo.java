// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code, only
// what this project calls. There is no ad network here: every ad loads at once, shows nothing,
// and is reported watched to the end, so the reward paths of the game run.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

/** A bidding signal: a query string for the ad format asked for. */
public class QueryInfo {
    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /** Makes the signal at once and hands it to the callback. */
    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onSuccess(new QueryInfo("local-" + format.name().toLowerCase()));
    }
}
