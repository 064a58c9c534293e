package com.dralevia.robotopia.quests.dailyQuests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.userdata.DailyQuestUserData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.AbstractDailyQuestEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestFirstProgressEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.widgets.DailyQuestCard;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Base daily quest. Its state (type, target, progress, claimed, reward) lives in the
 * DailyQuestUserData it wraps, so it is saved with the player's data. It listens for events until
 * it is completed, and only while its user data is still part of the current daily quest group.
 * Progress is not capped, so a card can show 7 of 5.
 */
public abstract class AbstractDailyQuest implements IObserver {

    protected final DailyQuestUserData userData;
    protected DailyQuestCard questWidget;

    public AbstractDailyQuest(DailyQuestUserData userData) {
        this.userData = userData;
        if (!isCompleted()) {
            EventManager.getInstance().registerObserver(this);
        }
    }

    public abstract LocalizationKey getTextKey();

    /**
     * Where the card's navigate button goes; the analytics origin of the reward.
     */
    protected abstract Origin getOrigin();

    /**
     * Arguments of the text key; by default the required amount.
     */
    public Object[] getTextArguments() {
        return new Object[]{userData.getRequiredProgress()};
    }

    public long getProgress() {
        return userData.getProgress();
    }

    public long getRequiredProgress() {
        return userData.getRequiredProgress();
    }

    public boolean isCompleted() {
        return userData.getProgress() >= userData.getRequiredProgress();
    }

    public boolean isClaimed() {
        return userData.isClaimed();
    }

    public AbstractRewardData getReward() {
        return userData.getRewardData();
    }

    public String getType() {
        return userData.getType();
    }

    public DailyQuestUserData getUserData() {
        return userData;
    }

    public void setQuestWidget(DailyQuestCard questWidget) {
        this.questWidget = questWidget;
    }

    public boolean isNavigable() {
        return false;
    }

    public void navigateToSource() {
    }

    /**
     * A quest whose user data left the group (the group was reset) stops listening and counts
     * nothing more.
     */
    protected boolean isCurrent() {
        if (GameApp.getServices().getPlayerData().getDailyQuestGroup().getQuestsList().contains(userData, true)) {
            return true;
        }
        EventManager.getInstance().unregisterObserver(this);
        return false;
    }

    /**
     * Adds to the progress. The first progress and the completion are reported; once complete the
     * quest stops listening.
     */
    protected void addProgress(long amount) {
        if (amount <= 0 || isCompleted() || !isCurrent()) return;

        if (userData.getProgress() == 0) {
            fireQuestEvent(EventManager.getInstance().obtainEvent(DailyQuestFirstProgressEvent.class));
        }

        userData.setProgress(userData.getProgress() + amount);
        updateWidget();

        if (isCompleted()) {
            EventManager.getInstance().unregisterObserver(this);
            fireQuestEvent(EventManager.getInstance().obtainEvent(DailyQuestCompleteEvent.class));
        }
    }

    /**
     * Grants the reward of a completed, unclaimed quest once, saves, and reports the claim.
     */
    public void claim() {
        if (!isCompleted() || isClaimed()) return;

        userData.setClaimed(true);
        getReward().reward(OriginType.daily_quest, getOrigin());
        updateWidget();

        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        fireQuestEvent(EventManager.getInstance().obtainEvent(DailyQuestClaimedEvent.class));
    }

    private void fireQuestEvent(AbstractDailyQuestEvent event) {
        event.setQuestType(userData.getType());
        event.setReward(getReward().getType());
        event.setRewardAmount(getReward().getAmount());
        EventManager.getInstance().fireEvent(event);
    }

    protected void updateWidget() {
        if (questWidget != null) {
            questWidget.updateState((int) getProgress(), (int) getRequiredProgress(), isClaimed());
        }
    }

    /**
     * Leaves the current location and then runs the given entry, as the game quests do: from
     * outside at once, from inside a building after 0.5 s.
     */
    protected void goTo(final Runnable enter) {
        NavigationManager navigationManager = GameApp.getServices().getNavigationManager();
        NavigationManager.LocationMode mode = navigationManager.getLocationMode();
        if (mode == NavigationManager.LocationMode.OUTSIDE) {
            enter.run();
            return;
        }
        if (mode == NavigationManager.LocationMode.UNDERGROUND) {
            navigationManager.exitMineLocation();
        } else if (mode == NavigationManager.LocationMode.BASE_BUILDING) {
            navigationManager.exitBaseBuilding();
        } else if (mode == NavigationManager.LocationMode.OFFICE_BUILDING) {
            navigationManager.exitOfficeBuilding();
        } else if (mode == NavigationManager.LocationMode.HUMAN_SECRET) {
            navigationManager.exitHumanSecretBuilding();
        } else if (mode == NavigationManager.LocationMode.DOCKS_BUILDING) {
            navigationManager.exitDocksBuilding();
        } else if (mode == NavigationManager.LocationMode.STATION_BUILDING) {
            navigationManager.exitStationBuilding();
        }
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                enter.run();
            }
        }, 0.5f);
    }
}
