/*
 * Idle-time reward measured in seconds. Granting it starts an idle time booster, fires a free
 * booster start event, and shows the boost dialog with the time capped.
 */
package com.dralevia.robotopia.data.rewardData;

import com.dralevia.robotopia.boosts.IdleTimeBooster;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.robotopia.utils.IdleTimeUtils;

import app.text.LocalizationKey;

import app.platform.GameApp;

public class IdleTimeRewardData extends AbstractRewardData {
    private int amount;

    public IdleTimeRewardData() {
        super.type = Type.idle_time;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-idle-time";
    }

    @Override
    public Object[] rewardTextArgs() {
        // Picks minutes below one hour and whole hours otherwise, using integer division: 1800
        // gives 30, 7200 gives 2, and 5400 gives 1.
        return new Object[] {amount/60 < 60? amount/60 : amount/3600};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        // Uses the same minute threshold as rewardTextArgs, so the number and its unit key agree.
        return amount / 60 < 60 ? LocalizationKey.MINUTE_TIME_ADD : LocalizationKey.HOUR_TIME_ADD;
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        //start booster
        IdleTimeBooster booster = new IdleTimeBooster();
        booster.start((int) getAmount());

        IdleTimeBoosterStartEvent event = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
        event.setFree(true);
        EventManager.getInstance().fireEvent(event);

        // The dialog gets the capped time, while the booster above was started with the full
        // amount.
        int fastForwardTime = IdleTimeUtils.capIdleTime((int) getAmount());
        GameApp.getServices().getDialogManager().showIdleTimeBoost(fastForwardTime);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
