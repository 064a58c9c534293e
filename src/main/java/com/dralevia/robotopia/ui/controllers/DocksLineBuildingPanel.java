/*
 * Builds and swaps the views of a docks-line building panel. There is a locked view, a transit
 * view where contract materials are gathered before cargo is sent, a progress view with a
 * countdown and ways to shorten it, and a completed view with a claim button. The constructor
 * creates the shared tables, labels and buttons once, and each show...Layout method clears those
 * same tables, refills them from the controller's line data and starts its own fade or slide
 * animations. Material cards are cached by material key so later transit views reuse them. While
 * the line is in PROGRESS, act recomputes the remaining time every frame, reprices finish-now and
 * refreshes the skip button about once a second.
 */
package com.dralevia.robotopia.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import ui.bars.AnimatedBar;
import ui.bars.TimerWidget;
import com.badlogic.gdx.math.Interpolation;
import app.platform.GameApp;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import ui.tooltip.LegacyTooltip;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.userdata.TransportLineUserData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.TimerButton;
import com.dralevia.robotopia.ui.widgets.SkillDetailsButton;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

public class DocksLineBuildingPanel extends ControllerPanel<DocksLineBuildingController> {

    /**
     * Skill details widget keyed to this line's docks skill through the controller index, so each
     * line index gets its own skill id.
     */
    private final SkillDetailsButton cargoIconWidget;
    /**
     * Layer stacked above the dialog background; every layout method clears it and fills it with
     * that view's content.
     */
    private final Table popupTable;
    private final Table actionTable;
    private final Table rewardTable;
    private final Table headerTable;
    private final Table statusTable;
    private final Table materialsTable;
    /**
     * Cards reused across transit views, keyed by material key; placeholder cards under the key
     * "empty" are removed as soon as they are made, so they never stay here.
     */
    private final ObjectMap<String, MaterialCard> materialCards = new ObjectMap<>();

    private final WrappingLabel rewardTitleLabel;

    private final WrappingLabel amountLabel;

    private LabeledButton claimButton;


    /**
     * Recomputed once a second by updateSkipState: true when at least skipDuration of cargo time
     * remains, so a skip removes a fixed span instead of ending the delivery.
     */
    private boolean freeSkip;

    private final Table cargoTable;
    private TimerButton progressButton;
    private final Image expressBox;
    private final TimedBackgroundGroup cargoRewardImage;
    private final Table deliveredTable;
    private final Table timeTable;
    private IconButton noAdsButton;
    private GemIconButton finishNowButton;

    /**
     * Time one skip removes: the configured station ad skip time times line index plus one, e.g. a
     * base of 60 on index 2 gives 180.
     */
    private final int skipDuration;

    /**
     * Cargo time still left, refreshed every frame in act only while the line is in PROGRESS;
     * outside that state it keeps its last value.
     */
    private long remainingTime;
    private CountdownButton skipTimeButton;
    /**
     * Seconds built up since the last secondlyAct; starting at 1 makes the first PROGRESS frame
     * call it at once.
     */
    private float secondTimer = 1f;

