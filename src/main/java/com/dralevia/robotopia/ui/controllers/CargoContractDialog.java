/*
 * Displays the cargo contract of one station line and switches between a start view, a progress
 * view, a claim view and a locked view through showStart, showProgress, showClaim and showLocked.
 * The constructor builds the long-lived labels, tables and buttons once. Each show method clears
 * the shared containers (bodyTable, and for three views also rewardTable, rewardLineTable and
 * actionTable), re-adds the pieces it needs, then starts fade and move actions. Button listeners
 * pass user actions to the StationLineController, which owns the line data and its state. In
 * PROGRESS, act reads the remaining cargo time every frame to price the finish-now button, and
 * refreshes the skip button title about once a second.
 */
package com.dralevia.robotopia.ui.controllers;

import app.assets.GameResourceManager;
import ui.bars.AnimatedBar;
import ui.bars.TimerWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.TimerButton;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Cargo contract panel of a station line, shows a different view per state:
 *  START – required materials with their availability and the send button
 *  PROGRESS – reward, cargo timer and the time skip / finish now buttons
 *  claim – delivered reward with the claim button
 *  locked – required level
 */
public class CargoContractDialog extends ControllerPanel<StationLineController> {

    /**
     * Slots are cached by material id so later showStart calls reuse them. A reused slot keeps its
     * listener and the refill price it got when it was first created. Padding slots are removed
     * from the map right after they are made, so they are never reused.
     */
    private final ObjectMap<String, MaterialSlot> materialSlots = new ObjectMap<>();
    private final Table headerTable;
    /**
     * Send button of the START view. updateMaterialAvailability enables it only when every
     * required material is in stock, and showStart sets the cargo duration it shows.
     */
    private final TimerButton progressButton;
    private final Table bodyTable;
    private final Table actionTable;
    private final Table materialsTable;
    /**
     * Shared by the start and progress views; each show method sets its text from the current
     * contract reward.
     */
    private final WrappingLabel rewardAmountLabel;
    private final Table cargoTimerTable;
    /**
     * Banner of the claim view that holds the congratulations and cargo delivered labels.
     */
    private final TimedBackgroundGroup rewardImage;
    private final Table claimTable;
    private final Table rewardTable;
    private final Table rewardLineTable;
    /**
     * One Image shared by all views. Adding it to a new table takes it out of its previous parent,
     * since a scene2d actor has only one parent. The claim button also uses its stage position as
     * the start point of the flying coins.
     */
    private final Image coinIcon;
    private final WrappingLabel youGetLabel;
    private final Table sendingItemsTable;
    /**
     * Set every frame in PROGRESS from the cargo time provider, and compared against adSkipSeconds
     * to choose between skipping time and finishing now.
     */
    private long remainingCargoTime;
    private IconButton refreshButton;
    private LabeledButton claimButton;
    private GemIconButton finishNowButton;
    private CountdownButton reduceTimeButton;
    /**
     * True when the ad skip amount fits within the remaining time. onSkipPressed reads it to
     * choose between skipping time and finishing for free.
     */
    private boolean adSkipAvailable;
    /**
     * Starts at 1 so the first PROGRESS frame runs secondlyAct at once. showProgress and
     * onSkipPressed set it back to 1 for the same reason.
     */
    private float tickAccumulator = 1f;
    /**
     * Config skip time scaled by the line position. For example, a config value of 60 on the line
     * with index 2 gives 60 * 3 = 180.
     */
    private final int adSkipSeconds;

