/*
 * Sends HTTP requests for save syncing, purchase checks, event logging and server time, and hands
 * each reply back through a ResponseCallback. The public methods build a JSONObject of fields and
 * pass it to sendGet, which puts the fields in the query string, or to sendPost, which sends them
 * as the JSON body; both end in dispatch. dispatch swaps the scheme, host and port for the static
 * baseUrl when it is set, sends the request with Gdx.net, and parses the body with the shared
 * JsonReader. It then posts the callback to the application thread with Gdx.app.postRunnable.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import org.json.JSONObject;

import app.platform.GameApp;

public class GstatClient {

    /**
     * The backend argument only matters when baseUrl is null, because dispatch replaces the
     * scheme, host and port afterwards; any backend other than the default string is reached over
     * plain http on port 5000.
     */
    private void sendGet(final ResponseCallback responseCallback, JSONObject data, JSONObject headers, String path, String backend) {

        Net.HttpRequest request = new Net.HttpRequest("GET");
        // GET requests wait 5000 ms, a tenth of the 50000 ms POST timeout.
        request.setTimeOut(5000);

        String serverUrl = "https://stats-server.example";
        if(!backend.equals("https://stats-server.example")) {
            serverUrl = "http://" + backend +":5000";
        }

        if(data != null) {
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Cache-Control", "no-cache");

            // The fields go into the URL only, so a GET request here carries no body.
            String nameValueForm = buildNameValueForm(data);
            request.setUrl(serverUrl + path + nameValueForm);
        }
        else {
            request.setUrl(serverUrl + path);
        }

        // Caller headers are copied after the content headers, so a key such as Content-Type given
        // here replaces the value set above.
        if(headers != null) {
            Iterator<String> it = headers.keySet().iterator();
            while(it.hasNext()) {
                String key = it.next();
                String value = headers.getString(key);
                request.setHeader(key, value);
            }
        }

        dispatch(request, responseCallback);
    }

    /**
     * The server every request goes to: the path and query of the built URL are kept and the
     * scheme, host and port are replaced by this base. The addresses written into this class are
     * placeholders, so it defaults to the local game server stand-in; the starts may set another.
     */
    private static String baseUrl = "http://127.0.0.1:5000";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    private void dispatch(Net.HttpRequest request, final ResponseCallback responseCallback) {
        if (baseUrl != null) {
            request.setUrl(baseUrl + request.getUrl().replaceFirst("^[a-z]+://[^/]+", ""));
        }
        // Every request carries the libGDX application type name, such as Android or Desktop, as
        // the platform header.
        request.setHeader("platform", Gdx.app.getType().name());
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                // This handler runs on a network thread, so the body is parsed here but the
                // callback is deferred to the application thread.
                String result = response.getResultAsString();
                final JsonValue jsonValue = getResponse(result);
                final int statusCode = response.getStatus().getStatusCode();

                // A body that parses to null is reported through failed, with the status code in
                // the message, and never reaches handle.
                if(jsonValue == null) {
                    Gdx.app.postRunnable(() -> {
                        notifyFailure(responseCallback, new IllegalStateException("Empty response body, status " + statusCode));
                    });
                    return;
                }

                // Any status code, error codes included, reaches handle as long as the body
                // parses, so callers have to check the code themselves.
                Gdx.app.postRunnable(() -> {
                    notifyResponse(responseCallback, jsonValue, statusCode);
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.postRunnable(() -> {
                    notifyFailure(responseCallback, t);
                });
            }

            // A cancelled request reaches neither callback method.
            @Override
            public void cancelled() {
            }

            private void notifyResponse(ResponseCallback responseCallback, JsonValue jsonValue, int statusCode) {
                responseCallback.handle(jsonValue, statusCode);
            }

            private void notifyFailure(ResponseCallback responseCallback, Throwable t) {
                responseCallback.failed(t);
            }
        });
    }

    // builds the "?key=value&" query string for GET requests
    private String buildNameValueForm(JSONObject data) {
        // Each key and value is URL-encoded as UTF-8 and followed by "&". For the fields user_id
        // "a b" and email "x" the result is "?user_id=a+b&email=x&", in the JSONObject's key
        // order, and an empty object gives just "?".
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        for (String key : data.keySet()) {
            builder.append(URLEncoder.encode(key, StandardCharsets.UTF_8));
            builder.append("=");
            builder.append(URLEncoder.encode(String.valueOf(data.get(key)), StandardCharsets.UTF_8));
            builder.append("&");
        }
        return builder.toString();
    }

    /**
     * The server is chosen as in sendGet, but the fields travel as JSON text in the body, and
     * header values are converted with toString, so values that are not strings are accepted.
     */
    private void sendPost(final ResponseCallback responseCallback, JSONObject data, JSONObject headers, String path, String backend) {
        Net.HttpRequest request = new Net.HttpRequest("POST");

        String serverUrl = "https://stats-server.example";
        if(!backend.equals("https://stats-server.example")) {
            serverUrl = "http://" + backend +":5000";
        }

        request.setUrl(serverUrl + path);
        request.setTimeOut(50000);

        if(data != null) {
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Cache-Control", "no-cache");

            request.setContent(data.toString());
        }

        if(headers != null) {
            Iterator<String> it = headers.keySet().iterator();
            while(it.hasNext()) {
                String key = it.next();
                String value = headers.get(key).toString();
                request.setHeader(key, value);
            }
        }

        dispatch(request, responseCallback);
    }

    /**
     * A single reader is shared by all instances, and getResponse locks on it for each parse.
     */
    private static final JsonReader handlers = new JsonReader();

    /**
     * The three save_load GET calls send user_id and email as query fields; checkForChanges and
     * checkProgression read both from the save manager, while loadData takes them as arguments.
     */
    public void checkForChanges(ResponseCallback responseCallback) {
        JSONObject data = new JSONObject();
        data.put("user_id", GameApp.getServices().getSaveManager().getUserId())
                .put("email", GameApp.getServices().getSaveManager().getSaveData().getUserEmail());

        getRequestWithParams(responseCallback, data, "/save_load/v1/check_for_changes", "203.0.113.10");
    }

    public void loadData(String userId, String email, ResponseCallback responseCallback) {
        JSONObject data = new JSONObject();
        data.put("user_id", userId)
                .put("email", email);

        getRequestWithParams(responseCallback, data, "/save_load/v1/load_data", "203.0.113.10");
    }

    public void checkProgression(ResponseCallback responseCallback) {
        JSONObject data = new JSONObject();
        data.put("user_id", GameApp.getServices().getSaveManager().getUserId())
                .put("email", GameApp.getServices().getSaveManager().getSaveData().getUserEmail());

        getRequestWithParams(responseCallback, data, "/save_load/v1/progression_check", "203.0.113.10");
    }

    /**
     * The body bundles identity, data_version, level, coins and crystals with the two save
     * strings; force is passed through unchanged for the server to read.
     */
    public void saveData(boolean force, String savedData, String extraSave, ResponseCallback responseCallback) {
        JSONObject data = new JSONObject();
        data.put("user_id", GameApp.getServices().getSaveManager().getUserId())
                .put("data_version", GameApp.getServices().getSaveManager().getSaveData().dataVersion)
                .put("email", GameApp.getServices().getSaveManager().getSaveData().getUserEmail())
                .put("username", GameApp.getServices().getSaveManager().getSaveData().getUsername())
                .put("level", GameApp.getServices().getPlayerData().getLevel())
                .put("coins", GameApp.getServices().getPlayerData().getCoins())
                .put("crystals", GameApp.getServices().getPlayerData().getCrystals())
                .put("force", force)
                .put("save_data", savedData)
                .put("extra_save_data", extraSave);

        postRequest(responseCallback, data, "/save_load/v1/save_data", "203.0.113.10");
    }

    public void verifyPurchase(String sku, String platform, String purchaseToken, ResponseCallback responseCallback){
        JSONObject data = new JSONObject();
        data.put("sku", sku)
            .put("platform", platform)
            .put("purchaseToken",purchaseToken);


        postRequest(responseCallback, data, "/purchase_verification/v1/verify_purchase", "203.0.113.10");
    }

    /**
     * This is the only call that passes caller headers and the only one that names the default
     * stats host as its backend; the reply still goes through the same parse that chooses handle
     * or failed.
     */
    public void logGlobalEvents(JSONObject data, JSONObject headers, ResponseCallback responseCallback){
        sendPost(responseCallback, data, headers, "/event_logging/v1/log_global_event_batch", "https://stats-server.example");
    }

    /**
     * getRequest and getRequestWithParams are GET shorthands without custom headers; null data
     * gives a URL with no query string.
     */
    private void getRequest(ResponseCallback responseCallback, String path, String backend) {
        getRequestWithParams(responseCallback, null, path, backend);
    }

    private void getRequestWithParams(ResponseCallback responseCallback, JSONObject data, String path, String backend)  {
        sendGet(responseCallback, data, null, path, backend);
    }

    /**
     * Tells the game server that the player started the limited-time event; the reply carries
     * the server time of the start.
     */
    public void requestEventStart(ResponseCallback responseCallback) {
        // An empty JSONObject still counts as data, so the body is "{}" and the JSON content
        // headers are set.
        postRequest(responseCallback, new JSONObject(), "/api/v1/event_start", "203.0.113.10");
    }

    public void requestServerTime(ResponseCallback responseCallback) {
        getRequest(responseCallback, "/api/v1/time", "203.0.113.10");
    }

    private JsonValue getResponse(String result) {
        synchronized (handlers) { return handlers.parse(result); } // responses arrive on several network threads
    }

    /**
     * This is the POST shorthand without custom headers; endpoint becomes the backend argument of
     * sendPost.
     */
    private void postRequest(ResponseCallback responseCallback, JSONObject data, String path, String endpoint) {
        sendPost(responseCallback, data, null, path, endpoint);
    }

    /**
     * Both methods run on the application thread through postRunnable, and one of them runs for
     * each parsed response, empty body or network failure.
     */
    public interface ResponseCallback {
        void handle(JsonValue response, int code);
        void failed(Throwable t);
    }

}
