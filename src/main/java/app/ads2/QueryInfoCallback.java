/*
 * Adapts the ads SDK's query-generation callback to an AdQueryCallback. A failure passes its error
 * string through unchanged, and a success passes the signal given at construction along with the
 * query string and the QueryInfo.
 */
package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.scar.AdQueryCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String signal;
    private AdQueryCallback listener;

    public QueryInfoCallback(String signal, AdQueryCallback listener) {
        this.signal = signal;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        // The stored signal is sent back with the result so the listener can tell which request
        // this query belongs to.
        listener.onSuccess(signal, queryInfo.getQuery(), queryInfo);
    }
}
