/*
 * Reports reaching a new LTE level to the game's analytics as level_up and to Appsflyer as
 * PROGRESS_LTE. setLevel fills both payloads in one call: the analytics event_param gets the level
 * as text, and the Appsflyer map gets the level, the quest group count as the maximum, and the LTE
 * name. Analytics sending waits until the tutorial is finished, while Appsflyer sending is left to
 * AppsflyerEnvironment.
 */
package com.dralevia.robotopia.events.lte.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.managers.GameHelperManager;

import app.platform.GameApp;

public class LTELevelChangeEvent extends LteAnalyticsEvent implements IAppsflyerEvent {
    private int level;
    /**
     * Filled by setLevel and then extended with environment keys in eventParams, so setLevel must
     * run first for the level keys to be present.
     */
    protected final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.PROGRESS_LTE;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // The environment params are merged in on every call, and ObjectMap.putAll replaces
        // existing keys, so repeated calls overwrite those keys instead of adding duplicates.
        appsflyerParams.putAll(getEnvironmentParams());
        return appsflyerParams;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // This replaces the base canSend check with a tutorial-step test alone. For example, any
        // step at or beyond FINISHED lets the event through.
        return GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED
                .getStep();
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    @Override
    protected String getEventName() {
        return "level_up";
    }

    public void setLevel(int level) {
        setEventParam(String.valueOf(level));
        appsflyerParams.put("lte_level", level);
        // The maximum is read when the level is set, so it reflects the number of quest groups
        // loaded at that moment.
        appsflyerParams.put("lte_level_max",
                GameApp.getLteState().getGameData().getQuestsGroupDataList().size);
        appsflyerParams.put("lte_name", GameApp.getLteState().getLteManager().getLTEEvent());
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
