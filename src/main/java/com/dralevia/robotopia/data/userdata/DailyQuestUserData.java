/*
 * Stores one daily quest's kind, extra data, target, current progress, claimed flag and reward.
 * Only progress and the claimed flag have setters.
 */
package com.dralevia.robotopia.data.userdata;

import com.dralevia.robotopia.data.rewardData.AbstractRewardData;

public class DailyQuestUserData {

    private String type;
    private String extraData;
    private long requiredProgress;
    private long progress;
    private boolean claimed;

    private AbstractRewardData rewardData;

    /**
     * Leaves every field at its default: null strings and reward, progress and target 0, and
     * claimed false.
     */
    public DailyQuestUserData() {

    }

    /**
     * Progress starts at 0 and claimed at false. Type, extra data, target and reward cannot be
     * changed after construction because they have no setters.
     */
    public DailyQuestUserData(String type, String extraData, long requiredProgress, AbstractRewardData rewardData) {
        this.type = type;
        this.extraData = extraData;
        this.requiredProgress = requiredProgress;
        this.rewardData = rewardData;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getProgress() {
        return progress;
    }

    public long getRequiredProgress() {
        return requiredProgress;
    }

    public AbstractRewardData getRewardData() {
        return rewardData;
    }

    public String getType() {
        return type;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public void setProgress(long progress) {
        // Stored as given, with no clamp to requiredProgress, so a value above the target is kept
        // as is.
        this.progress = progress;
    }
}
