package com.dralevia.robotopia.audio;

import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpButtonShowEvent;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.MasterUpgradeScreenOpenEvent;
import com.dralevia.robotopia.events.analytics.OnPauseEvent;
import com.dralevia.robotopia.events.analytics.OnResumeEvent;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.managers.NavigationManager;

import app.platform.GameApp;

/**
 * Plays the sounds that belong to game events rather than to a single view: it listens on the
 * EventManager and posts the matching WwiseCatalogue event on the GLOBAL object of the audio
 * backend. Created by WwiseController once the engine and its listeners are up.
 */
public class ActionAudioManager implements IObserver {

    public ActionAudioManager() {
        EventManager.getInstance().registerObserver(this);
    }

    private void post(long eventId) {
        WwiseBackend audio = GameApp.getServices().getAudio();
        if (audio != null) {
            audio.postGlobalEvent(eventId);
        }
    }

    @EventHandler
    public void onGameStart(GameStartEvent event) {
        post(WwiseCatalogue.EVENTS.GAME_STARTED);
        post(WwiseCatalogue.EVENTS.PLAY_DAYTIME_CITY_AMBIENCE);
    }

    /**
     * Switching between the main city and the event location sets the location state, and going
     * into or out of the mine sets the mine state.
     */
    @EventHandler
    public void onLocationChange(LocationChangeEvent event) {
        NavigationManager.LocationMode location = event.getLocation();
        NavigationManager.LocationMode prevLocation = event.getPrevLocation();
        if (location == null || location == prevLocation) return;

        boolean lte = isLte(location);
        if (prevLocation == null || lte != isLte(prevLocation)) {
            post(lte ? WwiseCatalogue.EVENTS.LOCATION_SET_KANSAS : WwiseCatalogue.EVENTS.LOCATION_SET_METROPOLIS);
        }

        boolean underground = isUnderground(location);
        boolean wasUnderground = prevLocation != null && isUnderground(prevLocation);
        if (underground && !wasUnderground) {
            post(WwiseCatalogue.EVENTS.MINE_STATE_IN);
        } else if (!underground && wasUnderground) {
            post(WwiseCatalogue.EVENTS.MINE_STATE_OUT);
        }
    }

    @EventHandler
    public void onLevelUpReady(LevelUpButtonShowEvent event) {
        post(WwiseCatalogue.EVENTS.LEVELUP_READY);
    }

    @EventHandler
    public void onQuestComplete(QuestCompleteEvent event) {
        post(WwiseCatalogue.EVENTS.TASK_COMPLETE);
    }

    @EventHandler
    public void onMasterUpgradeOpen(MasterUpgradeScreenOpenEvent event) {
        post(WwiseCatalogue.EVENTS.DIALOG_MANAGER_UPGRADE);
    }

    @EventHandler
    public void onPause(OnPauseEvent event) {
        post(WwiseCatalogue.EVENTS.FOCUS_STATE_UNFOCUSED);
    }

    @EventHandler
    public void onResume(OnResumeEvent event) {
        post(WwiseCatalogue.EVENTS.FOCUS_STATE_FOCUSED);
    }

    private static boolean isLte(NavigationManager.LocationMode location) {
        return location == NavigationManager.LocationMode.LTE_OUTSIDE || location == NavigationManager.LocationMode.LTE_UNDERGROUND;
    }

    private static boolean isUnderground(NavigationManager.LocationMode location) {
        return location == NavigationManager.LocationMode.UNDERGROUND || location == NavigationManager.LocationMode.LTE_UNDERGROUND;
    }

    public void dispose() {
        EventManager.getInstance().unregisterObserver(this);
    }
}
