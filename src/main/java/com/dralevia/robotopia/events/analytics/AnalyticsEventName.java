/*
 * Analytics event names; each constant carries a lowercase wire name.
 */
package com.dralevia.robotopia.events.analytics;

import java.util.Locale;

public enum AnalyticsEventName {
    ON_RESUME,
    ON_PAUSE,
    FIRST_OPEN,
    TUTORIAL,

    QUEST_STARTED,
    QUEST_COMPLETED,
    ACHIEVEMENT_COMPLETED,

    AD_WATCH,
    PURCHASE,
    HC,
    SC,
    TOKEN,

    QUEST_NAVIGATION,
    QUEST_EXPAND,

    NEW_CARD,
    LEVEL_UP,

    OFFICE_ITEM,
    BOOST,
    SHOP_CLICK,
    BOOST_TAB_CLICK,
    AUTH,
    CONTRACT, MINI_OFFER, DAILY_QUEST, LTE, PRODUCTION_STOPPED,
    RECIPE_CHANGE, SOUND_MUTE, BUNKER, SKILL_SELECT;

    /**
     * Lowercased with Locale.ROOT so the result does not depend on the device locale, e.g.
     * BOOST_TAB_CLICK becomes boost_tab_click.
     */
    private final String eventName = name().toLowerCase(Locale.ROOT);

    public String getEventName() {
        return eventName;
    }
}
