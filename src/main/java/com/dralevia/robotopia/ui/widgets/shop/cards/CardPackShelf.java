/*
 * Lays out the shop's card pack tiles from game data next to a token pack that trades crystals for
 * tokens, and keeps them in step with player level, crystal balance and the free pack cooldown.
 * The constructor runs buildPacks before adding packTable, creates the token pack before adding
 * it, and calls updateUnlocks only once packsById is filled. The free pack's cooldown lives in the
 * timer manager under free_card_timer: its presence selects the passive view, claimFreePack starts
 * it after a server time check, and onTimerFinishEvent returns the pack to the active view.
 */
package com.dralevia.robotopia.ui.widgets.shop.cards;

import app.ads.Measurable;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.ui.widgets.shop.ShopTokenPackWidget;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CardPackShelf extends TimedBackgroundGroup {

    /**
     * Keyed by pack data id; refreshAffordability and updateUnlocks iterate it and look each
     * pack's data up again by that key.
     */
    private final ObjectMap<String, CardPackWidget> packsById = new ObjectMap<>();

    /**
     * Stays null until buildPacks meets a pack priced 0; if several packs are priced 0, the last
     * one wins.
     */
    private CardPackWidget freePack;

    /**
     * These same fields set both the token pack's displayed price and amount and the actual spend
     * and grant on confirm.
     */
    private final int crystalCost = 50;
    private final int tokenAmount = 150;

    private ShopTokenPackWidget tokenPack;


    private Table packTable;

    public CardPackShelf () {
        buildPacks();
        add(packTable).growY();
        createTokenPack();
        add(tokenPack).growY().padLeft(50);
        updateUnlocks();
        pack();
    }

    private void checkClaimAvailability() {
        // A running free_card_timer means the cooldown is still on, so the free tile shows its
        // countdown instead of the claim button.
        if(GameApp.getServices().getTimerManager().contains("free_card_timer")) {
            showPassiveView(freePack);
        } else {
            showActiveView(freePack);
        }
    }

    private void enablePack(CardPackWidget widget) {
        widget.getColor().a = 1f;
        widget.setTouchable(Touchable.enabled);
    }

    private void createTokenPack() {

        tokenPack = new ShopTokenPackWidget();
        tokenPack.set(tokenAmount, crystalCost, "ui-token-first-pack-icon");

        // On confirm, crystals are spent before tokens are added, the fly effect starts from the
        // pack's centre converted to stage coordinates, and the game is saved and then
        // force-saved. If the player cannot afford the cost, no dialog opens and the shop switches
        // to its gems tab instead.
        tokenPack.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(GameApp.getServices().getPlayerData().canAffordCrystals(crystalCost)) {
                    GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.ARE_YOU_SURE_TOKENS, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            GameApp.getServices().getPlayerData().spendCrystals(crystalCost, OriginType.shop, Origin.buy_tokens);

                            GameApp.getServices().getPlayerData().addTokens(tokenAmount, OriginType.shop, Origin.buy_tokens);
                            //get screen pos of token pack
                            Vector2 tokenPackPos = tokenPack.localToStageCoordinates(new Vector2(tokenPack.getWidth() / 2, tokenPack.getHeight() / 2));
                            //fly tokens from the pack
                            GameApp.getServices().getEffectsManager().flyTokens(tokenPackPos, tokenAmount);

                            GameApp.getServices().getSaveManager().save();
                            GameApp.getServices().getSaveManager().forceSave();

                            GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    GameApp.getServices().getHud().getShopPanel().selectGemsButton();
                }

            }
        });
    }

    private void disablePack(CardPackWidget widget) {
        widget.getColor().a = 0.5f;
        widget.setTouchable(Touchable.disabled);
    }

    /**
     * Returns the lowest unlock level among masters of the given rarity, skipping -1 entries; e.g.
     * levels 5, -1 and 3 give 3. With no match it stays Integer.MAX_VALUE, so the level comparison
     * in updateUnlocks fails for any level below that.
     */
    private int getMinUnlockLevel(Rarity rarity) {
        int minLevelUnlock = Integer.MAX_VALUE;
        for(MasterData master : GameApp.getServices().getGameData().getMastersList()) {
            if(master.getRarity() != rarity) continue;
            int level = master.getUnlockLevel();
            if (level == -1) continue;
            minLevelUnlock = Math.min(minLevelUnlock, level);
        }
        return minLevelUnlock;
    }

    private void showActiveView(CardPackWidget widget) {
        enablePack(widget);
        widget.setActiveView();
    }

    /**
     * enablePack restores full alpha first, then setPassiveView disables touch itself; each time
     * the measurable's fraction is read, it asks the timer manager for the time left on
     * free_card_timer.
     */
    private void showPassiveView(CardPackWidget widget) {
        enablePack(widget);
        widget.setPassiveView(new Measurable() {
            @Override
            public float getFraction() {
                return GameApp.getServices().getTimerManager().getTimeLeft("free_card_timer");
            }

            @Override
            public long getTimeMillis() {
                return 0;
            }
        });
    }

    /**
     * The tile is disabled before the request so repeat taps cannot start a second claim while it
     * is pending, and every failure path enables it again. lastClaimMillis is read at tap time,
     * before the response arrives.
     */
    private void claimFreePack(CardPackWidget widget, ShopCardPackData packData) {
        PlayerData playerData = GameApp.getServices().getPlayerData();
        final long lastClaimMillis = playerData.getLastShopCardGiftClaimedMillis();

        disablePack(widget);
        GameApp.getServices().getGstatClient().requestServerTime(new GstatClient.ResponseCallback() {
            @Override
            public void handle(JsonValue jsonValue, int responseCode) {
                // A non-2xx code, a missing body or a missing time field aborts the claim and
                // shows the response code.
                if(responseCode < 200 || responseCode >= 300 || jsonValue == null || !jsonValue.has("time")) {
                    CardPackShelf.this.enablePack(widget);
                    GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, String.valueOf(responseCode));
                    return;
                }
                long currentServerTimeMillis = jsonValue.getLong("time", -1L);
                // A stored value of 0 means no earlier claim, so the server time is recorded and
                // the reward goes ahead.
                if(lastClaimMillis == 0) {
                    playerData.setLastShopCardGiftClaimedMillis(currentServerTimeMillis);
                } else {
                    // by server time the last claim was less than 8 hours ago
                    if(currentServerTimeMillis - lastClaimMillis < 1000*60*60*8) {
                        // E.g. a last claim at 1,000,000 and a server time of 10,000,000 differ by
                        // 9,000,000, which is under 1000*60*60*8 = 28,800,000. The claim is then
                        // refused: the cooldown timer restarts, the local time message is shown
                        // and no reward is given.
                        playerData.setLastShopCardGiftClaimedMillis(currentServerTimeMillis);
                        GameApp.getServices().getTimerManager().addTimer("free_card_timer", 8*60*60);
                        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);
                        showPassiveView(widget);
                        return;
                    } else {
                        playerData.setLastShopCardGiftClaimedMillis(currentServerTimeMillis);
                    }
                }

                // Vector2.Zero is copied because localToStageCoordinates writes its result into
                // the vector it is given.
                Vector2 packPos = widget.localToStageCoordinates(Vector2.Zero.cpy());
                // The reward view is prepared before rewards are granted and the opening dialog is
                // shown; the dialog's close callback closes that view again.
                GameApp.getServices().getHud().prepareRewardView();

                ObjectIntMap givenRewards = GameApp.getServices().getPlayerData()
                    .givePlayerCardPackRewards(packData, OriginType.shop, Origin.daily_deal);
                GameApp.getServices().getDialogManager().showCardPackOpening(
                    givenRewards,
                    packData,
                    packPos,
                    () -> closeRewards()
                );

                // The cooldown starts only after a successful grant, and then the tile switches to
                // its countdown.
                GameApp.getServices().getTimerManager().addTimer("free_card_timer", 8*60*60);

                CardPackShelf.this.showPassiveView(widget);
            }

            private static void closeRewards() {
                GameApp.getServices().getHud().closeRewardView();
            }

            @Override
            public void failed(Throwable t) {
                CardPackShelf.this.enablePack(widget);
                GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, t.toString());
            }
        });
    }

    public void buildPacks() {
        packTable = new Table();
        // With 4 packs, integer division gives 4/2 = 2, so row() is called once, just before the
        // third pack; that row() is the shelf's own, not packTable's.
        for (int j = 0; j<GameApp.getServices().getGameData().getShopCardPacksDataList().size; j++) {
            if(j == GameApp.getServices().getGameData().getShopCardPacksDataList().size / 2) {
                row();
            }

            final ShopCardPackData shopCardPackData = GameApp.getServices().getGameData().getShopCardPacksDataList().get(j);


            CardPackWidget cardPackWidget = new CardPackWidget(shopCardPackData);

            // The availability check runs right away, so the free tile starts in the active or the
            // passive view.
            if(shopCardPackData.getPrice() == 0) {
                freePack = cardPackWidget;
                checkClaimAvailability();
            }

            cardPackWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Packs priced 0 go through the server-checked claim; all others post the
                    // global audio event and open the pack's purchase dialog.
                    if(shopCardPackData.getPrice() == 0) {
                        claimFreePack(cardPackWidget, shopCardPackData);
                    } else {
                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                        GameApp.getServices().getDialogManager().showCardPack(shopCardPackData);
                    }

                }
            });

            packsById.put(shopCardPackData.getId(), cardPackWidget);

            packTable.add(cardPackWidget).width(393).growY().pad(0,30,0,30);
            cardPackWidget.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(shopCardPackData.getPrice()));
        }
    }

    public void refreshAffordability() {
        for (ObjectMap.Entry<String, CardPackWidget> entry : packsById) {
            // Packs whose id no longer resolves to data are skipped.
            ShopCardPackData data = GameApp.getServices().getGameData().getShopCardPackDataById(entry.key);
            if (data != null)
                entry.value.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(data.getPrice()));
        }
    }

    public void addLevelGap() {
        // Only at exactly level 11 does this add an empty cell to the shelf, and each call at that
        // level adds another.
        if (GameApp.getServices().getPlayerData().getLevel() == 11) {
            add((Actor)null).growY().pad(30,50,30,0);
        }
        updateUnlocks();
    }


    /**
     * Only free_card_timer matters here; other timer keys are ignored.
     */
    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        if(timerFinishedEvent.getTimerKey().equals("free_card_timer")) {
            showActiveView(freePack);
        }
    }

    public void updateUnlocks() {
        int level = GameApp.getServices().getPlayerData().getLevel();
        for (ObjectMap.Entry<String, CardPackWidget> entry : packsById) {
            ShopCardPackData data = GameApp.getServices().getGameData().getShopCardPackDataById(entry.key);

            // A pack with both rare and epic cards ends up judged by the epic threshold, since
            // that call runs second and overwrites the rare result; a pack with neither keeps its
            // current view.
            if(data.getRareCardsCount() > 0) {
                int levelUnlock = getMinUnlockLevel(Rarity.RARE);
                entry.value.setUnlocked(level >= levelUnlock, levelUnlock);
            }
            if(data.getEpicCardsCount() > 0) {
                int levelUnlock = getMinUnlockLevel(Rarity.EPIC);
                entry.value.setUnlocked(level >= levelUnlock, levelUnlock);
            }
        }
    }

    public ShopTokenPackWidget getTokenPack() {
        return tokenPack;
    }


    public void onShow() {
    }
}
