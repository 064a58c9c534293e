/*
 * Implements a full-screen dialog that starts or extends a timed boost on every crafting building
 * and every mine area at once, either after a video ad or through a one-off free button. Each
 * frame, act reads the longest remaining boost timer across all of them and feeds it to the inner
 * BoostPane, which shows the progress bar, the time left and the next increment from
 * getNextDuration. Both the ad callback and the free button lead to boostAll, which applies that
 * increment, saves, and either leaves the dialog to show the buildings (first boost) or plays a
 * pop animation (extension). The free flag set through setFree is read only in show, so setFree
 * must be called before show.
 */
package com.dralevia.robotopia.ui.dialogs.custom;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.AnimatedBackgroundDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.bars.AnimatedBar;

public class BoostDialog extends AnimatedBackgroundDialog implements IObserver {

    private BoostPane boostPane;
    private JoinNowPane vipPane;

    /**
     * Kept so invalidateVIPStatus can change the top padding of the boost pane after layout has
     * been built.
     */
    private Cell<BoostPane> boostPaneCell;

    /**
     * Reused by getCraftingTimeLeft: it is cleared and refilled on every call, so it holds only
     * the controllers found at the last query.
     */
    private Array<RecipeBuildingController> buildings = new Array<>();

    private static final String CRAFTING_BOOST = "crafting_boost";
    private static final String RAW_BOOST = "raw_boost";
    /**
     * 7200 seconds; used as the clamp in getNextDuration, as the limit passed to
     * startOrExtendBoost and as the progress bar's maximum.
     */
    private static final float MAX_TIME = 60 * 120; // 2 hours

    protected CountdownButton videoAdButton;
    private ActionButton freeButton;
    private boolean isFree;

    public BoostDialog() {
        EventManager.getInstance().registerObserver(this);
        decorTransparency = 0.05f;
        this.backgroundDrawable = SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.WHITE);
        this.colorInside.set(Color.valueOf("#613696"));
        this.colorOutside.set(Color.valueOf("#542c85"));

