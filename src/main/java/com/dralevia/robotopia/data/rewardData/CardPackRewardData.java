/*
 * Grants one card pack. The player data hands out the pack's cards, then the card pack opening
 * dialog shows them, starting from a screen position if one was set beforehand.
 */
package com.dralevia.robotopia.data.rewardData;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

public class CardPackRewardData extends AbstractRewardData{
    private ShopCardPackData cardPackData;
    /**
     * Optional start point for the opening animation. It is null unless setPackLocation was
     * called, and the dialog's callback clears it so it is not reused for the next grant.
     */
    private Vector2 packLocation = null;

    public CardPackRewardData() {
    }

    public CardPackRewardData(ShopCardPackData cardPackData) {
        super.type = Type.card_pack;
        this.cardPackData = cardPackData;
    }

    @Override
    public long getAmount() {
        // A pack reward always counts as one item; the card count is reported through
        // rewardTextArgs instead.
        return 1;
    }

    public ShopCardPackData getCardPackData() {
        return cardPackData;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-card";
    }

    @Override
    public Object[] rewardTextArgs() {
        return new Object[] {cardPackData.getAllCardsCount()};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return LocalizationKey.REWARD_CARD_PACK;
    }

    @Override
    public void reward(OriginType originType, Origin origin) {
        ObjectIntMap cardPackCards = GameApp.getServices().getPlayerData().givePlayerCardPackRewards(cardPackData, originType, origin);
        GameApp.getServices().getDialogManager().showCardPackOpening(cardPackCards, cardPackData, packLocation, () -> packLocation = null);
    }

    public void setPackLocation(Vector2 packLocation) {
        this.packLocation = packLocation;
    }
}
