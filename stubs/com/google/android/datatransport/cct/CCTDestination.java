// Stand-in for Google DataTransport (com.google.android.datatransport.cct.CCTDestination): not
// the vendor's code, only what this project calls. A report destination named by its endpoint
// and API key; the stand-in transport sends nothing.
package com.google.android.datatransport.cct;

public final class CCTDestination {
    private final String endPoint;
    private final String apiKey;

    public CCTDestination(String endPoint, String apiKey) {
        this.endPoint = endPoint;
        this.apiKey = apiKey;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getName() {
        return "cct";
    }
}
