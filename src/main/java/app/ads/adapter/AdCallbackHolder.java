/*
 * Holds the load listener that an adapter passes in before each load.
 */
package app.ads.adapter;

import ads.AdLoadListener;

public class AdCallbackHolder {
    protected AdLoadListener callback;
    public void setCallback(AdLoadListener callback) {
        this.callback = callback;
    }
}
