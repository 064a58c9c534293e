/*
 * Builds a bundle of up to five rewards from a JSON object that holds an id and a rewards list.
 * Each entry's type string picks which reward class is built and how its value field is read. Its
 * order field picks the array slot, so a slot that no entry names stays null. Gem entries that
 * carry a price also register their sku and price with the purchase manager while parsing, so
 * building this object has that side effect.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.CardPackRewardData;
import com.dralevia.robotopia.data.rewardData.CoinsRewardData;
import com.dralevia.robotopia.data.rewardData.CrystalsRewardData;
import com.dralevia.robotopia.data.rewardData.IdleTimeRewardData;
import com.dralevia.robotopia.data.rewardData.TimeBenderRewardData;

import java.util.Iterator;

import app.platform.GameApp;

public class VideoAdRewardBundleData {
    private final String id;
    private final AbstractRewardData[] rewardDataArray;

    public VideoAdRewardBundleData(JsonValue dataJson) {
        this.id = dataJson.getString("id");

        JsonValue rewards = dataJson.get("rewards");

        // The array has a fixed five slots. An order outside 0 to 4 makes the store below throw
        // ArrayIndexOutOfBoundsException, and when two entries share an order, the later one is
        // kept.
        rewardDataArray = new AbstractRewardData[5];

        Iterator<JsonValue> iterator = rewards.iterator();
        while (iterator.hasNext()) {
            JsonValue reward = iterator.next();
            String type = reward.getString("type");
            int order = reward.getInt("order");

            AbstractRewardData rewardData;

            switch (type) {
                case "coin":
                    // the value goes in as the multiplier, the amount starts at zero
                    rewardData = new CoinsRewardData(0, reward.getLong("value"));
                    break;
                case "time_warp":
                    // For time_warp the value is a nested object with id, region and duration
                    // rather than a plain number.
                    JsonValue timeBenderJson = reward.get("value");

                    String timeBenderId = timeBenderJson.getString("id");
                    String timeBenderRegion = timeBenderJson.getString("region");
                    int timeBenderDuration = timeBenderJson.getInt("duration");

                    TimeBenderData timeBenderData = new TimeBenderData(timeBenderId, timeBenderRegion, timeBenderDuration, 0);

                    rewardData = new TimeBenderRewardData(timeBenderData);
                    break;
                case "idle_time":
                    rewardData = new IdleTimeRewardData();
                    ((IdleTimeRewardData) rewardData).setAmount(reward.getInt("value"));
                    break;
                case "gem":
                    rewardData = new CrystalsRewardData(reward.getInt("value"));

                    // A gem reward becomes purchasable only when usd_price is present. The sku is
                    // then read without a check, so an entry with a price but no sku fails here.
                    if (reward.has("usd_price")) {
                        final float usdPrice = reward.getFloat("usd_price");
                        final String sku = reward.getString("sku");

                        ((CrystalsRewardData) rewardData).setUsdPrice(usdPrice);
                        ((CrystalsRewardData) rewardData).setSku(sku);

                        GameApp.getServices().getPurchaseManager().registerProduct(sku, usdPrice);
                    }

                    break;
                case "card_pack":
                    ShopCardPackData cardPackData = new ShopCardPackData(reward.get("value"));
                    rewardData = new CardPackRewardData(cardPackData);
                    break;
                default:
                    // Any type other than the five above aborts the whole bundle, so a single
                    // unknown entry makes the constructor throw.
                    throw new IllegalStateException("Unexpected value: " + type);
            }

            rewardDataArray[order] = rewardData;
        }
    }

    public String getId() {
        return id;
    }

    public AbstractRewardData[] getRewardDataArray() {
        return rewardDataArray;
    }
}
