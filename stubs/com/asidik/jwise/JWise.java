// Stand-in for JWise, the binding of the Wwise sound engine (com.asidik.jwise): not the vendor's
// code, only what this project calls. It plays nothing: it accepts every call and keeps only the
// state the calls set (banks, game objects, positions, RTPC values, suspension).
package com.asidik.jwise;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JWise {
    private static final JWise instance = new JWise();

    private boolean initialized;
    private boolean suspended;
    private String basePath = "";
    private final Set<String> loadedBanks = new LinkedHashSet<>();
    private final Map<Long, String> gameObjects = new HashMap<>();
    private final Map<Long, float[]> positions = new HashMap<>();
    private final Map<String, Float> rtpcValues = new HashMap<>();
    private long[] defaultListeners = new long[0];
    private long postedEvents;

    public static JWise getInstance() {
        return instance;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public synchronized void loadBank(String bankName) {
        loadedBanks.add(bankName);
    }

    public synchronized void setDefaultListeners(long[] listenerIds, long count) {
        int n = (int) Math.max(0, Math.min(count, listenerIds.length));
        defaultListeners = new long[n];
        System.arraycopy(listenerIds, 0, defaultListeners, 0, n);
    }

    public synchronized void registerGameObject(long gameObjectId, String name) {
        gameObjects.put(gameObjectId, name);
    }

    public synchronized void unregisterGameObject(long gameObjectId) {
        gameObjects.remove(gameObjectId);
        positions.remove(gameObjectId);
    }

    /** Accepted and counted; nothing is heard. */
    public synchronized void postEvent(long eventId, long gameObjectId) {
        postedEvents++;
    }

    public synchronized void setPosition(long gameObjectId, float x, float y, float z) {
        positions.put(gameObjectId, new float[]{x, y, z});
    }

    public synchronized void setRTPCValue(String name, float value, long gameObjectId) {
        rtpcValues.put(gameObjectId + ":" + name, value);
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public synchronized void wakeupFromSuspend() {
        suspended = false;
    }

    public synchronized void update() {
    }

    public void sleepTime(long millis) {
        if (millis <= 0) return;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public long performanceCounter() {
        return System.nanoTime();
    }

    public long performanceFrequency() {
        return 1_000_000_000L;
    }

    public synchronized void dispose() {
        initialized = false;
        loadedBanks.clear();
        gameObjects.clear();
        positions.clear();
        rtpcValues.clear();
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isSuspended() {
        return suspended;
    }

    public synchronized long getPostedEventCount() {
        return postedEvents;
    }
}
