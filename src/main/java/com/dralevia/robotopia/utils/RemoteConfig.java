/*
 * Keeps configuration values as strings in a static map seeded with defaults and parses them on
 * each typed read. setValue replaces or adds an entry, and every later read sees the new value.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.ObjectMap;

public class RemoteConfig {

    /**
     * The getter used decides how a value is parsed, so each key must be read with a getter that
     * matches its text.
     */
    private static final ObjectMap<String, String> values;
    static {
        values = new ObjectMap<>();
        values.put("shop_free_coins_enabled", "true");
        // Float.parseFloat accepts the trailing f, so getFloat gives 1.0 here, while getInt on
        // this text would throw NumberFormatException.
        values.put("shop_free_coins_amount", "1f");
        values.put("shop_free_coins_attempts_amount", "3");
        values.put("shop_free_coins_cooldown", "3600");
        values.put("timed_gift_appear_cooldown", "120");
        values.put("timed_gift_ad_frequency", "3");
        values.put("mini_offers_slots_max_amount", "2");
        values.put("mini_offers_coin_amount", "3");
        values.put("mini_offers_token_amount", "10");
        values.put("mini_offers_gem_amount", "3");
        values.put("mini_offers_idle_time_amount", "1200");
        values.put("mini_offers_resource_amount", "2500");
        values.put("mini_offers_dock_resource_amount", "50");
        values.put("mini_offers_office_paper_amount", "1");
        values.put("mini_offers_time_warp_amount", "600");
        values.put("mini_offers_time_warp_with_gem_amount", "3600");
        values.put("mini_offers_time_warp_with_gem_price", "10");
        values.put("cascade_reward_iap_enabled", "false");
        values.put("mining_building_material_upgrade_enabled", "true");
        values.put("lte_mini_offers_coin_amount", "1.5");
        values.put("lte_mini_offers_time_warp_amount", "300");

        values.put("firebase_test_name", "");
        values.put("firebase_test_group", "");

        values.put("app_force_update_version_code", "0");
        values.put("app_flexible_update_version_code", "0");
        values.put("app_need_force_update", "false");
        values.put("app_need_flexible_update", "false");
        values.put("app_force_update_type", "0");

        values.put("smartlook_enabled", "true");
    }

    /**
     * A missing key yields null, which Boolean.parseBoolean turns into false, and any text other
     * than true in any letter case also gives false.
     */
    public static boolean getBoolean(String key) {
        String value = values.get(key);
        return Boolean.parseBoolean(value);
    }

    /**
     * Float.parseFloat throws NullPointerException for a missing key and NumberFormatException for
     * text that is not a number.
     */
    public static float getFloat(String key) {
        String value = values.get(key);
        return Float.parseFloat(value);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing key or for decimal text such as
     * 1.5.
     */
    public static int getInt(String key) {
        String value = values.get(key);
        return Integer.parseInt(value);
    }

    public static String getString(String key) {
        return values.get(key);
    }


    public static void setValue(String key, String value) {
        values.put(key, value);
    }
}
