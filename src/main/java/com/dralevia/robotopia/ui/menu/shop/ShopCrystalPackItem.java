/*
 * A grid of crystal packs from game data, three per row, where a zero-price pack is a free gift
 * gated by an eight-hour timer. Paid packs fire a purchase analytics event and pass their product
 * ID to the purchase manager. Widgets are cached by product ID for lookup. The free pack checks
 * the server time before granting crystals, then starts DAILY_GIF_TIMER_KEY and shows the passive
 * view. The instance registers as an event observer, so that timer's finish event switches the
 * pack back to the active view.
 */
package com.dralevia.robotopia.ui.menu.shop;

import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.data.gamedata.ShopCrystalPacksData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.ui.widgets.shop.ShopItemWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ShopCrystalPackItem extends TimedBackgroundGroup  implements IObserver {

    /**
     * 8 × 60 × 60 = 28,800, the length passed to addTimer for the gift cooldown.
     */
    public static final long DAILY_GIF_RESET_TIME = 60 * 60 * 8;

    public static final String DAILY_GIF_TIMER_KEY = "daily_gif_timer_key";

    /**
     * Keyed by product ID; if two packs share an ID, the later widget replaces the earlier one.
     */
    private final ObjectMap<String, ShopItemWidget> widgetCache = new ObjectMap<>();

    /**
     * The last zero-price pack in data order, or null when the data has none.
     */
    private ShopItemWidget freeGemPackWidget;

    public ShopCrystalPackItem() {
        // Registered before buildContent so that timer-finished events reach this instance.
        EventManager.getInstance().registerObserver(this);

        setPrefWidthOnly(1923f);

        buildContent();
    }

    private void activateClaimBtn(ShopItemWidget freeGemPackWidget) {
        // fully opaque
        freeGemPackWidget.getColor().a = 1f;
        // Enable touch
        freeGemPackWidget.setTouchable(Touchable.enabled);
    }

    private void buildContent() {
        clearChildren();
        top();

        // index is 1-based and drives the grid layout and the tags.
        int index = 1;
        for (ShopCrystalPacksData shopCrystalPacksData : GameApp.getServices().getGameData().getShopCrystalPacksDataList()) {

            ShopItemWidget shopItemWidget = UiFactory.createCrystalPackWidget();
            shopItemWidget.setOffer(shopCrystalPacksData.getAmount(),
                                    shopCrystalPacksData.getPrice(),
                                    shopCrystalPacksData.getRegionName());

            widgetCache.put(shopCrystalPacksData.getProductID(), shopItemWidget);

            // A row ends after every third pack. Packs from the fourth on lose the 40 bottom
            // padding. With six packs, that gives two rows, with the popular tag on the third pack
            // and best value on the fifth.
            Cell colEnd = add(shopItemWidget).pad(0, 22, 40, 22);
            if(index % 3 == 0) {
                row();
            }
            if(index > 3) {
                colEnd.padBottom(0);
            }
            if(index == 3) {
                shopItemWidget.showPopularTag();
            }
            if(index == 5) {
                shopItemWidget.showBestValueTag();
            }
            // The free pack gets the green background, is remembered, and immediately switches to
            // the active or passive view according to the timer.
            if(shopCrystalPacksData.getPrice() == 0) {
                shopItemWidget.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN));
                freeGemPackWidget = shopItemWidget;
                checkClaimAvailability();
            }


            shopItemWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    int amount = shopCrystalPacksData.getAmount();

                    // The price is checked at click time to choose between claiming the gift and
                    // starting a purchase.
                    if(shopCrystalPacksData.getPrice() == 0) {
                        tryToClaimReward(shopItemWidget, amount);
                    } else {
                        CrystalPackPurchaseEvent event1 = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
                        event1.setAmount(shopCrystalPacksData.getAmount());
                        EventManager.getInstance().fireEvent(event1);
                        String productID = shopCrystalPacksData.getProductID();
                        GameApp.getServices().getPurchaseManager().purchase(productID, OriginType.shop);

                        GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                    }
                }
            });

            index++;
        }
    }

    private void deactivateClaimBtn(ShopItemWidget freeGemPackWidget) {
        // semi transparent
        freeGemPackWidget.getColor().a = 0.5f;
        // Disable touch
        freeGemPackWidget.setTouchable(Touchable.disabled);
    }

    /**
     * Re-enables the pack, switches it to the active view, and restores the green background.
     */
    private void setActiveView(ShopItemWidget freeGemPackWidget) {
        activateClaimBtn(freeGemPackWidget);
        freeGemPackWidget.setActiveView();
        freeGemPackWidget.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN));
    }

    private void setPassiveView(ShopItemWidget freeGemPackWidget) {
        activateClaimBtn(freeGemPackWidget);
        // The passive view reads the gift timer's time left through getFraction, and getTimeMillis
        // returns 0. The background turns yellow.
        freeGemPackWidget.setPassiveView(new Measurable() {
            @Override
            public float getFraction() {
                return GameApp.getServices().getTimerManager().getTimeLeft(DAILY_GIF_TIMER_KEY);
            }

            @Override
            public long getTimeMillis() {
                return 0;
            }
        });
        freeGemPackWidget.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.HANSA_YELLOW));
    }

    /**
     * lastClaimed is read before the request is sent. The pack stays disabled while the request
     * runs and is re-enabled on any error path.
     */
    private void tryToClaimReward(ShopItemWidget freeGemPackWidget, int amount) {
        PlayerData playerData = GameApp.getServices().getPlayerData();
        long lastClaimed = playerData.getLastShopDailyGiftClaimedMillis();

        deactivateClaimBtn(freeGemPackWidget);

        GameApp.getServices().getGstatClient().requestServerTime(new GstatClient.ResponseCallback() {
            @Override
            public void handle(JsonValue result, int statusCode) {

                // A non-2xx status, a null result or a missing "time" field re-enables the pack
                // and shows an error with the status code. No claim is recorded in that case.
                if(statusCode < 200 || statusCode >= 300 || result == null || !result.has("time")) {
                    activateClaimBtn(freeGemPackWidget);
                    GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, String.valueOf(statusCode));
                    return;
                }
                long newTimeStamp = result.getLong("time", -1); // returns server unixtime in millis
                // If never claimed, set that time and enable claim
                if(lastClaimed == 0) {
                    playerData.setLastShopDailyGiftClaimedMillis(newTimeStamp);
                } else {
                    // If less than 28,800,000 ms has passed since the last claim, the claim is
                    // refused. For example, 5 h after the last claim the timestamp is reset to now
                    // and a fresh 8 h timer starts, so the wait restarts from this attempt.
                    long diff = newTimeStamp - lastClaimed;
                    if (diff < 8 * 60 * 60 * 1000) { // less than 8 hrs passed since the last claim
                        // we have local time changes, set new timestamp and disable claim
                        playerData.setLastShopDailyGiftClaimedMillis(newTimeStamp);
                        GameApp.getServices().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);
                        setPassiveView(freeGemPackWidget);
                        return;
                    } else {
                        // Eight hours or more have passed: record the server time and fall through
                        // to grant the crystals.
                        playerData.setLastShopDailyGiftClaimedMillis(newTimeStamp);
                    }
                }

                // Grants the crystals, flies them from the pack's centre, then starts the cooldown
                // timer and shows the passive view.
                GameApp.getServices().getPlayerData().addCrystals(amount, OriginType.shop, Origin.daily_deal);

                Vector2 stagePos = freeGemPackWidget.localToStageCoordinates(new Vector2(freeGemPackWidget.getWidth() / 2f, freeGemPackWidget.getHeight() / 2f));
                GameApp.getServices().getEffectsManager().flyCrystals(stagePos, amount);

                GameApp.getServices().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);
                setPassiveView(freeGemPackWidget);
            }

            @Override
            public void failed(Throwable ex) {
                // A network failure re-enables the pack and shows the exception text.
                activateClaimBtn(freeGemPackWidget);
                GameApp.getServices().getDialogManager().showMessage(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, ex.toString());
            }
        });
    }

    /**
     * A running gift timer means the passive view; otherwise the pack is shown as claimable.
     */
    public void checkClaimAvailability() {
        if(GameApp.getServices().getTimerManager().contains(DAILY_GIF_TIMER_KEY)) {
            setPassiveView(freeGemPackWidget);
        } else {
            setActiveView(freeGemPackWidget);
        }
    }


    /**
     * Returns null for unknown product IDs.
     */
    public ShopItemWidget getPackById(String productID) {
        if(!widgetCache.containsKey(productID)) return null;

        return widgetCache.get(productID);
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Only the gift timer matters here; all other timer events are ignored.
        if(event.getTimerKey().equals(DAILY_GIF_TIMER_KEY)) {
            setActiveView(freeGemPackWidget);
        }
    }



}
