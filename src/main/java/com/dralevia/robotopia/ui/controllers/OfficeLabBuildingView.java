/*
 * Draws one office lab building panel and switches it among a locked-by-level view, an
 * unlock-for-coins view, an idle view that offers to start paper making, an in-progress view with
 * a timer, and a ready-to-claim view. Each show method rebuilds the shared tables, usually through
 * managerSetup and then buildStatusLayout, and then fills actionTable with that state's buttons.
 * Clicks on the buttons and the manager card are forwarded to the controller. The view keeps only
 * display state: cached prices, the crystal cost of finishing, and the progress source that act
 * polls every frame. Coin and crystal change handlers re-check whether the player can afford each
 * button.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;
import app.ui.buttons.GemIconButton;
import app.manager.ui.ManagerSlotCard;
import ui.bars.ProgressBase;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;

import java.util.HashSet;
import java.util.Set;

public class OfficeLabBuildingView extends ControllerPanel<OfficeLabBuildingController> {

    private final LocalizationKey labKey;

    private Table rarityTable;

    /**
     * Baseline chance per rarity, from 0 to 1. buildRarityRows and resetRarityLabels both read it,
     * so it decides which rows exist and what the labels return to.
     */
    private final ObjectMap<Rarity, Float> rarityChances;
    private final Table masterPanel;
    private final Table actionTable;
    private final Table statusTable;
    private final Table durationTable;
    private final WrappingLabel titleLabel;
    private final Table lockTable;
    private final ManagerSlotCard masterCard;
    private final WrappingLabel remainingTimeLabel;
    private final CountdownButton reduceTimeButton;
    private final CoinIconButton unlockLabButton;
    private final CoinIconButton startPaperButton;

    /**
     * Bound to the current progress source in showProgress, then placed in durationTable under the
     * remaining-time label.
     */
    private final ProgressBase progressWidget;

    private final Image licensesBox;

    private final GemIconButton finishNowButton;
    private final LabeledButton claimButton;

    /**
     * Read once from game config at construction. It is both the amount the ad button subtracts
     * and the threshold in updateReduceTimeState.
     */
    private final int skipTime = GameApp.getServices().getGameData().getGameConfigData().getOfficeLabSkipTime();
    /**
     * True while at least skipTime is left, so the ad reward subtracts time. When false, the same
     * button finishes the job for free.
     */
    private boolean reduceTimeAvailable = true;

    /**
     * Whole seconds left, refreshed from progressSource on every act while a job runs.
     */
    private int remainingTime;
    /**
     * Coin price cached by showOpenPocket for onCoinsChange. It stays 0 until that method has run
     * once.
     */
    private int paperMakingPrice;
    /**
     * Crystal cost last computed in act, reused by onCrystalsChange so it needs no progress
     * source.
     */
    private int finishNowCrystals;
    /**
     * Filled by buildRarityRows with one label per rarity key. The update and reset methods look
     * labels up here, so they expect the same keys.
     */
    private final ObjectMap<Rarity, WrappingLabel> rarityLabels = new ObjectMap<>();

    public OfficeLabBuildingView(OfficeLabBuildingController controller, LocalizationKey labKey, ObjectMap<Rarity, Float> rarityChances) {
        super(controller);
        this.rarityChances = rarityChances;
        this.labKey = labKey;
        // Only the preferred height is fixed; the width is left to the parent layout.
        setPrefHeightOnly(470f);

        Table bg = new Table();
        masterPanel = new Table();
        actionTable = new Table();
        statusTable = new Table();
        durationTable = new Table();

        bg.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        // The background and masterPanel are stacked, so every state's content draws over the same
        // dialog background.
        contentTable.stack(bg, masterPanel).grow();
        titleLabel = LabelFactory.createFull(labKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);

        lockTable = new Table();
        masterCard = new ManagerSlotCard();
        // Must run after masterCard, lockTable and titleLabel are assigned, because managerSetup
        // lays out all three.
        managerSetup();

        LabelFactory.create(LabelFactory.FontSize.SIZE_60, Palette.DEEP_CARROT_ORANGE_LIGHT).setAlignment(1);

        remainingTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.MEDIUM_SEA_GREEN);
        remainingTimeLabel.setAlignment(1);

        // The label shows the skip amount as a clock string prefixed with a minus sign.
        // updateReduceTimeState rewrites it once less than skipTime remains.
        reduceTimeButton = ButtonFactory.argsButton(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatClockAlways(skipTime, true));

        // The reward argument is evaluated here, at construction, while reduceTimeAvailable still
        // has its initial true value. The callback reduceTime reads the flag again when the reward
        // is granted.
        reduceTimeButton.showAdWithReward(() -> reduceTime(controller), VideoAdViewEvent.Goal.reduce_office_time,
                reduceTimeAvailable ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0L);

        unlockLabButton = ButtonFactory.blueLabelButton(LocalizationKey.OFFICE_UNLOCK_LAB);

        // Affordability is checked now and again in onCoinsChange, against the controller's
        // current unlock price each time.
        unlockLabButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        unlockLabButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                controller.unlockLab();

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        startPaperButton = ButtonFactory.blueLabelButton(LocalizationKey.COMMON_START);

        // Uses the controller's price here. Later coin changes compare against paperMakingPrice as
        // set by showOpenPocket.
        startPaperButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getPaperMakingPrice()));
        startPaperButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);

                controller.startPaperMaking();
            }
        });

        progressWidget = UiFactory.createDarkProgressPanel();

        // Assigned through a local so the listener below can be attached before the field is used
        // anywhere else.
        GemIconButton finishNowButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_FINISH_NOW);
        this.finishNowButton = finishNowButton;
        finishNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                controller.finishPaperMaging();
            }
        });

        claimButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                // The reward dialog is built from the claim item id as it stands before
                // controller.claimItem runs.
                OfficePaperData item = GameApp.getServices().getGameData().getOfficePaperByID(controller.getClaimItemId());
                GameApp.getServices().getDialogManager().showPaperReward(item);

                controller.claimItem();
            }
        });

        masterCard.setTouchable(Touchable.enabled);

        // Passed unchanged to the master selection dialog together with this lab's id and index.
        Set<String> offices = new HashSet<>();
        offices.add("office");
        // Registers the card with the interaction manager before the click listener is attached.
        GameApp.getServices().getInteractionManager().registerClickableUIElement(masterCard);
        masterCard.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                // A manager cannot be changed while paper making is in progress. The click only
                // shows a message and stops there.
                if(controller.getState() == OfficeLabBuildingController.LabState.PROGRESS) {
                    GameApp.getServices().getDialogManager().showMessage(LocalizationKey.OFFICE_MANAGER_CANT_REASSIGN);
                    return;
                }

                StringEntryListener listener = new StringEntryListener() {
                    @Override
                    public void updateEntry(String managerData) {
                        // Upgrades happen only when the player data allows it. Otherwise the entry
                        // is ignored without feedback.
                        if(GameApp.getServices().getPlayerData().canUpgradeMaster(managerData)) {
                            GameApp.getServices().getPlayerData().upgradeMasterLevel(managerData);
                        }
                    }

                    @Override
                    public void remove(String managerID) {
                        // After the controller drops the manager, the card is redrawn so it shows
                        // no manager.
                        controller.removeMaster(managerID);
                        refreshMaster();
                    }

                    @Override
                    public void addEntry(String managerID) {
                        controller.addMaster(managerID);
                    }
                };

                GameApp.getServices().getDialogManager().showMasterSelection(listener, controller.getMasterID(), offices, controller.getID(), controller.labIndex);
            }
        });

        // Fills the card with the controller's current manager, or with none.
        refreshMaster();
        // The rarity rows are built once here; later layouts re-parent the same rarityTable.
        buildRarityRows();

        // Created last. buildStatusLayout(true) adds it, and that layout only runs from the show
        // methods after construction.
        licensesBox = new Image(SpriteFactory.getDrawable("ui-licenses-box"));
    }

    /**
     * Clears the four shared tables and rebuilds the base layout: the manager card on the left,
     * and lockTable on the right holding statusTable and a 340-wide actionTable. Every show method
     * except showLockedLevel starts here, so leftover widgets from the previous state never stay
     * in place.
     */
    private void managerSetup() {
        masterPanel.clearChildren();
        lockTable.clearChildren();
        statusTable.clearChildren();
        actionTable.clearChildren();

        masterPanel.add(masterCard).size(272f, 382f).pad(29f, 26f, 29f, 0f).left();
        masterPanel.add(lockTable).grow().pad(29f, 23f, 29f, 57f);

        lockTable.add(statusTable).grow();
        lockTable.add(actionTable).growY().width(340f).padRight(30f);

        // Each action added later in a state fills the width and gets a 160-high row.
        actionTable.defaults().growX().height(160f).expand();

        refreshMaster();

        statusTable.top().left();
        // buildStatusLayout clears statusTable afterwards, so this title remains only when no
        // status layout follows.
        statusTable.add(titleLabel).growX().padTop(30f);
    }

    /**
     * Builds one icon-and-label row per rarity in rarityChances, in ascending level order. Each
     * label is stored in rarityLabels.
     */
    private void buildRarityRows() {
        rarityTable = new Table();

        rarityTable.left();

        Array<Rarity> keys = rarityChances.keys().toArray();
        // Rows are ordered by ascending getLevel().
        keys.sort((o1, o2) -> compareRarity(o1, o2));

        for (Rarity r : keys) {
            Image icon = new Image(SpriteFactory.getDrawable(r.getIconName()));
            icon.setScaling(Scaling.fit);

            float val = rarityChances.get(r);
            // Truncates instead of rounding. A chance of 0.125 shows 12 here, but
            // updateRarityLabels rounds the same value to 13.
            int percentage = (int) (val * 100f);
            WrappingLabel lb = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
            // Only COMMON, RARE and EPIC get a text source. Any other rarity key gets a row whose
            // label has no text.
            switch (r) {
                case COMMON: lb.setTextSource(LocalizationKey.RARITY_COMMON_PERCENTAGE, percentage); break;
                case RARE: lb.setTextSource(LocalizationKey.RARITY_RARE_PERCENTAGE, percentage); break;
                case EPIC: lb.setTextSource(LocalizationKey.RARITY_EPIC_PERCENTAGE, percentage); break;
            }

            // Uses libGDX Align bits: 10 is top plus left, so the text hugs the top-left of its
            // cell.
            lb.setAlignment(10);
            lb.setWrap(true);

            rarityTable.add(icon).size(40f).bottom().padRight(5f);
            rarityTable.add(lb).growX().top().row();

            rarityLabels.put(r, lb);
         }
    }

    /**
     * Rebuilds statusTable with a fresh title. With showDuration, it shows the licenses box and
     * the rarity chances side by side, and below them the job duration from the controller.
     * Without it, it shows a lab info text above the rarity chances. rarityTable moves into the
     * new right pane each time, which takes it out of its previous parent.
     */
    private void buildStatusLayout(boolean showDuration) {
        WrappingLabel title = LabelFactory.createFull(labKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        title.setWrap(true);

        statusTable.clearChildren();
        Table rightPane = new Table();
        statusTable.add(title).top().padTop(47f).growX().colspan(2).row();
        if (showDuration) {
            statusTable.add(licensesBox).size(140f);
            statusTable.add(rightPane).growX().height(185f).padTop(20f).row();
            rightPane.add(rarityTable).grow();
            statusTable.add(durationTable).colspan(2).grow();
            // Cleared again so the duration label replaces whatever an earlier state left there.
            // Callers may clear and refill it once more afterwards.
            durationTable.clearChildren();


            WrappingLabel duration = LabelFactory.createFull(LocalizationKey.OFFICE_DURATION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
                    Palette.DARK_SLATE_GRAY, TimeFormatter.formatShort((int) controller.getDuration()));
            duration.setWrap(true);

            durationTable.add(duration).growX();
        } else {
            statusTable.add(rightPane).grow().padTop(20f).row();
            Label lbl = LabelFactory.createFull(LocalizationKey.LAB_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, labKey);
            lbl.setWrap(true);
            // A zero preferred width together with growX lets the wrapping label take its width
            // from the pane rather than from its text length.
            rightPane.add(lbl).growX().width(0f).row();
            rightPane.add(rarityTable).grow();
        }
    }

    /**
     * Switches the ad button between its two uses. For example, with skipTime 300 and
     * remainingTime 120 the flag becomes false and the title becomes the get-now text, so the next
     * reward finishes the job instead of subtracting time.
     */
    private void updateReduceTimeState() {
        reduceTimeAvailable = skipTime <= remainingTime;
        if (reduceTimeAvailable) {
            reduceTimeButton.setTitle(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatClockAlways(skipTime, true));
        } else {
            reduceTimeButton.setTitle(LocalizationKey.GET_NOW);
        }
    }

    private void reduceTime(OfficeLabBuildingController controller) {
        if (reduceTimeAvailable) {
            skipTimeOnController();
        } else {
            controller.finishNowForFree();
        }

        // Setting the timer to 1 makes the next act call secondlyAct at once, so the button title
        // reflects the new remaining time without a one-second lag.
        secondlyTimer = 1;
    }

    private float secondlyTimer = 1f;
    @Override
    public void act(float delta) {
        super.act(delta);

        if (progressSource != null) {
            remainingTime = (int) progressSource.getFraction();

            // refresh the reduce-time state about once per second
            secondlyTimer += delta;
            // The threshold is half a frame above one second, so a timer primed to 1 still fires
            // on the first frame. For example, with delta 0.016 the timer reaches 1.016, which is
            // at least 1.008.
            if (secondlyTimer >= 1f + delta / 2f) {
                secondlyAct();
                secondlyTimer = 0f;
            }

            // The crystal cost is recomputed every frame from the progress value and kept in
            // finishNowCrystals for onCrystalsChange.
            int neededCrystals = finishNowCrystals = RangeMath.toBonusPercent((long) progressSource.getFraction());
            finishNowButton.setCoins(neededCrystals);
            finishNowButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(finishNowCrystals));

            remainingTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways(remainingTime, true));
        }
    }

    /**
     * Loads the manager's data by id when the controller has a manager; otherwise the card is
     * cleared with null.
     */
    public void refreshMaster() {
        if(controller.hasMaster()) {
            MasterData masterData = GameApp.getServices().getGameData().getMasterByID(controller.getMasterID());
            masterCard.setManager(masterData);
        } else {
            masterCard.setManager(null);
        }
    }

    /**
     * Shows new chances against the baselines. Every key in changed must also be in original and
     * in rarityLabels. For example, original 0.25 and changed 0.30 give previous 25, current 30
     * and difference 5, so the label shows "25 (+5)". With no gain it shows just "30".
     */
    public void updateRarityLabels(ObjectMap<Rarity, Float> changed, ObjectMap<Rarity, Float> original) {
        for (ObjectMap.Entry<Rarity, Float> entry : changed) {
            int previousValue = Math.round(original.get(entry.key) * 100);
            int currentValue = Math.round(entry.value * 100);
            int difference = currentValue - previousValue;
            String text = String.valueOf(currentValue);

            if (difference > 0) {
                text = (previousValue + " (+" + difference + ")");
            }

            switch (entry.key) {
                case COMMON:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_COMMON_PERCENTAGE, text);
                    break;

                case RARE:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_RARE_PERCENTAGE, text);
                    // Only the RARE label is recolored, and it is recolored whether or not its
                    // value rose. resetRarityLabels restores the color.
                    rarityLabels.get(entry.key).setColor(Palette.PASTEL_GREEN.getColor());


                    break;

                case EPIC:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_EPIC_PERCENTAGE, text);

                    break;
            }
        }
    }

    /**
     * Restores every label to its truncated baseline percentage and the default dark color,
     * undoing updateRarityLabels.
     */
    public void resetRarityLabels() {
        for (ObjectMap.Entry<Rarity, Float> entry : rarityChances) {
            int percentage = (int) (entry.value * 100f);

            switch (entry.key) {
                case COMMON:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_COMMON_PERCENTAGE, percentage);
                    rarityLabels.get(entry.key).setColor(Palette.DARK_SLATE_GRAY.getColor());
                    break;

                case RARE:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_RARE_PERCENTAGE, percentage);
                    rarityLabels.get(entry.key).setColor(Palette.DARK_SLATE_GRAY.getColor());
                    break;

                case EPIC:
                    rarityLabels.get(entry.key).setTextSource(LocalizationKey.RARITY_EPIC_PERCENTAGE, percentage);
                    rarityLabels.get(entry.key).setColor(Palette.DARK_SLATE_GRAY.getColor());
                    break;
            }
        }
    }

    public void showPocketReady(String itemId) {
        // Clearing the source stops act from updating the timer, the crystal cost and the finish
        // button.
        progressSource = null;
        managerSetup();
        buildStatusLayout(true);

        // Drops the duration text that buildStatusLayout just added, so only the ready text and
        // the claim button remain.
        durationTable.clearChildren();
        Label readyLabel = LabelFactory.createFull(LocalizationKey.POCKET_READY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        readyLabel.setAlignment(1);
        readyLabel.setWrap(true);

        actionTable.add(readyLabel).row();
        actionTable.add(claimButton);
    }

    /**
     * Replaces the whole panel with just lockTable, without the manager card. It does not call
     * managerSetup, so statusTable and actionTable are not shown.
     */
    public void showLockedLevel(int levelRequired) {
        masterPanel.clearChildren();
        masterPanel.add(lockTable).grow();
        lockTable.clearChildren();

        Image imgLock = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        imgLock.setScaling(Scaling.fit);

        Table cmpBg = new Table();
        // The required-level text sits on an 80% opaque tinted square.
        cmpBg.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_80, NamedColor.BURNT_SIENNA));
        Label lbTxt = LabelFactory.createFull(LocalizationKey.COMMON_REQUIRED_LEVEL, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE, levelRequired);
        lbTxt.setAlignment(1);
        cmpBg.add(lbTxt).growX().pad(5f, 20f, 5f, 20f);

        lockTable.add(imgLock).width(56f).padTop(0f).padBottom(20f).expand().row();
        lockTable.add(cmpBg).padBottom(50f).expand();
    }

    public void onCoinsChange(CoinsChangeEvent event) {
        unlockLabButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        // Uses the cached price from showOpenPocket rather than asking the controller.
        startPaperButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(paperMakingPrice));
    }

    public void onCrystalsChange(CrystalsChangeEvent event) {
        finishNowButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(finishNowCrystals));
    }

    private Measurable progressSource;

    /**
     * Sets the view up for a running job. It stores the source for act, binds the progress bar,
     * shows the ad and finish buttons, and puts the clock and bar where the duration text was.
     */
    public void showProgress(Measurable progressSource) {
        // Primed so the first act after this call refreshes the reduce-time button at once.
        secondlyTimer = 1f;
        reduceTimeButton.setTouchable(Touchable.enabled);

        // The rewarded video starts loading as soon as the in-progress view opens, ahead of any
        // tap on the ad button.
        GameApp.getServices().getRewardedVideo().load();

        this.progressSource = progressSource;
        progressWidget.setTimer(progressSource);
        managerSetup();

        buildStatusLayout(true);
        actionTable.add(reduceTimeButton).row();

        durationTable.clearChildren();
        durationTable.add(remainingTimeLabel).growX().padBottom(5f).row();
        durationTable.add(progressWidget).height(26f).growX().padBottom(30f).padRight(30f);

        actionTable.add(finishNowButton);

        reduceTimeButton.clearActions();
        // The button starts fully transparent, waits 0.2 s, then fades in over 0.3 s. clearActions
        // keeps an earlier fade from overlapping.
        reduceTimeButton.getColor().a = 0f;
        reduceTimeButton.addAction(Actions.sequence(
                Actions.delay(.2f),
                Actions.fadeIn(.3f, Interpolation.fade)
        ));
    }

    public void showOpenPocket(int remainingTimeSec, int coinsNeeded) {
        // Cached before the layout is built, so onCoinsChange can re-check this price later.
        paperMakingPrice = coinsNeeded;
        managerSetup();
        reduceTimeButton.reset();
        buildStatusLayout(true);
        Label readyLabel = LabelFactory.createFull(LocalizationKey.OPEN_POCKET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        readyLabel.setAlignment(1);
        readyLabel.setWrap(true);
        actionTable.add(readyLabel).row();
        actionTable.add(startPaperButton);
        startPaperButton.setCoins(coinsNeeded);
        remainingTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways(remainingTimeSec, true));
        startPaperButton.clearActions();
        // After a 0.2 s delay, the button jumps 40 units down and turns transparent instantly. It
        // then slides back up and fades in together over 0.3 s, ending at its laid-out position.
        startPaperButton.addAction(Actions.sequence(Actions.delay(.2f),
                Actions.parallel(Actions.moveBy(0f, -40f, 0f), Actions.fadeOut(0)),
                Actions.parallel(Actions.moveBy(0f, 40f, 0.3f, Interpolation.pow2), Actions.fadeIn(0.3f, Interpolation.pow2))));
    }

    public void showUnlockButton(int coinsNeeded) {
        managerSetup();
        // managerSetup is still called first to clear and refill the shared tables, but the
        // manager card is then dropped and lockTable is shifted right by 100.
        masterPanel.clearChildren();
        masterPanel.add(lockTable).grow().padLeft(100);
        unlockLabButton.setCoins(coinsNeeded);
        buildStatusLayout(false);
        actionTable.add(unlockLabButton).bottom().padBottom(30);
    }

    /**
     * Subtracting levels gives a negative, zero or positive result, so rarities sort from lowest
     * to highest level.
     */
    private static int compareRarity(Rarity rarity, Rarity t1) {
        return rarity.getLevel() - t1.getLevel();
    }

    private void skipTimeOnController() {
        // Always subtracts the full configured skipTime. updateReduceTimeState keeps this path for
        // when at least that much time is left.
        controller.skipTime(skipTime);
    }

    private void secondlyAct() {
        updateReduceTimeState();
    }
}
