package com.dralevia.robotopia.events.analytics;

import java.util.Collection;
import java.util.Map;

import app.platform.GameApp;

import com.badlogic.gdx.Gdx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chainable wrapper around one JSONObject. Every put returns this, and putting an existing key
 * replaces its value.
 */
public class AnalyticsEventProperties {

    private final JSONObject properties = new JSONObject();

    /**
     * Returns the live JSONObject itself, so later puts on this wrapper also show up in it.
     */
    public JSONObject getParams () {
        return properties;
    }

    /**
     * Puts a {@code boolean} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code boolean} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, boolean value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code collection} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code collection} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, Collection<?> value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code double} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code double} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, double value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code float} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code float} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, float value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code int} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code int} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, int value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code long} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code long} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, long value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code map} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code map} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, Map<?, ?> value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Puts a {@code object} value into this map.
     *
     * @param key   A key string.
     * @param value A {@code object} which is the value.
     * @return this.
     */
    public AnalyticsEventProperties put (String key, Object value) throws JSONException {
        properties.put(key, value);
        return this;
    }

    /**
     * Returns the previous value, or null when the key was absent.
     */
    public Object remove (String key) {
        return properties.remove(key);
    }

////// predefined common properties //////

    public AnalyticsEventProperties addCoreProperties () {
        return this
                .put("user_id", GameApp.getServices().getPlayerData().getUserId())
                .put("install_client_version", GameApp.getServices().getSaveManager().getInstallClientVersion())
                .put("client_version", GameApp.getServices().getGameData().getClientVersion())
                ;
    }

    public AnalyticsEventProperties addDeviceProperties () {
        return this
                .put("geo", GameApp.getServices().getSaveManager().getGeo())
                .put("locale", GameApp.getServices().getSaveManager().getSaveData().getLanguage().name())
                .put("platform", Gdx.app.getType());
    }

    public AnalyticsEventProperties addAppsflyerInfo() {
        return this
                .put("campaign", GameApp.getServices().getSaveManager().getCampaign())
                .put("source", GameApp.getServices().getSaveManager().getSource())
                .put("medium", GameApp.getServices().getSaveManager().getMedium());
    }

    /**
     * While the game-start movie is playing, coins and crystal are reported as 0 instead of
     * profile values.
     */
    public AnalyticsEventProperties addEconomyProperties () {
        boolean inMovie = GameApp.getServices().getSaveManager().isGameStartMovieData();
        long coins = inMovie ? 0L : GameApp.getServices().getPlayerData().getCoins();
        // The crystal count is sent under the key "crystal".
        int tokens = inMovie ? 0 : GameApp.getServices().getPlayerData().getCrystals();

        return this
                .put("is_payer", GameApp.getServices().getSaveManager().isPayer())
                .put("coins", coins)
                .put("crystal", tokens);
    }

    /**
     * During the game-start movie the level is reported as 1 regardless of the profile.
     */
    public AnalyticsEventProperties addProgression() {
        boolean inMovie = GameApp.getServices().getSaveManager().isGameStartMovieData();
        int level = inMovie ? 1 : GameApp.getServices().getPlayerData().getLevel();

        return this
                .put("gameplay_time", GameApp.getServices().getSaveManager().getIndependentGameplayTime())
                .put("level", level)
                .put("first_open", GameApp.getServices().getSaveManager().getFirstOpenTimestamp());
    }

}