    /**
     * Builds every reusable piece once. The show methods then only rearrange these pieces, apart
     * from showLocked, which makes new labels each time.
     */
    public CargoContractDialog(final StationLineController controller) {
        super(controller);

        setPrefHeightOnly(480f);

        progressButton = ButtonFactory.sendButton();

        headerTable = new Table();
        Table contentBody = new Table();
        // Header and body share one row of the inherited contentTable. The header is fixed at 1350
        // wide and the body grows into the remaining space.
        contentTable.add(headerTable)
            .width(1350f)
            .growY();
        contentTable.add(contentBody)
            .grow();

        // Both helpers use fields assigned above (headerTable and progressButton), so they must
        // run after those assignments.
        initHeader();
        initButtons();

        Table dialogBg = new Table();
        bodyTable = new Table();
        // The line index makes later lines skip more time per ad. For example, index 0 gives one
        // config unit and index 3 gives four.
        adSkipSeconds = GameApp.getServices().getGameData().getGameConfigData().getStationAdSkipTime() * (controller.getIndex() + 1);

        dialogBg.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        // Stacking puts the dialog background under bodyTable, so each view's content draws over
        // the background at the same size.
        contentBody.stack(dialogBg, bodyTable)
            .grow();

        actionTable = new Table();
        rewardTable = new Table();
        rewardLineTable = new Table();
        rewardLineTable.left();
        materialsTable = new Table();
        sendingItemsTable = new Table();
        Label label = LabelFactory.createFull(LocalizationKey.SENDING_ITEMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        // Alignment 8 is libGDX Align.left.
        label.setAlignment(8);
        sendingItemsTable.add(label)
            .growX();

        youGetLabel = LabelFactory.createFull(LocalizationKey.YOU_GET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        rewardAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        Label cargoSentToCity = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // Alignment 1 is libGDX Align.center.
        cargoSentToCity.setAlignment(1);

        cargoTimerTable = new Table();
        cargoTimerTable.top();
        cargoTimerTable.pad(20f, 46f, 0f, 30f);

        label = LabelFactory.createFull(LocalizationKey.CARGO_SENT_TO_CITY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        label.setAlignment(1);

        TimerWidget<AnimatedBar> timerBar;
        // Timer widget of the progress view. Its displayed text is the provider's time in
        // milliseconds minus its fraction, cast to int.
        timerBar = new TimerWidget<AnimatedBar>(UiFactory.createQuestBgPanel()) {
            @Override
            protected void onProgress(Measurable progress) {
                setTimeText((int) (progress.getTimeMillis() - progress.getFraction()));
            }
        };
        // The bar and the act loop read the same controller time provider, so the widget and the
        // skip logic see the same remaining time.
        timerBar.getBar().setTimer(controller.getCargoTimeProvider());

        cargoTimerTable.add(label)
            .pad(60f, 5f, 12f, 0f)
            .growX()
            .row();
        cargoTimerTable.add(timerBar)
            .growX()
            .height(52f)
            .pad(39f, 20f, 0f, 50f);

        Image clockIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
        coinIcon.setScaling(Scaling.fit);

        rewardImage = new TimedBackgroundGroup();
        rewardImage.top();
        rewardImage.setBackground(SpriteFactory.getDrawable("ui-cargo-reward-image"));

        Label congratulations = LabelFactory.createFull(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // Alignment 16 is libGDX Align.right, which right-aligns both banner lines.
        congratulations.setAlignment(16);
        Label cargoDelivered = LabelFactory.createFull(LocalizationKey.CARGO_DELIVERED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        cargoDelivered.setAlignment(16);

        rewardImage.justAdd(congratulations).growX()
            .height(66f)
            .pad(32f, 0f, 0f, 45f)
            .row();

        rewardImage.justAdd(cargoDelivered).growX()
            .height(53f)
            .pad(10f, 0f, 0f, 45f);



        // Holds the congratulations heading. showClaim places it in rewardLineTable.
        claimTable = new Table();
        label = LabelFactory.createFull(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        label.setAlignment(1);
        claimTable.add(label);


        label = LabelFactory.createFull(LocalizationKey.CLAIM_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        label.setWrap(true);
        label.setAlignment(1);
    }

    /**
     * Creates the refresh, claim, skip-time, send and finish-now buttons and attaches listeners
     * that forward to the controller. The send button itself is created in the constructor before
     * this runs.
     */
    private void initButtons() {
        refreshButton = ButtonFactory.twoIconButton("ui-main-blue-button", "ui-refresh-icon");
        // A player who already owns the no-ads offer sees the VIP refresh look at once.
        // onNoAdsOfferPurchase configures refreshButton, so this check must come after the
        // assignment above.
        if (GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
            onNoAdsOfferPurchase();
        }
        claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        reduceTimeButton = ButtonFactory.skipTimeButton("- " + TimeFormatter.formatClockAlways(adSkipSeconds, true));
        // onSkipPressed runs as the ad reward callback. The analytics reward kind is chosen from
        // adSkipAvailable as it stands when the buttons are built.
        reduceTimeButton.showAdWithReward(this::onSkipPressed, VideoAdViewEvent.Goal.reduce_contract_time, adSkipAvailable ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0L);

        progressButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Starts the cargo run. The button is only touchable when
                // updateMaterialAvailability found all materials in stock.
                controller.setProgress();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // giveReward is handed to the controller as a callback, so the coin effect plays
                // only when and if the controller calls it.
                controller.claimReward(this::giveReward);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }

            private void giveReward() {
                // Coins fly from the coin icon's current stage position, and their amount is the
                // contract reward.
                GameApp.getServices().getEffectsManager().flyCoins(coinIcon.localToStageCoordinates(new Vector2(0f, 0f)), controller.getLineData().contractData.reward);
            }
        });

        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                // Players with the no-ads offer restart the contract directly. Other players get
                // it as the callback of a video ad.
                if (GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
                    controller.setStart();
                } else {
                    GameApp.getServices().getDialogManager().showVideoAd(this::startContract);
                }
            }

            private void startContract() {
                controller.setStart();
            }
        });
        finishNowButton = ButtonFactory.greenLabelButton(LocalizationKey.GET_NOW);
        finishNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                super.clicked(event, x, y);
                // Price and enabled state of this button are set every frame in act from the
                // remaining cargo time.
                controller.setFinishNowProcess();
            }
        });
    }

    private void initHeader() {
        // Title text comes from the STATION_NAME key filled with the controller's name.
        Label stationTitleLabel = LabelFactory.createFull(LocalizationKey.STATION_NAME, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, controller.getName());
        stationTitleLabel.setAlignment(1);
        headerTable.top();
        headerTable.add(stationTitleLabel)
            .growX()
            .padTop(-50);
    }

    private void updateSkipButton() {
        // For example, with adSkipSeconds 180 and 120 remaining, this is false. The button then
        // reads GET_NOW, and a watched ad finishes the contract for free instead of skipping.
        adSkipAvailable = adSkipSeconds <= remainingCargoTime;
        if (!adSkipAvailable) {
            reduceTimeButton.setTitle(LocalizationKey.GET_NOW);
        } else {
            reduceTimeButton.setTitle(LocalizationKey.COMMON_TEXT, "-" + TimeFormatter.formatClockAlways(adSkipSeconds, true));
        }
    }

    /**
     * Only to be used in START mode.
     */
    private void updateMaterialAvailability() {
        // Only START shows material slots and the send button, so other states leave them
        // untouched.
        if (controller.getLineData().state != TransportLineUserData.State.START) return;
        boolean hasAllRequirements = true;
        MaterialSlot slot;
        for (ObjectIntMap.Entry<String> cargoElement : controller.getLineData().contractData.materials) {
            // A material counts as available when the stock at least equals the requirement. For
            // example, 5 needed and 5 stored is available, while 4 stored is not.
            boolean available = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(cargoElement.key) >= cargoElement.value;
            slot = materialSlots.get(cargoElement.key, null);
            // A slot can be missing on the first showStart, which calls this before building
            // slots; the material still counts toward the total.
            if (slot != null) {
                slot.setAvailable(available);
            }
            hasAllRequirements = hasAllRequirements && available;
        }
        // With an empty materials map the flag stays true and the send button is enabled.
        // Otherwise one missing material disables it and makes it half transparent.
        if (hasAllRequirements) {
            progressButton.setTouchable(Touchable.enabled);
            progressButton.getColor().a = 1f;
        } else {
            progressButton.setTouchable(Touchable.disabled);
            progressButton.getColor().a = 0.5f;
        }
    }

    /**
     * Creates a slot only for an unseen id, so the refill price is read from the controller once
     * per cached slot.
     */
    private MaterialSlot obtainMaterialSlot(String materialId) {
        if (!materialSlots.containsKey(materialId)) {
            MaterialSlot slot = new MaterialSlot(materialId);
            slot.setRefillPrice(controller.getRefillPrice());
            materialSlots.put(materialId, slot);
        }
        return materialSlots.get(materialId);
    }

    /**
     * Reward callback of the skip-time button after an ad.
     */
    private void onSkipPressed() {
        if (adSkipAvailable) {
            skipTimeWithAd();
        } else {
            controller.finishNowForFree();
        }

        // Forces act to refresh the skip button title on the next frame instead of waiting up to a
        // second.
        tickAccumulator = 1f;
    }

    /**
     * Static so it can be passed as the configure callback of refreshButton. It replaces the
     * button's contents with a VIP tag and a refresh icon.
     */
    private static void populateNoAdsOffer(Table table, Image vipTag) {
        table.clearChildren();
        vipTag = new Image(SpriteFactory.getDrawable("ui-vip-tag"));
        Image refreshIcon = new Image(SpriteFactory.getDrawable("ui-refresh-icon"));
        vipTag.setScaling(Scaling.fit);
        refreshIcon.setScaling(Scaling.fit);
        table.add(vipTag).size(85f, 55f).pad(10f).padLeft(20f);
        table.add(refreshIcon).size(64f).pad(10f).padRight(20f);
    }

    private void updateCountdownButton() {
        // Run once from showProgress after the timer fades in. It sets the initial title, and
        // updateSkipButton keeps it current afterwards.
        if (controller.getRemainingTime() < adSkipSeconds) {
            reduceTimeButton.setTitle(LocalizationKey.GET_NOW);
        } else {
            reduceTimeButton.setTitle(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatClockAlways(adSkipSeconds, true));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (controller.getLineData().state == TransportLineUserData.State.PROGRESS) {
            // Read every frame, because the finish-now price below depends on it.
            remainingCargoTime = (long) (controller.getCargoTimeProvider().getTimeMillis() - controller.getCargoTimeProvider().getFraction());
            tickAccumulator += delta;
            // The threshold is one second plus half of this frame. For example, with 0.5 frames
            // the accumulator goes 0, 0.5, 1.0 (below 1.25), then 1.5, and fires on that fourth
            // frame.
            if (tickAccumulator >= 1f + delta / 2) {
                secondlyAct();
                tickAccumulator = 0f;
            }
            // Crystal cost is derived from the remaining time by RangeMath with factor 0.7, so it
            // is recomputed on every frame.
            int cost = RangeMath.toScaledBonusPercent(remainingCargoTime, 0.7f);

            // The button is marked unavailable while the player cannot pay the current cost.
            finishNowButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(cost));
            finishNowButton.setCoins(cost);
        }
    }

    public void onMaterialChange(String materialId, int newAmount) {
        if (controller.getLineData().state != TransportLineUserData.State.START) return;
        // Reacts only to materials this contract needs that already have a slot. It then re-reads
        // every requirement from the warehouse rather than using the passed amount.
        if (controller.getLineData().contractData.materials.containsKey(materialId) && materialSlots.containsKey(materialId)) {
            updateMaterialAvailability();
        }
    }

    /**
     * Claim view: the reward banner on the left, and the coin icon above the claim button on the
     * right.
     */
    public void showClaim() {
        rewardAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(controller.getLineData().contractData.reward));

        // Views share containers, so each one is emptied before this view's pieces go in.
        bodyTable.clearChildren();
        rewardLineTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();

        bodyTable.pad(32f, 50f, 32f, 32f);
        rewardLineTable.add(claimTable)
            .growX();


        rewardTable.add(rewardImage)
            .size(724f, 378f);

        bodyTable.add(rewardTable)
            .grow()
            .padRight(30f);

        Table inner = new Table();
        // The coin icon moves here at size 200, and the claim button's coin effect starts from
        // this position.
        inner.add(coinIcon)
            .size(200f);
        actionTable.add(inner)
            .growX()
            .padBottom(38f)
            .row();
        actionTable.add(claimButton)
            .size(376f, 114f);
        bodyTable.add(actionTable)
            .growY();

        // The button starts hidden. After 0.2s it jumps 100 down, waits 0.55s, then slides back up
        // over 0.2s while fading in over 0.3s, so it is fully shown after about 1.05s.
        claimButton.getColor().a = 0f;
        // Clearing first keeps a repeated call from stacking a second pair of relative moves onto
        // a sequence that is still pending.
        claimButton.clearActions();
        claimButton.addAction(
            sequence(
                delay(0.2f),
                Actions.moveBy(0, -100, 0f),
                delay(0.55f),
                parallel(
                    Actions.moveBy(0, 100, 0.2f, Interpolation.smooth),
                    fadeIn(0.3f)
                )
            )
        );

        rewardImage.getColor().a = 0f;
        rewardImage.clearActions();
        // The banner starts 200 to the left of its layout spot and slides back while fading in,
        // starting 0.2s after the call.
        rewardImage.addAction(
            sequence(
                delay(0.2f),
                Actions.moveBy(-200, 0, 0f),
                parallel(
                    Actions.moveBy(200, 0, 0.2f),
                    fadeIn(0.3f)
                )
            )
        );
    }


    public void showProgress() {
        // Makes the first PROGRESS frame in act update the skip button title.
        tickAccumulator = 1f;

        bodyTable.clearChildren();
        rewardLineTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();

        rewardAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(controller.getLineData().contractData.reward));

        bodyTable.pad(32f, 50f, 32f, 32f);

        // 15 units of space sit between the label, icon and amount, with none above or below.
        rewardLineTable.defaults()
            .space(15f)
            .spaceTop(0f)
            .spaceBottom(0f);
        rewardLineTable.add(youGetLabel)
            .height(66f);
        rewardLineTable.add(coinIcon)
            .size(100f);
        rewardLineTable.add(rewardAmountLabel);

        rewardTable.add(rewardLineTable)
            .growX()
            .padBottom(0f)
            .row();
        rewardTable.add(cargoTimerTable)
            .grow();

        bodyTable.add(rewardTable)
            .grow()
            .padRight(30f);

        actionTable.bottom();
        // The skip-time button is stacked above the finish-now button, both aligned to the bottom
        // of actionTable.
        actionTable.add(reduceTimeButton).padBottom(43f).size(376f, 142f).row();
        actionTable.add(finishNowButton).size(376f, 184f).padBottom(13f);
        bodyTable.add(actionTable).growY();

        rewardLineTable.getColor().a = 0f;
        rewardLineTable.clearActions();
        rewardLineTable.addAction(
            sequence(
                fadeIn(0.2f)
            )
        );

        actionTable.getColor().a = 0f;
        actionTable.clearActions();
        actionTable.addAction(fadeIn(0.7f));

        cargoTimerTable.getColor().a = 0f;
        cargoTimerTable.clearActions();
        // The countdown title is set once this fade ends, about 0.3s after the view opens.
        cargoTimerTable.addAction(
            sequence(
                fadeIn(0.3f),
                run(this::updateCountdownButton)
            )
        );

        // The sound plays only while the player is inside the station building view.
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getServices().getAudio().postGlobalEvent(999313631L);
        }
    }

    /**
     * Locked view with the required level. Only bodyTable is cleared, and its label, icon and
     * level box are built anew on every call.
     */
    public void showLocked(int requiredLevel) {
        bodyTable.clearChildren();
        Label lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        lockedLabel.setAlignment(1);
        Image lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        Table levelContainer = new Table();
        levelContainer.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-stroke-squircle-24", Opacity.OPACITY_80, NamedColor.BURNT_SIENNA));
        WrappingLabel levelLabel = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        levelLabel.setAlignment(1);
        // The level number fills the COMMON_REQUIRED_LEVEL text.
        levelLabel.setTextSource(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);
        levelContainer.add(levelLabel)
            .growX()
            .pad(5f, 20f, 15f, 20f);

        bodyTable.add(lockedLabel)
            .growX()
            .row();
        bodyTable.add(lockIcon)
            .width(56f)
            .padTop(33f)
            .padBottom(33f)
            .row();
        bodyTable.add(levelContainer);
    }

    public void showStart() {
        // Refreshes already-cached slots and the send button state before the rebuild. Slots not
        // yet made are skipped by the null check there.
        updateMaterialAvailability();

        bodyTable.clearChildren();
        rewardLineTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();
        materialsTable.clearChildren();

        bodyTable.pad(32f, 50f, 32f, 32f);

        rewardAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(controller.getLineData().contractData.reward));
        // The send button shows the cargo duration cast to int.
        progressButton.setTime((int) controller.getCargoDuration());

        rewardLineTable.defaults()
            .space(15f)
            .spaceTop(0f)
            .spaceBottom(0f);
        rewardLineTable.add(youGetLabel)
            .height(66f);
        rewardLineTable.add(coinIcon)
            .size(100f);
        rewardLineTable.add(rewardAmountLabel);
        // The refresh button appears only in the start view.
        rewardLineTable.add(refreshButton)
            .minSize(150f, 90f);

        rewardTable.add(rewardLineTable)
            .growX()
            .padBottom(20f)
            .row();
        rewardTable.add(sendingItemsTable)
            .growX()
            .padBottom(13f)
            .row();
        rewardTable.add(materialsTable)
            .grow();

        // Set before the slots are added below, so the 26 units of side spacing apply to every new
        // cell.
        materialsTable.defaults().space(0, 26, 0, 26);
        bodyTable.add(rewardTable)
            .grow()
            .padRight(30f);

        // Progress button
        reduceTimeButton.reset();
        // expandY with bottom pins the send button to the bottom of the action column.
        actionTable.add(progressButton)
            .size(376f, 186f)
            .expandY()
            .bottom()
            .padBottom(13f);
        bodyTable.add(actionTable)
            .growY();
        // material slots, filled up with empty slots to 3
        MaterialSlot passengerSlot;
        for (ObjectIntMap.Entry<String> passenger : controller.getLineData().contractData.materials) {
            passengerSlot = obtainMaterialSlot(passenger.key);
            // A slot's amount label is replaced with the current contract's requirement each time
            // the view opens.
            passengerSlot.setRequiredAmount(passenger.value);
            ((MaterialSlot) materialSlots.get(passenger.key)).setAvailable(GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(passenger.key) >= passenger.value);
            // Availability uses the same rule as updateMaterialAvailability: stock at least equal
            // to the requirement.
            materialsTable.add(passengerSlot);
        }
        // For example, 2 materials give 1 padding slot. With 3 or more the count is zero or
        // negative and no padding is added.
        int emptyPlaces = 3 - controller.getLineData().contractData.materials.size;
        for (int i = 0; i < emptyPlaces; i++) {
            // The "empty" id makes MaterialSlot skip the icon and amount label, so these slots
            // show only the frame and the check icon.
            passengerSlot = obtainMaterialSlot("empty");
            // Uncached at once, so the next padding cell gets a new slot: an actor sits in one cell only.
            materialSlots.remove("empty");
            materialsTable.add(passengerSlot);
        }

        rewardLineTable.clearActions();
        // After 0.2s the reward line is hidden and moved 200 right at once, then slides back over
        // 0.2s while fading in.
        rewardLineTable.addAction(
            sequence(
                delay(0.2f),
                parallel(fadeOut(0f), Actions.moveBy(200, 0, 0f)),
                parallel(fadeIn(0.2f), Actions.moveBy(-200, 0, 0.2f, Interpolation.smooth))
            )
        );

        sendingItemsTable.clearActions();
        // The same pattern as the reward line, but vertical: it drops 50 and rises back into
        // place.
        sendingItemsTable.addAction(
            sequence(
                delay(0.2f),
                parallel(fadeOut(0f), Actions.moveBy(0, -50, 0f)),
                parallel(fadeIn(0.2f), Actions.moveBy(0, 50, 0.2f, Interpolation.smooth))
            )
        );

        actionTable.clearActions();
        // Set hidden before the delay starts, unlike the two tables above, so the send button
        // never shows before its slide.
        actionTable.getColor().a = 0f;
        actionTable.addAction(
            sequence(
                delay(0.2f),
                parallel(Actions.moveBy(0f, 100f, 0f)),
                parallel(Actions.moveBy(0f,-100f,0.2f, Interpolation.smooth), fadeIn(0.2f))
            )
        );

        // Staggers the slot fade-ins. The first child starts after 0.1s, the second after 0.2s,
        // the third after 0.3s, and each fades over 0.15s.
        int i = 1;
        for (Actor child : materialsTable.getChildren()) {
            child.clearActions();
            child.getColor().a = 0f;
            child.addAction(
                sequence(
                    delay(i * 0.1f),
                    fadeIn(0.15f)
                )
            );
            i++;
        }
    }

    /**
     * Called from act about once a second during PROGRESS.
     */
    private void secondlyAct() {
        updateSkipButton();
    }

    private void skipTimeWithAd() {
        // Hands the fixed skip amount to the controller, which applies it to the cargo timer.
        controller.skipTime(adSkipSeconds);
    }

    /**
     * Public so the purchase flow can switch the refresh button to its VIP look. initButtons also
     * calls it when the offer is already owned.
     */
    public void onNoAdsOfferPurchase() {
        refreshButton.configure(CargoContractDialog::populateNoAdsOffer);
    }

    /**
     * One tile of a required material, showing its icon, the amount needed and a check or
     * attention mark. Tapping it while the stock is short opens the refill dialog.
     */
    public static class MaterialSlot extends TimedBackgroundGroup implements UiColors {

        private final Image checkIcon;
        private final TimedBackgroundGroup contentBox;
        private int requiredAmount;
        private WrappingLabel amountLabel;
        private int refillPrice;

        public MaterialSlot(final String materialId) {
            setPrefSize(218f, 186f);
            setTouchable(Touchable.enabled);
            setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));

            contentBox = new TimedBackgroundGroup();
            Table iconTable = new Table();
            Table bottomTable = new Table();
            bottomTable.bottom();

            // The id "empty" yields no material data, so no icon or amountLabel is created.
            // setRequiredAmount, hideStatus and setAvailable use amountLabel, so they are called
            // only on slots made with a real id.
            MaterialData materialData = "empty".equals(materialId) ? null : GameApp.getServices().getGameData().getMaterialByID(materialId);
            if (materialData != null) {
                Image icon = new Image(MaterialIconCache.getIcon(materialData));
                icon.setScaling(Scaling.fit);

                iconTable.top();
                iconTable.add(icon).size(82).padTop(34);

                amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
                amountLabel.setAlignment(1);

                contentBox.justAdd(amountLabel)
                    .grow();
                bottomTable.add(contentBox)
                    .height(60f)
                    .growX();
            }

            stack(iconTable, bottomTable)
                .grow();

            checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
            checkIcon.setScaling(Scaling.fit);
            checkIcon.setWidth(70f);
            // Pins the check icon near the top-left corner, using the 186 preferred height minus
            // the icon height.
            checkIcon.setPosition(5f, getPrefHeight() - checkIcon.getHeight());
            addActor(checkIcon);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The refill dialog opens only while the warehouse holds less than
                    // requiredAmount. It receives the refill price set on this slot.
                    if (GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialId) < requiredAmount) {
                        GameApp.getServices().getDialogManager().showMaterialRefillDialog(materialData, requiredAmount, refillPrice, VideoAdViewEvent.Goal.docks_cargo_refill, Origin.docks_cargo);
                    }
                    // Cancelling stops the tap from propagating to parent actors.
                    event.cancel();
                }
            });
        }

        public void setRequiredAmount(int required) {
            this.requiredAmount = required;
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithDigits(required, 4));
        }

        public void hideStatus() {
            checkIcon.setVisible(false);
            amountLabel.setVisible(false);
        }

        /**
         * Available slots turn green with a check mark and white text. Short slots get a faded
         * blue background, an attention mark, a yellow box behind the amount and burnt sienna
         * text.
         */
        public void setAvailable(boolean available) {
            if (available) {
                setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MEDIUM_SEA_GREEN));
                checkIcon.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));
                contentBox.setBackground((Drawable) null);
                amountLabel.setColor(white);
            } else {
                setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_70, NamedColor.CORNFLOWER));
                checkIcon.setDrawable(SpriteFactory.getDrawable("ui-attention-icon"));
                contentBox.setBackground(SpriteFactory.getDrawable("ui-main-yellow-button"));
                amountLabel.setColor(burntSienna);
            }
        }

        public int getRequiredAmount() {
            return requiredAmount;
        }

        /**
         * Only read by the click listener, which passes it to the refill dialog.
         */
        public void setRefillPrice(int refillPrice) {
            this.refillPrice = refillPrice;
        }
    }
}
