/*
 * Time-warp reward that wraps one TimeBenderData; granting it runs a TimeBenderPurchase
 * fast-forward built from that data, passing the origin type.
 */
package com.dralevia.robotopia.data.rewardData;

import com.dralevia.robotopia.boosts.TimeBenderPurchase;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

public class TimeBenderRewardData extends AbstractRewardData {
    private TimeBenderData timeBenderData;

    public TimeBenderRewardData() {

    }

    public TimeBenderRewardData(TimeBenderData timeBenderData) {
        super.type = Type.time_bender;
        this.timeBenderData = timeBenderData;
    }

    @Override
    public long getAmount() {
        // Counts as a single item whatever its duration.
        return 1;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-time-warp";
    }

    @Override
    public Object[] rewardTextArgs() {
        // The duration is read as seconds: below 3600 it shows minutes, otherwise whole hours, so
        // 900 gives 15 and 10800 gives 3.
        return new Object[] {timeBenderData.getDuration() / 60 < 60 ? timeBenderData.getDuration() / 60 : timeBenderData.getDuration() / 3600};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        // Uses the same threshold as rewardTextArgs, so the unit key matches the number.
        return timeBenderData.getDuration() / 60 < 60 ? LocalizationKey.MINUTE_TIME : LocalizationKey.HOUR_TIME;
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        TimeBenderPurchase timeBenderPurchase = new TimeBenderPurchase(timeBenderData);
        timeBenderPurchase.fastForward(originType);
    }
}
