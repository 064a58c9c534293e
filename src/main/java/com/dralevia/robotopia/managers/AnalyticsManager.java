/*
 * Queues analytics events in a persistent progress tracker and later uploads them in one batch.
 * track stamps each event payload with a register time and a hash token, then stores it as a
 * string. sendBatch reads every stored entry back, drops short pause/resume pairs, sends the rest
 * with batchPayload, and removes entries from the tracker once the server answers. batchPayload is
 * state shared by both methods: track clears it and sets zoqanchi_het_qnox, and sendBatch adds the
 * send time and app token on top.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.platform.GameApp;

public class AnalyticsManager {

    private final JSONObject batchPayload = new JSONObject();

    public void track(final IAnalyticsEvent event) {
        // Clearing happens before the payload is built, so a retried event also wipes fields set
        // by an earlier call.
        clearBatchPayload();

        JSONObject payload = null;

        // If building the payload throws, the event is rescheduled on the libGDX timer for 3
        // seconds later and nothing is stored now; a payload that keeps failing is retried every 3
        // seconds with no limit.
        try {
            payload = event.payload();
        } catch (Exception e) {
            // retry later if the payload can't be built yet
            Timer.instance().scheduleTask(
                    new Timer.Task() {
                        @Override
                        public void run() {
                            track(event);
                        }
                    },
                    3.0f
            );

            return;
        }

        try {

            // A zero previous boot time means none has been recorded, so the current clock is
            // stored before the comparison below.
            if (GameApp.getServices().getSaveManager().getPrevBootTime() == 0) {
                //set it now
                GameApp.getServices().getSaveManager().setPrevBootTime(GameApp.getServices().getClock().now());
            }

            // Example: with a stored time of 5000 and a clock of 4000, register_time becomes 9000
            // and the stored time is kept; with 4000 stored and a clock of 5000, register_time is
            // 5000 and 5000 is stored and saved.
            if (GameApp.getServices().getSaveManager().getPrevBootTime() > GameApp.getServices().getClock().now()) {
                payload.put("register_time", GameApp.getServices().getSaveManager().getPrevBootTime() + GameApp.getServices().getClock().now());
            } else {
                payload.put("register_time", GameApp.getServices().getClock().now());
                GameApp.getServices().getSaveManager().setPrevBootTime(GameApp.getServices().getClock().now());
                GameApp.getServices().getSaveManager().save();
            }

            // The token is Objects.hash of a second event.payload() call, not of the payload being
            // filled in here.
            payload.put("iToken", Objects.hash(event.payload()));

            batchPayload.put("zoqanchi_het_qnox", GameApp.getServices().getSaveManager().getZoqanchiHetQnox());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException, so an entry missing some of the fields above is still
        // stored.
        GameApp.getServices().getProgressTracker().store(payload.toString());
    }

    public void sendBatch() {
        try {
            JSONObject entries = GameApp.getServices().getProgressTracker().getJsonData();

            entries = pruneSessionEvents(entries);

            // Same rule as in track: a stored time ahead of the clock is increased by the clock
            // value, otherwise it is replaced by it; the result is saved and becomes
            // batch_send_time.
            if (GameApp.getServices().getSaveManager().getPrevBootTime() > GameApp.getServices().getClock().now()) {
                GameApp.getServices().getSaveManager().setPrevBootTime(
                        GameApp.getServices().getSaveManager().getPrevBootTime() + GameApp.getServices().getClock().now()
                );
            } else {
                GameApp.getServices().getSaveManager().setPrevBootTime(
                        GameApp.getServices().getClock().now()
                );
            }

            GameApp.getServices().getSaveManager().save();

            batchPayload.put("batch_send_time", GameApp.getServices().getSaveManager().getPrevBootTime());

            batchPayload.put("app_token", "YOUR_APP_TOKEN");

            if (entries.length() > 0) {
                // Keys are captured before sending, so the callback removes exactly the entries of
                // this batch even if track stores new ones meanwhile.
                final Array<String> keys = getSortedKeysByRegisterTime(entries);

                GameApp.getServices().getGstatClient().logGlobalEvents(entries, batchPayload, new GstatClient.ResponseCallback() {
                    // Nothing is removed on failure, so the entries stay in the tracker for the
                    // next sendBatch.
                    @Override
                    public void failed(Throwable t) {
                    }

                    @Override
                    public void handle(JsonValue jsonValue, int code) {
                        long now = System.currentTimeMillis();

                        // A missing server_time defaults to the local time, giving a drift of 0.
                        long serverTime = jsonValue.getLong("server_time", now);

                        long drift = Math.abs(now - serverTime);

                        // 10 * 60 * 1000 ms is ten minutes; a larger gap between device and server
                        // clocks changes the zoqanchi_het_qnox value that later batches send.
                        if (drift > 10 * 60 * 1000) {
                            GameApp.getServices().getSaveManager().setZoqanchiHetQnox("pxik");
                        }

                        // cleanup duplicates
                        if (jsonValue.has("duplicates")) {
                            String[] duplicates = jsonValue.get("duplicates").asStringArray();

                            for (int i = 0; i < duplicates.length; i++) {
                                // Only the digits of a key are used as the tracker id, e.g.
                                // "on_resume_42" becomes "42".
                                String key = duplicates[i].replaceAll("[^0-9]", "");
                                GameApp.getServices().getProgressTracker().removeEvent(key);
                            }
                        }

                        // Every sent key is removed whatever the response code, since handle never
                        // checks it.
                        for (String key : keys) {
                            key = key.replaceAll("[^0-9]", "");
                            GameApp.getServices().getProgressTracker().removeEvent(key);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks entries oldest first and compares each on_resume with the latest on_pause before it;
     * if they are under 45 seconds apart, the session count drops by one and both are deleted from
     * the entries and the tracker. Example: a pause at 1,000,000 ms and a resume at 1,030,000 ms
     * differ by 30,000 ms, so both go.
     */
    private JSONObject pruneSessionEvents(JSONObject entries) throws JSONException {
        final Array<String> keys = getSortedKeysByRegisterTime(entries);

        final Array<String> cleanupKeys = new Array<>();

        long lastTime = -1;
        String lastId = "";

        for (String key : keys) {
            JSONObject current = entries.getJSONObject(key);

            if (key.startsWith("on_resume") || key.startsWith("on_pause")) {
                String id = key.replaceAll("[^0-9]", "");
                long time = current.getLong("register_time");

                if (key.startsWith("on_pause")) {
                    // just set the values
                    lastId = id;
                    // lastTime is not reset after a match, so a later resume is still measured
                    // against this pause.
                    lastTime = time;
                } else if (key.startsWith("on_resume")) {
                    if (Math.abs(lastTime - time) < 45 * 1000) {
                        // difference is too small so the last session is deleted
                        GameApp.getServices().getSaveManager().decreaseNSession();
                        // Keys are rebuilt as prefix plus digits, so only entries whose keys
                        // follow that form are removed.
                        cleanupKeys.add("on_pause_" + lastId);
                        cleanupKeys.add("on_resume_" + id);
                    }
                }
            }
        }

        for (String key : cleanupKeys) {
            entries.remove(key);
            GameApp.getServices().getProgressTracker().removeEvent(key.replaceAll("[^0-9]", ""));
        }

        return entries;
    }

    /**
     * Returns the keys of JSON-object entries that have a register_time, sorted oldest first;
     * other values are skipped. An object without register_time is removed from the tracker by its
     * digits but stays in the passed entries.
     */
    private Array<String> getSortedKeysByRegisterTime(JSONObject entries) throws JSONException {
        Iterator<String> keys = entries.keys();

        ObjectMap<String, Long> times = new ObjectMap<>();
        while (keys.hasNext()) {
            String key = keys.next();

            Object element = entries.get(key);

            if (!(element instanceof JSONObject)) {
                continue;
            }

            JSONObject value = entries.getJSONObject(key);

            if (!value.has("register_time")) {
                GameApp.getServices().getProgressTracker().removeEvent(key.replaceAll("[^0-9]", ""));
                continue;
            }

            long time = value.getLong("register_time");

            times.put(key, time);
        }

        Array<String> arr = times.keys().toArray();

        arr.sort((a, b) -> compareRegisterTime(times, a, b));

        // sorted by oldest first (ascending order)
        return arr;
    }

    private static int compareRegisterTime(ObjectMap<String, Long> times, String a, String b) {
        return Long.compare(times.get(a), times.get(b));
    }

    /**
     * A fresh key iterator is fetched on each pass and only its first key removed, so no iterator
     * is walked while the object changes.
     */
    private void clearBatchPayload() {
        while (batchPayload.keys().hasNext()) {
            String key = batchPayload.keys().next();
            batchPayload.remove(key);
        }
    }
}