        build();
    }

    /**
     * Scales the pane content to 1.05 over 0.2 s, then back to 1 over 0.1 s, before the final run
     * step. Transform is enabled only for the animation because scaling around the centre needs
     * it; the run step turns it back off. Clearing earlier actions first keeps repeated extensions
     * from stacking scale actions.
     */
    private void animatePane() {
        boostPane.getContent().clearActions();
        boostPane.getContent().setTransform(true);
        boostPane.getContent().setOrigin(Align.center);
        boostPane.getContent().addAction(
                Actions.sequence(
                        Actions.scaleTo(1.05f, 1.05f, 0.2f, Interpolation.pow2Out),
                        Actions.scaleTo(1f, 1f, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                boostPane.setTransform(false);
                                boostPane.getContent().setTransform(false);
                                // The fling animation plays once and the idle "animation" loop is
                                // queued to start after its duration, so a robot skeleton without
                                // a fling animation stays on its current loop.
                                if(boostPane.robotActor.hasAnimation("fling")) {
                                    boostPane.robotActor.setSkin("fling", false);
                                    float duration = boostPane.robotActor.getAnimationDuration("fling");
                                    boostPane.robotActor.addAnimation("animation", duration);
                                }
                            }
                        })
                )
        );
    }

    private void build() {
        // The 170 top padding matches the value invalidateVIPStatus restores when the VIP pane is
        // shown; it switches to 390 when that pane is hidden.
        boostPaneCell = add(boostPane = new BoostPane(LocalizationKey.BOOST_ALL_BUIDLINGS)).width(600).padTop(170);
        row();

        add(vipPane = new JoinNowPane()).width(1500).padTop(80);

        // The close button is added as a free actor rather than a table cell, so its position is
        // set by hand in act.
        closeButton = ButtonFactory.closeButton();
        GameApp.getServices().getInteractionManager().registerClickableUIElement(closeButton);
        closeButton.pack();
        addActor(closeButton);

        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Plays a global UI audio event before hiding, the same event the join-now button
                // posts.
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                hide();
            }
        });
    }

    /**
     * Reads the current remaining time before boosting, because afterwards it would always be
     * positive. With no boost running (time 0) every timer gets 300 seconds and the dialog closes
     * and navigates to the buildings; with a running boost the increment comes from
     * getNextDuration and the dialog stays open with a pop animation.
     */
    private void boostAll () {

        float time = getAllTimeLeft();
        int newDuration = getNextDuration((int) time);

        boolean needGoUp = true;
        if(time > 0) {
            needGoUp = false;
        }

        boostCrafting(newDuration);
        boostRaws(newDuration);
        // save is followed by forceSave so the new boost timers are written at once.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
        // Re-arms the video ad button so another ad can be watched for a further extension.
        boostPane.bindVideoAd();
        boostPane.refreshRobot();

        invalidateButtonText();

        if (needGoUp) {
            hide();
            // Computed before navigation so the camera targets the vertical centre of the crafting
            // building's renderer.
            final float targetY = GameApp.getServices().getCraftingController().getRenderer().getY() + GameApp.getServices().getCraftingController().getRenderer().getHeight2()/2f;
            // goUp takes the scroll as a callback to run after navigating; when it returns false
            // the callback is not relied upon and the scroll is started at once instead.
            if (!GameApp.getServices().getNavigationManager().goUp(new Runnable() {
                @Override
                public void run() {
                    GameApp.getServices().getCameraController().scrollTo(targetY, 0.5f);
                }
            })) {
                // Scroll directly when goUp returns false
                GameApp.getServices().getCameraController().scrollTo(targetY, 0.5f);
            }
        } else {
            animatePane();
        }

    }

    /**
     * Up to three recipe buildings can be boosted; any controller the services return as null is
     * skipped, so a building not yet present gets no boost.
     */
    private void boostCrafting (int time) {
        Array<RecipeBuildingController> controllers = new Array<>();
        if(GameApp.getServices().getSmeltingController() != null) controllers.add(GameApp.getServices().getSmeltingController());
        if(GameApp.getServices().getCraftingController() != null) controllers.add(GameApp.getServices().getCraftingController());
        if(GameApp.getServices().getMakeryController() != null) controllers.add(GameApp.getServices().getMakeryController());

        for (RecipeBuildingController controller : controllers) {
            controller.startOrExtendBoost(CRAFTING_BOOST, time, MAX_TIME);
        }
    }

    /**
     * Applies the same duration to every mine area in the game screen's map, under a key separate
     * from the crafting boost.
     */
    private void boostRaws (int time) {
        for (MineAreaController controller : GameApp.getServices().getGameScreen().getMineAreasMap().values()) {
            controller.startOrExtendBoost(RAW_BOOST, time, MAX_TIME);
        }
    }

    /**
     * Returns the largest time left among the boost timers of the present recipe buildings, or 0
     * if there are none or none is running, since the maximum starts at 0.
     */
    private float getCraftingTimeLeft() {

        buildings.clear();
        if(GameApp.getServices().getSmeltingController() != null) buildings.add(GameApp.getServices().getSmeltingController());
        if(GameApp.getServices().getCraftingController() != null) buildings.add(GameApp.getServices().getCraftingController());
        if(GameApp.getServices().getMakeryController() != null) buildings.add(GameApp.getServices().getMakeryController());

        float timeLeft = 0;
        for (RecipeBuildingController building : buildings) {
            String timer = building.getBoosterTimerKey(CRAFTING_BOOST);
            float leftSec = GameApp.getServices().getTimerManager().getTimeLeft(timer);

            if (timeLeft < leftSec) {
                timeLeft = leftSec;
            }
        }
        return timeLeft;
    }

    /**
     * Same maximum as getCraftingTimeLeft, over the raw boost timers of all mine areas.
     */
    private float getRawTimeLeft() {
        float timeLeft = 0;
        for (MineAreaController controller : GameApp.getServices().getGameScreen().getMineAreasMap().values()) {
            String timer = controller.getBoosterTimerKey(RAW_BOOST);
            float leftSec = GameApp.getServices().getTimerManager().getTimeLeft(timer);
            if (timeLeft < leftSec) {
                timeLeft = leftSec;
            }
        }
        return timeLeft;
    }

    /**
     * The ad button reads extend while any boost has time left and boost now otherwise; boostAll
     * calls it after boosting so the title changes at once.
     */
    private void invalidateButtonText () {
        if (getAllTimeLeft() > 0) {
            // Extend
            videoAdButton.setTitle(LocalizationKey.EXTEND_BOOST_COMMON);
        } else {
            // boost now
            videoAdButton.setTitle(LocalizationKey.BOOST_NOW);
        }
    }

    /**
     * Players who own the no-ads offer don't see the join-now pane, and the boost pane is pushed
     * further down to take its place. invalidate forces the new padding to be laid out.
     */
    private void invalidateVIPStatus() {
        if(GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
            vipPane.setVisible(false);
            boostPaneCell.padTop(390);
        } else {
            vipPane.setVisible(true);
            boostPaneCell.padTop(170);
        }
        invalidate();
    }

    /**
     * Runs every frame: the remaining time is queried from the timer manager for each building and
     * mine area, so the bar and labels count down without any event. The close button is pinned 30
     * units inside the top-right corner of the dialog's current size.
     */
    @Override public void act (float delta) {
        super.act(delta);
        float time = getAllTimeLeft();
        boostPane.updateTimes(time);
        boostPane.refreshRobot();

        closeButton.setPosition(getWidth()-closeButton.getWidth() - 30, getHeight()-closeButton.getHeight() - 30);
    }

    @Override
    public void show() {
        super.show();
        // The callback shared by the ad button and the free button is set here, before
        // bindVideoAd, so the ad's completion handler finds it set.
        boostPane.setFreeMode(isFree, () -> {
            boostAll();
        });

        boostPane.bindVideoAd();
        boostPane.refreshRobot();
        invalidateButtonText();
        invalidateVIPStatus();
    }

    /**
     * Longest remaining time across both boost kinds; decides whether a boost counts as running,
     * for the button title, the robot and boostAll.
     */
    public float getAllTimeLeft() {
        return Math.max(getRawTimeLeft(), getCraftingTimeLeft());
    }

    public ActionButton getFreeButton() {
        return freeButton;
    }

    /**
     * The increment grows by 60 seconds for each step of existing time. The input is clamped to
     * 0..7200. Each pass raises the duration by 60 and moves the threshold i up by the new
     * duration. Trace: 0 s left skips the loop and returns 300; 100 s gives one pass and 360; 400
     * s passes at thresholds 0 and 360 and returns 420.
     */
    protected int getNextDuration (int lastTime) {
        lastTime = (int) MathUtils.clamp(lastTime, 0, MAX_TIME);
        int boostedDuration = (int) 300;
        int counter = 5;
        for (int i = 300; i - 300 < lastTime; i += boostedDuration) {
            counter++;
            boostedDuration = counter * 60;
        }
        return boostedDuration;
    }

    @EventHandler
    public void onNoAdsOfferPurchase(NoAdsOfferBuyEvent event) {
        invalidateVIPStatus();
    }

    /**
     * Only stored; show applies it, and the free button resets it to false after one use.
     */
    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * Table advertising the remove-ads offer. The large left padding leaves room for the robot
     * animation, which is added as a free actor at (-50, 0) outside the table layout.
     */
    private class JoinNowPane extends Table {
        public JoinNowPane () {
            setBackground(SpriteFactory.getDrawableWithAlpha("ui-white-squircle-24", Opacity.OPACITY_80));

            Actor joinNowButton = ButtonFactory.greenButton(LocalizationKey.JOIN_NOW, LabelFactory.FontSize.SIZE_50);
            GameApp.getServices().getInteractionManager().registerClickableUIElement(joinNowButton);
            Label label = LabelFactory.createFull(LocalizationKey.JOIN_NOW_DESC, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
            add(label).width(400).padRight(50).padLeft(350);
            add(joinNowButton).expandX().right().size(324, 148);

            joinNowButton.addListener(new ClickListener(){
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    // Opens the remove-ads dialog, passing "boost_all_offer" as the source.
                    GameApp.getServices().getDialogManager().showRemoveAds("boost_all_offer");
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                }
            });

            SpineActor noAdsRobotActor = new SpineActor("no-ads-robot");
            noAdsRobotActor.setSkin("animation");
            addActor(noAdsRobotActor);
            noAdsRobotActor.setScale(1.2f);
            noAdsRobotActor.setPosition(-50, 0);
        }
    }

    /**
     * Holds the boost card (title, next-increment text, maximum-duration label, progress bar), a
     * notice and a button slot. The video ad and free buttons are stacked in that slot, with only
     * one visible. Its robot actor sits above the card and is shown only while a boost runs.
     */
    private class BoostPane extends TimedBackgroundGroup {

        private final AnimatedBar progressBar;
        private final WrappingLabel durationLabel;
        private final WrappingLabel timeLeftLabel;

        private Runnable callback;
        private final SpineActor robotActor;
        private boolean freeMode = false;
        /**
         * Scaled separately by animatePane; the pane's act reads its scale to keep the robot
         * aligned.
         */
        private final Table content = new Table();


        public BoostPane (LocalizationKey localizationKey) {

            content.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

            final Label boostAllBuildingLabel = LabelFactory.createFull(localizationKey, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.BLUE_DE_FRANCE);
            boostAllBuildingLabel.setAlignment(Align.center);




            final Table durationTimerTable = new Table();
            durationTimerTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.WHITE));

            // Initial text for the increment label, taken from the game data for the crafting
            // booster; updateTimes replaces it with getNextDuration's value once act runs.
            final int duration = GameApp.getServices().getGameData().getAllBuildingsBoosterById(CRAFTING_BOOST).getDuration();
            final WrappingLabel partLeftLabel = LabelFactory.createFull(LocalizationKey.BOOST_PART_LEFT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

            durationLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
                    LabelFactory.FontSize.SIZE_70,
                    GameResourceManager.FontType.BOLD,
                    Palette.DARK_SLATE_GRAY,
                    TimeFormatter.formatSingleChar( duration
                    ));
            durationLabel.setColor(Color.valueOf("#2393dc"));

            final WrappingLabel bottomLabel = LabelFactory.createFull(LocalizationKey.BOOST_PART_BOTTOM, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

            final Table upperTable = new Table();
            Drawable clockIcon = SpriteFactory.getDrawable("ui-clock-icon");
            Image image = new Image(clockIcon);
            image.setScaling(Scaling.fit);
            upperTable.add(partLeftLabel);
            upperTable.add(image).size(72).pad(10);
            upperTable.add(durationLabel);
            upperTable.row();
            upperTable.add(bottomLabel).colspan(3);

            durationTimerTable.add(upperTable).pad(15).center().expand().padLeft(85).padRight(85);


            final Stack progressPane = new Stack();
            // The bar's maximum is MAX_TIME, so its fill is the remaining time as a fraction of
            // 7200 seconds; the label stacked over it shows the same time as text.
            progressBar = new AnimatedBar(NamedColor.QUEST_BG, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-squircle-24", false);
            timeLeftLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.REGULAR, Palette.WHITE);
            final Table secondLabelTable = new Table();
            secondLabelTable.add(timeLeftLabel).expand().center();

            progressBar.beginOverflow();
            progressBar.setShownValue(0.0);
            progressBar.setMaxValue(MAX_TIME);
            progressPane.add(progressBar);
            progressPane.add(secondLabelTable);

            // The displayed maximum is 2 * 60 * 60 seconds, the same 7200 as MAX_TIME.
            final WrappingLabel maxBoostDuration = LabelFactory.createFull(LocalizationKey.BOOST_MAX_TIME, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, TimeFormatter.formatSingleChar(2 * 60 * 60));
            progressBar.setMaxValue(MAX_TIME);

            content.add(boostAllBuildingLabel).pad(34).center().expand().growX().padBottom(0).padTop(-10);
            content.row();
            content.add(durationTimerTable).padTop(30).growX().padBottom(0).padLeft(60).padRight(60);
            content.row();
            content.add(maxBoostDuration).expandX().pad(5).right().padTop(5).padRight(75);
            content.row();
            content.add(progressPane).growX().padLeft(75).padRight(75).height(52).padBottom(0);
            add(content).pad(-5);

            row();

            final Label notice = LabelFactory.createFull(LocalizationKey.BOOST_ALL_NOTICE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.REGULAR, Palette.WHITE);
            notice.setAlignment(Align.center);

            add(notice).padTop(15).growX().center();

            row();

            final Table buttonBackground = new Table();
            final Stack buttonStack = new Stack();
            buttonBackground.add(buttonStack).grow();

            videoAdButton = ButtonFactory.sizedButtonWithArgs(LocalizationKey.BOOST_NOW, LabelFactory.FontSize.SIZE_60);
            videoAdButton.setActive(true);
            videoAdButton.setBackground(SpriteFactory.getDrawable("ui-main-blue-button"));

            freeButton = ButtonFactory.iconButton(LocalizationKey.GET_FREE);
            GameApp.getServices().getInteractionManager().registerClickableUIElement(freeButton);
            // The free boost is single-use: it clears both the pane's mode and the dialog's flag,
            // swaps back to the ad button, and then runs the boost callback.
            freeButton.setAction(new Runnable() {
                @Override
                public void run() {
                    freeMode = false;
                    BoostDialog.this.isFree = false;
                    updateButtonVisibility();
                    callback.run();
                }
            });
            freeButton.setVisible(false);


            buttonStack.add(videoAdButton);
            buttonStack.add(freeButton);

            add(buttonBackground).padTop(20).size(550f, 144f);

            robotActor = new SpineActor("boost-all-robot");
            robotActor.setVisible(false);
            addActor(robotActor);
        }

        /**
         * Keeps the robot 40 units below the pane's top edge, raised by half the extra height
         * while the content is scaled. Example: height 800 at scale 1.05 gives extra 40, so y =
         * 800 - 40 + 20 = 780.
         */
        @Override public void act (float delta) {
            super.act(delta);
            float extraHeight = getHeight() * getContent().getScaleY() - getHeight();

            robotActor.setPosition(0, getHeight() - 40 + extraHeight / 2f);
        }

        /**
         * The pop-up animation plays only on the switch from hidden to visible; later calls while
         * a boost runs leave the robot's current animation alone, and it hides again when all time
         * runs out.
         */
        public void refreshRobot() {
            if(getAllTimeLeft() <= 0) {
                robotActor.setVisible(false);
                return;
            }

            if(!robotActor.isVisible()) {
                robotActor.setVisible(true);
                robotActor.setSkin("pop-up", false);
                float duration = robotActor.getAnimationDuration("pop-up");
                robotActor.addAnimation("animation", duration);
            }
        }

        /**
         * Exactly one of the two stacked buttons is visible at a time.
         */
        public void updateButtonVisibility() {
            if(freeMode) {
                freeButton.setVisible(true);
                videoAdButton.setVisible(false);
            } else {
                freeButton.setVisible(false);
                videoAdButton.setVisible(true);
            }
        }

        public void bindVideoAd() {
            float timeLeft = getAllTimeLeft();
            getNextDuration((int) timeLeft);
            // Completing the ad runs the stored callback, which show sets to boostAll.
            videoAdButton.showAd(() -> runCallback(), VideoAdViewEvent.Goal.boost_all);
        }

        public void setFreeMode (boolean free, Runnable callable) {
            this.callback = callable;
            freeMode = free;
            updateButtonVisibility();
        }

        /**
         * resetCycle is called before setValue on each update; the label shows the time left in
         * short form, and the duration label shows what the next boost would add for that
         * remaining time.
         */
        public void updateTimes(float auraTimeLeft) {
            progressBar.resetCycle();
            progressBar.setValue(auraTimeLeft);
            timeLeftLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) auraTimeLeft));

            int nextDuration = getNextDuration((int) auraTimeLeft);
            durationLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatSingleChar(nextDuration));
        }

        private void runCallback() {
            callback.run();
        }

        public Group getContent() {
            return content;
        }
    }
}
