package com.dralevia.robotopia.achievements;

import com.dralevia.robotopia.data.gamedata.AchievementData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.AchievementCompleteEvent;

import app.platform.GameApp;
import app.text.LocalizationKey;

/**
 * Base achievement. Its progress is kept in the player's achievement progress map by id, so it
 * resumes where it was saved. It listens for events until it is complete; completing it pays its
 * reward bundle once and reports AchievementCompleteEvent.
 */
public abstract class AbstractAchievement implements IObserver {

    protected final AchievementData data;
    protected long progress;
    protected long requiredProgress;

    public AbstractAchievement(AchievementData data) {
        this.data = data;
        this.progress = GameApp.getServices().getPlayerData().getAchievementProgress(data.getId());
        this.requiredProgress = data.getCuatomData() == null ? 1 : data.getCuatomData().getLong("amount", 1);
        if (!isCompleted()) {
            EventManager.getInstance().registerObserver(this);
        }
    }

    /**
     * Adds to the progress and saves it; reaching the requirement completes the achievement.
     */
    protected void addProgress(long amount) {
        if (amount <= 0 || isCompleted()) return;
        progress = Math.min(progress + amount, requiredProgress);
        GameApp.getServices().getPlayerData().addAchievementProgress(data.getId(), progress);
        if (isCompleted()) {
            complete();
        }
    }

    private void complete() {
        EventManager.getInstance().unregisterObserver(this);

        GameApp.getServices().getPlayerData().addBundle(data.getRewardBundle(), OriginType.unlock, "achievement_" + data.getId());
        GameApp.getServices().getSaveManager().save();

        AchievementCompleteEvent event = EventManager.getInstance().obtainEvent(AchievementCompleteEvent.class);
        event.setAchievementId(data.getId());
        EventManager.getInstance().fireEvent(event);
    }

    public boolean isCompleted() {
        return progress >= requiredProgress;
    }

    public long getProgress() {
        return progress;
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    public AchievementData getData() {
        return data;
    }

    public LocalizationKey getTextKey() {
        return data.getTextKey();
    }
}