    /**
     * Creates every widget the layouts later reuse, so switching views only rearranges existing
     * actors. No view is chosen here: the body stays empty until a show...Layout method runs.
     */
    public DocksLineBuildingPanel(DocksLineBuildingController controller) {
        super(controller);

        this.setPrefHeightOnly(480f);

        int index = controller.getIndex();
        cargoIconWidget = new SkillDetailsButton();
        cargoIconWidget.setSkillId(SkillKeys.docksCount.forIndex(index));
        cargoIconWidget.ignoreTooltipInfo(LegacyTooltip.Direction.DOWN);

        headerTable = new Table();

        Table bodyTable = new Table();

        contentTable.add(headerTable).width(1350f).growY();

        contentTable.add(bodyTable).grow();

        // Must follow the assignment of headerTable, because setupHeader adds its title labels to
        // that table.
        setupHeader();

        setupButtons();

        Table scrollTable = new Table();
        popupTable = new Table();

        skipDuration = GameApp.getServices().getGameData().getGameConfigData().getStationAdSkipTime() * (index + 1);

        scrollTable.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        // Stacking puts popupTable on top of the background table, so layout content is drawn over
        // the dialog background.
        bodyTable.stack(scrollTable, popupTable).grow();

        actionTable = new Table();
        rewardTable = new Table();


        statusTable = new Table();
        statusTable.left();

        materialsTable = new Table();
        timeTable = new Table();
        // Heading row for the transit view, placed above the material cards.
        com.badlogic.gdx.scenes.scene2d.ui.Label sendingLabel = LabelFactory.createFull(LocalizationKey.SENDING_ITEMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        sendingLabel.setAlignment(8);
        timeTable.add(sendingLabel).height(53f).growX();

        rewardTitleLabel = LabelFactory.createFull(LocalizationKey.COMMON_REWARD, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.OCHRE);

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY).setAlignment(1);


        cargoTable = new Table();
        cargoTable.top();
        cargoTable.pad(20f, 46f, 0f, 30f);
        com.badlogic.gdx.scenes.scene2d.ui.Label cargoSentLabel = LabelFactory.createFull(LocalizationKey.CARGO_SENT_TO_CITY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        cargoSentLabel.setAlignment(1);
        // The timer text uses timeMillis minus fraction, the same formula act uses for
        // remainingTime, so the shown time and the skip logic agree.
        TimerWidget<AnimatedBar> cargoTimer = new TimerWidget<AnimatedBar>(UiFactory.createDarkProgressPanel()) {
            @Override
            protected void onProgress(Measurable measurable) {
                setTimeText((int) (measurable.getTimeMillis() - measurable.getFraction()));
            }
        };
        // The bar follows the controller's cargo time provider, so it advances without any
        // per-frame work in this panel.
        cargoTimer.getBar().setTimer(controller.getCargoTimeProvider());
        cargoTable.add(cargoSentLabel).pad(60f, 5f, 12f, 0f).growX().row();
        cargoTable.add(cargoTimer).growX().height(52f).pad(39f, 20f, 0f, 50f);

        Image clockIcon = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);

        expressBox = new Image(SpriteFactory.getDrawable("ui-express-box"));
        expressBox.setScaling(Scaling.fit);


        // Opens the express info dialog with the shared click sound. This one image is moved
        // between the transit, progress and completed views.
        expressBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                GameApp.getServices().getDialogManager().showExpressInfoDialog();
            }
        });

        // Reward banner for the completed view, with two white congratulation lines stacked at its
        // top.
        cargoRewardImage = new TimedBackgroundGroup();

        cargoRewardImage.top();

        cargoRewardImage.setBackground(SpriteFactory.getDrawable("ui-cargo-reward-image"));

        com.badlogic.gdx.scenes.scene2d.ui.Label congratulationsLabel = LabelFactory.createFull(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        congratulationsLabel.setAlignment(16);
        com.badlogic.gdx.scenes.scene2d.ui.Label deliveredLabel = LabelFactory.createFull(LocalizationKey.CARGO_DELIVERED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        deliveredLabel.setAlignment(16);

        cargoRewardImage.justAdd(congratulationsLabel).growX().height(66f).pad(32f, 0f, 0f, 45f).row();
        cargoRewardImage.justAdd(deliveredLabel).growX().height(53f).pad(10f, 0f, 0f, 45f);


        // Small congratulations line that the completed view puts into statusTable.
        deliveredTable = new Table();
        com.badlogic.gdx.scenes.scene2d.ui.Label congratulationsLabel1 = LabelFactory.createFull(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        congratulationsLabel1.setAlignment(1);
        deliveredTable.add(congratulationsLabel1);
    }

    /**
     * Creates the action buttons and wires their clicks to controller calls, each posting the same
     * global audio event.
     */
    private void setupButtons() {
        noAdsButton = ButtonFactory.notificationInfoButton();
        if(GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
            onNoAdsOffer();
        }
        progressButton = ButtonFactory.sendButton();
        claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

        skipTimeButton = ButtonFactory.skipTimeButton("- " + TimeFormatter.formatClockAlways(skipDuration, true));
        // After a rewarded ad, onSkipPressed runs. The analytics reward type is taken from
        // freeSkip once, when this line runs, not at each press.
        skipTimeButton.showAdWithReward(this::onSkipPressed, VideoAdViewEvent.Goal.reduce_docks_cargo_time, freeSkip ? VideoAdViewEvent.Reward.reduce_time :  VideoAdViewEvent.Reward.finish_now, 0L);

        progressButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the cargo; the button only accepts touches when
                // refreshMaterialAvailability finds every contract material in stock.
                controller.setProgress();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                controller.claimReward();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        noAdsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                GameApp.getServices().getDialogManager().showExpressInfoDialog();
            }
        });

        // Its crystal price and whether it is affordable are set every frame by act while the line
        // is in PROGRESS.
        finishNowButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_FINISH_NOW);

        finishNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                super.clicked(event, x, y);
                controller.setFinishNowProcess();
            }
        });
    }

    /**
     * Puts the fixed express title and the controller's line name side by side at the top of the
     * header, each raised 50 units by a negative top pad.
     */
    private void setupHeader() {
        com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel1 = LabelFactory.createFull(LocalizationKey.EXPRESS, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        com.badlogic.gdx.scenes.scene2d.ui.Label titleLabel2 = LabelFactory.createText(controller.getName(), LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);

        titleLabel1.setAlignment(1);
        titleLabel2.setAlignment(1);

        headerTable.top();

        headerTable.add(titleLabel1).padTop(-50f);
        headerTable.add(titleLabel2).padLeft(10f).padTop(-50f);
    }

    /**
     * Example: with skipDuration 180 and 200 left, freeSkip is true and the title shows minus the
     * skip time; with 100 left it is false and the title asks to get it now, since a skip would
     * finish the delivery.
     */
    private void updateSkipState() {
        freeSkip = skipDuration <= remainingTime;
        if(!freeSkip) {
            skipTimeButton.setTitle(LocalizationKey.GET_NOW);
        } else {
            skipTimeButton.setTitle(LocalizationKey.COMMON_TEXT, "-" + TimeFormatter.formatClockAlways(skipDuration, true));
        }
    }

    /**
     * Works only in the START state. A material counts as available when warehouse stock is at
     * least the contract amount. The send button is enabled and opaque only if every material
     * passes, and otherwise is untouchable at half alpha. An empty material list leaves
     * allAvailable true, so sending is allowed.
     */
    private void refreshMaterialAvailability() {
        if (controller.getDocksLineUserData().state != TransportLineUserData.State.START) return;
        boolean allAvailable = true;
        for (var material : controller.getDocksLineUserData().contractData.materials) {
            boolean available = GameApp.getServices()
                    .getPlayerData()
                    .getWarehouse()
                    .getMaterialAmount(material.key) >= material.value;

            // A null default covers materials whose card has not been built yet; showTransitLayout
            // calls this before creating cards and then sets their availability itself.
            MaterialCard card = materialCards.get(material.key, null);
            if (card != null) {
                card.setAvailable(available);
            }

            allAvailable &= available;
        }
        if (allAvailable) {
            progressButton.setTouchable(Touchable.enabled);
            progressButton.getColor().a = 1;
        } else {
            progressButton.setTouchable(Touchable.disabled);
            progressButton.getColor().a = 0.5f;
        }
    }

    /**
     * The refill price is copied only when the card is first created, so a later change in the
     * controller's price does not reach cached cards.
     */
    private MaterialCard getOrCreateMaterialCard(String materialID) {
        if (!materialCards.containsKey(materialID)) {
            MaterialCard newCard = new MaterialCard(materialID);
            newCard.setRefillPrice(controller.getRefillPrice());
            materialCards.put(materialID, newCard);
        }
        return materialCards.get(materialID);
    }

    public void onNoAdsOffer() {

    }

    /**
     * All work here is limited to the PROGRESS state. The skip button is refreshed about once a
     * second, and the finish-now price is recomputed every frame from remainingTime.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (controller.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
            remainingTime = (long) (controller.getCargoTimeProvider().getTimeMillis() - controller.getCargoTimeProvider().getFraction());

            secondTimer += delta;
            // Half a frame of slack: with delta 0.016 this fires once the timer reaches 1.008.
            // Resetting to 0 afterwards drops the leftover fraction.
            if (secondTimer >= 1f + delta / 2) {
                secondlyAct();
                secondTimer = 0f;
            }


            // Crystal cost derived from remainingTime by RangeMath with factor 0.7, so it drops as
            // the delivery nears its end.
            int coins = RangeMath.toScaledBonusPercent(remainingTime, 0.7f);
            finishNowButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(coins));
            finishNowButton.setCoins(coins);
        }


    }

    /**
     * Reacts only in START, only for materials in the contract, and only once their card exists.
     * It then rechecks every material, because one arrival can complete the whole set.
     */
    public void onMaterialAdded(String materialID, int amount) {
        if (controller.getDocksLineUserData().state != TransportLineUserData.State.START) return;
        if (controller.getDocksLineUserData().contractData.materials.containsKey(materialID)) {
            if (materialCards.containsKey(materialID)) {
                refreshMaterialAvailability();
            }
        }
    }

    /**
     * Amount text tinted yellow-green when the controller reports a boosted reward and ochre
     * otherwise, with the color passed as a text argument.
     */
    public void refreshRewardAmount() {
        int rewardAmount = controller.getRewardAmount();
        Palette color = controller.isRewardBoosted() ?
                Palette.YELLOW_GREEN :
                Palette.OCHRE;

        amountLabel.setTextSource(LocalizationKey.COMMON_ITEMS_AMOUNT,
                NumberFormatter.formatAuto(rewardAmount),
                color.getColor().toString());
    }

    /**
     * Replaces the popup with the reward banner on the left and the express box above the claim
     * button on the right.
     */
    public void showCompletedLayout() {
        popupTable.clearChildren();

        statusTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();

        popupTable.pad(32f, 50f, 32f, 32f);

        statusTable.add(deliveredTable).growX();

        rewardTable.add(cargoRewardImage).size(724f, 378f);

        popupTable.add(rewardTable).grow().padRight(30f);

        // A fresh wrapper each time, because adding expressBox to it pulls the image out of
        // whatever table held it in an earlier view.
        Table expressBoxParent = new Table();
        expressBoxParent.add(expressBox).size(200f);
        actionTable.add(expressBoxParent).growX().padBottom(38).row();
        actionTable.add(claimButton).size(376f, 114f);

        popupTable.add(actionTable).growY();

        // Alpha is set to 0 before the actions so the button is never seen early. Clearing actions
        // keeps moveBy offsets from an unfinished earlier run from adding up.
        claimButton.getColor().a = 0f;
        claimButton.clearActions();
        // The button waits 0.2 s, jumps 100 down, waits 0.55 s more, then slides back up in 0.2 s
        // while fading in over 0.3 s.
        claimButton.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(0f, -100f, 0f),
                Actions.delay(0.55f),
                Actions.parallel(
                        Actions.moveBy(0, 100f, 0.2f, Interpolation.pow2),
                        Actions.fadeIn(0.3f)
                )
        ));

        cargoRewardImage.getColor().a = 0f;
        cargoRewardImage.clearActions();
        // The banner waits 0.2 s, jumps 200 left, then slides back in 0.2 s while fading in over
        // 0.3 s, so it appears before the claim button.
        cargoRewardImage.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(-200f, 0f, 0f),
                Actions.parallel(
                        Actions.moveBy(200f, 0f, 0.2f),
                        Actions.fadeIn(0.3f)
                )
        ));


    }

    public void showProgressLayout() {
        // Forces secondlyAct on the next PROGRESS frame, so the skip state is current as soon as
        // the view opens.
        secondTimer = 1f;

        popupTable.clearChildren();

        statusTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();

        popupTable.pad(32f, 50f, 32f, 32f);

        refreshRewardAmount();

        // Status row holds the reward title, express icon and amount; the cargo timer fills the
        // space below it, and the skip and finish-now buttons sit in the right column.
        statusTable.defaults().space(15f).spaceTop(0f).spaceBottom(0f);
        statusTable.add(rewardTitleLabel).height(66f);
        statusTable.add(expressBox).size(100f);
        statusTable.add(amountLabel);
        rewardTable.add(statusTable).growX().padBottom(0f).row();
        rewardTable.add(cargoTable).grow();

        popupTable.add(rewardTable).grow().padRight(30f);

        actionTable.bottom();
        actionTable.add(skipTimeButton).padBottom(43).size(376f, 142f).row();
        actionTable.add(finishNowButton).size(376f, 184f).padBottom(13);

        popupTable.add(actionTable).growY();

        statusTable.clearActions();
        statusTable.getColor().a = 0f;
        statusTable.addAction(Actions.fadeIn(0.2f));
        actionTable.getColor().a = 0f;
        actionTable.clearActions();
        actionTable.addAction(Actions.fadeIn(0.7f));

        cargoTable.getColor().a = 0f;
        cargoTable.clearActions();
        // Once the cargo timer has faded in, the skip title is set from the controller's remaining
        // time, before act's once-a-second update catches up.
        cargoTable.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.run(()->{ updateSkipButtonText(); })));
    }

    /**
     * Replaces only the popup content with a locked title, a lock icon and a required-level badge.
     * The other tables and the popup padding stay as the last view left them.
     */
    public void showLockedLayout(int requiredLevel) {
        popupTable.clearChildren();
        com.badlogic.gdx.scenes.scene2d.ui.Label lockedLabel = LabelFactory.createFull(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        lockedLabel.setAlignment(1);
        Image lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        Table levelTable = new Table();
        levelTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_50, NamedColor.BLACK));

        WrappingLabel label = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(1);

        label.setTextSource(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);

        levelTable.add(label).growX().pad(5f, 20f, 15f, 20f);

        popupTable.add(lockedLabel).growX().row();
        popupTable.add(lockIcon).width(56f).padTop(33f).padBottom(33f).row();
        popupTable.add(levelTable);

    }

    /**
     * Rebuilds the material-gathering view. The availability check runs first, so cached cards and
     * the send button are up to date before layout.
     */
    public void showTransitLayout() {
        refreshMaterialAvailability();

        popupTable.clearChildren();

        statusTable.clearChildren();
        rewardTable.clearChildren();
        actionTable.clearChildren();
        materialsTable.clearChildren();

        popupTable.pad(32f, 50f, 32f, 32f);

        refreshRewardAmount();

        // The send button shows the full cargo duration, cast to int.
        progressButton.setTime((int) controller.getCargoDuration());

        statusTable.defaults().space(15f).spaceTop(0f).spaceBottom(0f);
        statusTable.add(rewardTitleLabel).height(66f);
        statusTable.add(expressBox).size(100f);
        statusTable.add(amountLabel);
        statusTable.add(noAdsButton).size(68f);
        rewardTable.add(statusTable).growX().padBottom(20f).row();
        rewardTable.add(timeTable).growX().padBottom(13f).row();
        rewardTable.add(materialsTable).grow();

        materialsTable.defaults().space(0f, 26f, 0f, 26f);

        popupTable.add(rewardTable).grow().padRight(30f);

        // Clears any state the skip button kept from an earlier delivery before a new one can
        // start.
        skipTimeButton.reset();

        actionTable.add(progressButton).size(376f, 186f).expandY().bottom().padBottom(13f);

        popupTable.add(actionTable).growY();

        // Each contract material gets its card, its required amount and its stock check, in
        // contract order.
        for (var mat : controller.getDocksLineUserData().contractData.materials) {
            MaterialCard card = getOrCreateMaterialCard(mat.key);
            card.setRequiredAmount(mat.value);

            MaterialCard cardSelf = materialCards.get(mat.key);
            boolean hasEnough = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(mat.key) >= mat.value;
            cardSelf.setAvailable(hasEnough);

            materialsTable.add(card);
        }

        // pad the row up to three slots with placeholder cards
        for (int i = controller.getDocksLineUserData().contractData.materials.size; i < 3; i++) {
            // A card whose ID resolves to no material has no count label, so placeholders must
            // never get setRequiredAmount or setAvailable.
            MaterialCard emptyCard = getOrCreateMaterialCard("empty");
            // Uncached at once, so the next placeholder is a new card: an actor sits in one cell only.
            materialCards.remove("empty");
            materialsTable.add(emptyCard);
        }

        statusTable.clearActions();
        // After 0.2 s the row is hidden and moved 200 right at once, then fades in while sliding
        // back over 0.2 s.
        statusTable.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(Actions.alpha(0f), Actions.moveBy(200f, 0, 0)),
                Actions.parallel(Actions.fadeIn(0.2f), Actions.moveBy(-200f, 0, 0.2f, Interpolation.pow2))
        ));

        timeTable.clearActions();
        timeTable.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(Actions.alpha(0f), Actions.moveBy(0, -50f, 0)),
                Actions.parallel(Actions.fadeIn(0.2f), Actions.moveBy(0, 50f, 0.2f, Interpolation.pow2))
        ));

        actionTable.clearActions();
        actionTable.getColor().a = 0f;
        // Hidden at once; after 0.2 s it is placed 100 higher and slides down into place while
        // fading in.
        actionTable.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(Actions.moveBy(0, 100f, 0f)),
                Actions.parallel(Actions.moveBy(0, -100f, 0.2f, Interpolation.pow2), Actions.fadeIn(0.2f))
        ));

        // Staggered fade-in: the card at position i waits i times 0.1 s, so with three cards they
        // start at 0.1, 0.2 and 0.3 s and each takes 0.15 s.
        int i = 1;
        for(Actor materialCard : materialsTable.getChildren()) {
            materialCard.clearActions();
            materialCard.getColor().a = 0f;
            materialCard.addAction(Actions.sequence(Actions.delay(i * 0.1f), Actions.fadeIn(0.15f)));
            i++;
        }

    }

    /**
     * Ad reward callback. With freeSkip it removes skipDuration through the controller; otherwise
     * it asks the controller to finish for free. Setting secondTimer to 1 refreshes the skip state
     * on the next frame.
     */
    private void onSkipPressed() {
        if(freeSkip) {
            skipTimeNow();
        } else {
            controller.finishNowForFree();
        }

        secondTimer = 1f;
    }


    /**
     * Same title rule as updateSkipState, but it reads the controller's remaining time and needs
     * no freeSkip. Equality still shows the timed title.
     */
    private void updateSkipButtonText() {
        if (controller.getRemainingTime() < skipDuration) {
            skipTimeButton.setTitle(LocalizationKey.GET_NOW);
        } else {
            skipTimeButton.setTitle(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatClockAlways(skipDuration, true));
        }

    }

    private void skipTimeNow() {
        controller.skipTime(skipDuration);
    }

    /**
     * Once-a-second hook called from act, which resets its timer right after.
     */
    private void secondlyAct() {
        updateSkipState();
    }



    /**
     * One contract material: an icon, a bottom count strip and a free-floating check or attention
     * icon. A click while stock is below requiredAmount opens the refill dialog.
     */
    public static class MaterialCard extends TimedBackgroundGroup implements UiColors {

        private int requiredAmount;
        private int refillPrice;
        private final TimedBackgroundGroup highlightTable;
        private WrappingLabel countLabel;
        private final Image checkIcon;

        public MaterialCard(final String materialID) {
            this.setPrefSize(218f, 186f);

            this.setTouchable(Touchable.enabled);

            this.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));

            highlightTable = new TimedBackgroundGroup();

            Table innerStack = new Table();

            Table countTable = new Table();
            countTable.bottom();

            // When the ID resolves to no material, the card keeps only its background and the
            // check icon, which is how placeholder slots look.
            final MaterialData material = GameApp.getServices().getGameData().getMaterialByID(materialID);
            if(material != null) {
                Image image = new Image(MaterialIconCache.getIcon(material));
                image.setScaling(Scaling.fit);
                innerStack.top();
                innerStack.add(image).size(82f).padTop(34f);


                countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
                countLabel.setAlignment(1);

                highlightTable.justAdd(countLabel).grow();

                countTable.add(highlightTable).height(60f).growX();

            }

            this.stack(innerStack, countTable).grow();

            checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
            checkIcon.setScaling(Scaling.fit);

            checkIcon.setWidth(70f);
            // Added with addActor, not through the table, so it floats at the top-left corner of
            // the card's preferred size, outside the stack layout.
            checkIcon.setPosition(5f, getPrefHeight() - checkIcon.getHeight());

            addActor(checkIcon);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float _x, float _y) {
                    super.clicked(event, _x, _y);

                    // Stock is read at click time, so the dialog opens even if the card's shown
                    // availability is stale.
                    int amountInProgress = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialID);
                    if(amountInProgress < requiredAmount) {
                        GameApp.getServices().getDialogManager().showMaterialRefillDialog(
                                material,
                                requiredAmount,
                                refillPrice,
                                VideoAdViewEvent.Goal.docks_cargo_refill,
                                Origin.docks_cargo
                        );
                    }

                    // Cancelling stops the click from spreading to actors behind the card.
                    event.cancel();
                }
            });
        }

        public void setRequiredAmount(int amount) {
            this.requiredAmount = amount;
            // Shows the amount through NumberFormatter with a digit argument of 4 and stores it
            // for the refill check.
            countLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithDigits(amount, 4));
        }


        /**
         * Green background, check icon and white count when available; tinted translucent
         * background, attention icon, yellow strip and burnt-sienna count when not.
         */
        public void setAvailable(boolean available) {
            if (available) {
                setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MEDIUM_SEA_GREEN));
                checkIcon.setDrawable(SpriteFactory.getDrawable("ui-check-icon"));
                highlightTable.setBackground((Drawable) null);
                countLabel.setColor(white);
            } else {
                setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_70, NamedColor.CORNFLOWER));
                checkIcon.setDrawable(SpriteFactory.getDrawable("ui-attention-icon"));
                highlightTable.setBackground(SpriteFactory.getDrawable("ui-main-yellow-button"));
                countLabel.setColor(burntSienna);
            }
        }

        public void setRefillPrice(int price) {
            refillPrice = price;
        }
    }
}
