/*
 * Maps each tracked event kind to the exact name string sent with it. Events choose a constant
 * through eventName().
 */
package com.dralevia.robotopia.events.appsflyer;

public enum AppsflyerEventName {
    PIGGY_BANK_FINISH("piggy_bank_finish"),
    PIGGY_BANK_START("piggy_bank_start"),
    CHARACTER_UPSKILL("character_upskill"),
    CHARACTER_UPGRADE("character_upgrade"),
    CARD_GET("card_get"),
    /**
     * The name strings do not always follow the constant's spelling. This one has no underscore,
     * and neither do CURRENCY_SPEND and SPLIT_TEST, while TRACKING_PERMISSION is camel case.
     */
    CURRENCY_GET("currencyget"),
    CURRENCY_SPEND("currencyspend"),
    INSTALL("install"),
    LEVEL("level"),
    LEVEL_STEP("level_step"),
    OFFER("offer"),
    PROGRESS("progress"),
    QUEST("quest"),
    RV_CLICK("rv_click"),
    RV_ERROR("rv_error"),
    RV_FINISH("rv_finish"),
    RV_SHOW("rv_show"),
    RV_START("rv_start"),
    REWARDED_GET("rewarded_get"),
    SESSION_START("session_start"),
    SOFT_TUTORIAL("soft_tutorial"),
    SPLIT_TEST("splittest"),
    TIMER("timer"),
    TUTORIAL("tutorial"),
    TUTORIAL_FINISH("tutorial_finish"),
    UNIQUE_PU("unique_pu"),
    STARTED_LTE("started_lte"),
    FINISHED_LTE("finished_lte"),
    PROGRESS_LTE("progress_lte"),
    TRACKING_PERMISSION("trackingPermission"),

    // Rewarded Videos
    RV_5("rv_5"),
    RV_10("rv_10"),
    RV_20("rv_20"),
    RV_30("rv_30"),
    RV_40("rv_40"),
    RV_10_D0("rv_10_d0"),
    RV_20_D0("rv_20_d0");


    /**
     * This string is the name actually sent. Renaming a constant leaves it unchanged, but editing
     * the string changes what is reported.
     */
    private final String eventName;

    AppsflyerEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
