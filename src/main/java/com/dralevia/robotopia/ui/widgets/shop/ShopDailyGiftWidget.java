/*
 * A shop slot that hands out a free reward once per day and switches between two views. In the
 * active view the content area shows the reward stacks built by buildContent and the bottom row
 * holds a claim button; in the passive view it shows a description and a countdown bound to the
 * daily timer. The view is chosen by whether the timer manager holds the daily timer key, both at
 * construction and when a matching TimerFinishedEvent arrives. Claiming asks a server for the
 * current time, records the claim, grants the bundle with fly effects, starts the timer and
 * returns to the passive view.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Measurable;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.PriceLabelWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class ShopDailyGiftWidget extends TimedBackgroundGroup implements IObserver {

    /**
     * Reward granted on claim; it is set only by buildContent, which setActiveView calls, so it is
     * filled whenever the claim button is shown.
     */
    private BundleData rewardBundle;

    private final WrappingLabel descriptionLabel;
    private final LabeledButton claimButton;

    private Table bottomTable;
    private Table remainingTimeWrapperTable;
    private Measurable remainingTimeProvider;
    private WrappingLabel nextRewardTextLabel;
    private PriceLabelWidget timerWidget;
    private Table bundleTable;
    private Table bundleContentTable;


    /**
     * Key under which the cooldown timer is stored in the timer manager; whether this key is
     * present is the only thing that selects the passive view.
     */
    public static final String DAILY_GIF_TIMER_KEY = "daily_gif_timer_key";
    /**
     * Cooldown length passed to addTimer each time the daily timer starts, both after a claim and
     * after a too-early claim.
     */
    public static final long DAILY_GIF_RESET_TIME = 86400;

    public ShopDailyGiftWidget() {

        // Registration lets onTimerFinishEvent switch the slot back to the active view when the
        // cooldown ends.
        EventManager.getInstance().registerObserver(this);

        setPrefWidthOnly(539);
        setBackground(SpriteFactory.getDrawable("ui-shop-slot"));
        top();

        Label titelLabel = LabelFactory.createFull(
                LocalizationKey.SHOP_DAILY_GIFT,
                FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.JASMINE
        );
        titelLabel.setAlignment(1);
        add(titelLabel).pad(72, 30, 0, 30).growX().row();

        bundleContentTable = new Table();
        bundleContentTable.top();
        // Fixed 460 by 625 area whose children and background are swapped by the two view methods.
        add(bundleContentTable).size(460, 625).padTop(20).row();

        descriptionLabel = LabelFactory
                .createWithSource(LocalizationKey.SHOP_DAILY_GIFT_DESC_PASSIVE, FontSize.SIZE_40, Palette.JASMINE);
        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);

        bundleTable = new Table();
        bundleTable.top();

        claimButton =
                ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, FontSize.SIZE_60, Palette.JASMINE);

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                tryToClaimReward();
            }
        });

        bottomTable = new Table();
        bottomTable.top();
        // Bottom row whose only child is swapped between the claim button and the timer box.
        add(bottomTable).pad(40, 35, 0, 35).growX();

        remainingTimeWrapperTable = new Table();
        remainingTimeWrapperTable.setBackground(SpriteFactory.getDrawable("ui-resource-slot"));
        nextRewardTextLabel = LabelFactory
                .createWithSource(LocalizationKey.DAILY_GIFT_NEXT_REWARD, FontSize.SIZE_40, Palette.JASMINE);
        nextRewardTextLabel.setAlignment(1);
        remainingTimeWrapperTable.add(nextRewardTextLabel).growX().row();

        timerWidget = UiFactory.createTimerWidget();
        // Feeds the timer widget the time left on the daily key through getFraction; it is bound
        // only in the passive view and unbound with null in the active one.
        remainingTimeProvider = new Measurable() {
            @Override
            public float getFraction() {
                return GameApp.getServices().getTimerManager().getTimeLeft(DAILY_GIF_TIMER_KEY);
            }

            @Override
            public long getTimeMillis() {
                return 0;
            }
        };
        remainingTimeWrapperTable.add(timerWidget).growX();

        // Must run after every field above is built, since both view methods use them.
        checkClaimAvailability();
    }

    private void checkClaimAvailability() {
        if(GameApp.getServices().getTimerManager().contains(DAILY_GIF_TIMER_KEY)){
            setPassiveView();
        }else {
            setActiveView();
        }
    }

    private void setActiveView() {

        bundleContentTable.clearChildren();
        // The reward table goes in before buildContent fills it, so buildContent only has to clear
        // and refill bundleTable.
        bundleContentTable.add(bundleTable).padTop(30).grow();
        bundleContentTable.setBackground(SpriteFactory.getDrawable("ui-shop-daily-gift-bg"));

        descriptionLabel.setLocalizedText(LocalizationKey.SHOP_DAILY_GIFT_DESC_ACTIVE);

        // make it clickable
        activateClaimBtn();

        bottomTable.clearChildren();
        bottomTable.add(claimButton).growX().height(144);

        timerWidget.bind(null);

        // Rebuilding here means the coin amount matches the player's level coin amount at the
        // moment the slot becomes claimable.
        this.buildContent();
    }

    private void setPassiveView() {
        bundleContentTable.clearChildren();
        bundleContentTable.setBackground(SpriteFactory.getDrawable("ui-shop-daily-gift-bg-passive"));
        bundleContentTable.add(descriptionLabel).growX().pad(20, 20, 30, 20).row();

        descriptionLabel.setLocalizedText(LocalizationKey.SHOP_DAILY_GIFT_DESC_PASSIVE);

        bottomTable.clearChildren();
        bottomTable.add(remainingTimeWrapperTable).height(140).growX();
        timerWidget.bind(remainingTimeProvider);
    }

    private void tryToClaimReward() {

        final PlayerData playerData = GameApp.getServices().getPlayerData();

        long lastClaimedTime = playerData.getLastShopDailyGiftClaimedMillis();

        // Disabling touch before the async request stops repeat taps from sending more requests;
        // only the failure callback or the next setActiveView turns it back on.
        deactivateClaimBtn();

        // the claim is validated against the server time, not the device clock
        GameApp.getServices().getGstatClient().requestServerTime(new GstatClient.ResponseCallback() {
            @Override
            public void failed(Throwable t) {

                activateClaimBtn();
                GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, t.toString());
            }

            @Override
            public void handle(JsonValue result, int statusCode) {

                // A response without a time field yields -1.
                long nowTime = result.getLong("time", -1);

                // process
                if (lastClaimedTime == 0) {
                    // first claim
                    playerData.setLastShopDailyGiftClaimedMillis(nowTime);
                } else{
                    // 86400000 milliseconds is 24 hours; for example, a claim stored at 1000
                    // becomes ready once the server time reaches 86401000.
                    boolean isReadyForClaim = (nowTime - lastClaimedTime) >= 86400000;
                    if(isReadyForClaim){
                        playerData.setLastShopDailyGiftClaimedMillis(nowTime);
                    } else {
                        // A too-early claim still stores the new time and starts a fresh full
                        // cooldown, then returns without granting anything.
                        playerData.setLastShopDailyGiftClaimedMillis(nowTime);
                        GameApp.getServices().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);
                        setPassiveView();
                        return;
                    }
                }

                // claim
                GameApp.getServices().getPlayerData().addBundle(rewardBundle, OriginType.shop, Origin.daily_deal);

                if (rewardBundle.getCoins() > 0) {
                    // The effects start from the widget's centre converted to stage coordinates,
                    // so they fly out from this slot wherever it sits on screen.
                    GameApp.getServices().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2)), rewardBundle.getCoins());
                }
                if (rewardBundle.getCrystals() > 0) {
                    GameApp.getServices().getEffectsManager().flyCrystals(localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2)), rewardBundle.getCrystals());
                }

                // Starting the timer puts the key in the timer manager, so checkClaimAvailability
                // in any later instance also picks the passive view until the timer finishes.
                GameApp.getServices().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                setPassiveView();
            }
        });
    }

    public void buildContent(){

        BundleData bundleData = new BundleData();
        bundleData.setCoins(GameApp.getServices().getPlayerData().getLevelCoinsAmount());
        // Each daily bundle holds the player's level coin amount and a fixed 2 crystals.
        bundleData.setCrystals(2);

        rewardBundle = bundleData;

        bundleTable.clearChildren();

        final int totalItems = bundleData.getMasters().size;

        // Stacks are added only for positive amounts, so a coin amount of 0 leaves just the
        // crystal stack.
        if (bundleData.getCoins() > 0) {
            CoinStackWidget coinsStack = UiFactory.createShopWidget();
            coinsStack.setAmount(bundleData.getCoins());
            bundleTable.add(coinsStack).pad(5);
        }

        if (bundleData.getCrystals() > 0) {
            CrystalStackWidget crystalStack = UiFactory.createShopItemWidget();
            crystalStack.setAmount(bundleData.getCrystals());
            bundleTable.add(crystalStack).pad(5);
        }
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        // Finish events for other timers are ignored; only the daily key reopens the claim.
        if(timerFinishedEvent.getTimerKey().equals(DAILY_GIF_TIMER_KEY)){
            setActiveView();
        }
    }

    public void activateClaimBtn() {
        claimButton.setTouchable(Touchable.enabled);
    }

    public void deactivateClaimBtn() {
        claimButton.setTouchable(Touchable.disabled);
    }
}
