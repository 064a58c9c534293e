/*
 * Builds and runs the game screen's HUD inside one PositionedGroup container, which setContainer
 * must supply before initiate creates, sizes and places every widget and wires its click
 * listeners. The constructor registers the manager with EventManager, and its @EventHandler
 * methods swap whole widget sets when the game mode flips between GAME and LTE or the location
 * changes between outside, underground and the buildings. Most show and hide methods slide widgets
 * in from or out past a container edge with scene2d actions, and removing an actor at the end of a
 * slide lets the next show add it back. act(delta) keeps the mine deploy widget pinned to the mine
 * in stage coordinates, stacks the mini offer list and the right icons under the radio log, and
 * runs a once-a-second tick. The remaining public methods hand menu pages, popups, toasts and
 * currency refreshes on to the menu and dialog manager.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import app.ads.ButtonFactory;
import app.ads.Measurable;
import app.ads.PositionedGroup;
import app.ads.ResultCallback;
import app.ads.AbstractVideoAdWidget;
import app.ads.UiFactory;
import app.city.view.AnimatedBuildingActor;
import app.city.view.LayoutActor;
import app.city.view.MineAreaActor;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.menu.pages.ShopPage;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.events.AdLoadFailEvent;
import com.dralevia.robotopia.events.AdLoadSuccessEvent;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.GameModeChangedEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LocationChangeEvent;
import com.dralevia.robotopia.events.NewMineUnlockedEvent;
import com.dralevia.robotopia.events.NoAdsOfferBuyEvent;
import com.dralevia.robotopia.events.TimedGiftActiveEvent;
import com.dralevia.robotopia.events.TimedGiftPassiveEvent;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.TokensChangeEvent;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.UIStageClickedEvent;
import com.dralevia.robotopia.events.UserActionToCity;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.lte.kansas.ui.EventTimerWidget;
import com.dralevia.robotopia.lte.kansas.ui.KansasQuestTopPanelGroup;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.NotificationButton;
import com.dralevia.robotopia.ui.dialogs.custom.GameLevelUpDialog;
import com.dralevia.robotopia.ui.widgets.BoostAllWidget;
import com.dralevia.robotopia.ui.widgets.CascadeIconWidget;
import com.dralevia.robotopia.ui.widgets.CityTaxWidget;
import com.dralevia.robotopia.ui.widgets.CurrencyBar;
import com.dralevia.robotopia.ui.widgets.DailyQuestResetPanel;
import com.dralevia.robotopia.ui.widgets.EventOpenWidget;
import com.dralevia.robotopia.ui.widgets.LteOfferWidget;
import com.dralevia.robotopia.ui.widgets.MineDeployWidget;
import com.dralevia.robotopia.ui.widgets.NavigationWidget;
import com.dralevia.robotopia.ui.widgets.OctopusGiftWidget;
import com.dralevia.robotopia.ui.widgets.PiggyBankWidget;
import com.dralevia.robotopia.ui.widgets.RadioLogWidget;
import com.dralevia.robotopia.ui.widgets.SlidingActorList;
import com.dralevia.robotopia.ui.widgets.VideoRewardWidget;
import com.dralevia.robotopia.ui.widgets.quests.QuestGroupExpandedWidget;
import com.dralevia.robotopia.ui.widgets.quests.QuestListPanel;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.SizedTable;

import kansas.scene.LteMineAreaActor;
import kansas.scene.MineShaftRenderer;

import calvaRo.MiniOffer;
import offerWidgets.MiniOfferWidget;

import rewards.LteRewardsProgressBarWidget;

import java.util.Iterator;

import com.badlogic.gdx.math.Vector2;

/**
 * Observer of the game's events: every widget field stays null until initiate runs, so the
 * handlers below assume setContainer and initiate have already been called.
 */
public class BasicUIManager implements IObserver {

    /**
     * Level from which the right icons table (cascade and piggy bank) is slid in on initiate and
     * on returning outside, and slid out on entering any other location; a level change landing
     * exactly on it also initialises the cascade video rewards.
     */
    public static final int RIGHT_REWARD_CONTAINER_APPEAR_LEVEL = 8;
    /**
     * Root group that every HUD actor is added to; its width and height are the frame for all
     * start, end and off-screen positions, read at the moment each method runs.
     */
    private PositionedGroup container;
    private RadioLogWidget radioLogWidget;
    /**
     * Mini offer list used in GAME mode; act recomputes its y every frame from the radio log's
     * position.
     */
    private SlidingActorList calvaRoContainer;
    /**
     * Mini offer list for LTE mode, visible only while that mode is active.
     */
    private SlidingActorList lteCalvaRoContainer;
    private BoostAllWidget boostAllWidget;
    private OctopusGiftWidget timedGiftFollowWidget;
    private PiggyBankWidget piggyBankWidget;
    /**
     * Widget shown only while the timer "city_tax_double_timer" exists; onTimerFinishedEvent
     * removes it when that timer ends.
     */
    private CityTaxWidget brainFillWidget;
    /**
     * Table holding the cascade and piggy bank widgets; it slides in from the right edge, and act
     * keeps its top at the bottom of the mini offer list.
     */
    private SizedTable rightIconsContainer;
    private CascadeIconWidget cascadeRewardsWidget;
    private QuestTopPanelGroup questTopPanelGroup;
    private KansasQuestTopPanelGroup kansasQuestTopPanelGroup;
    /**
     * The widget from the latest addMiniOffer or addLTEMiniOffer call; each add overwrites it and
     * the remove methods leave it as it is.
     */
    private MiniOfferWidget currentMiniOfferWidget;
    private MineDeployWidget buildMiningBuildingWidget;
    private MineDeployWidget buildLTEMiningBuildingWidget;
    private LteOfferWidget lteOfferWidget;
    private LteRewardsProgressBarWidget lteRewardsProgressBarWidget;
    /**
     * Latest mine position in stage coordinates; both update methods replace this reference with
     * the Vector2 returned by ScreenCoords.worldToStage.
     */
    private Vector2 buildMiningBuildingUITmpPos = new Vector2();
    private VideoRewardWidget videoAdWidget;
    private Table topPanelTable;
    private IconButton lteBackToBaseButton;
    private IconButton backToBaseButton;
    private NotificationButton showSettingsButton;
    private DailyQuestResetPanel dailyQuestIconWidget;
    /**
     * Becomes true once onUIReadyEvent has run.
     */
    private boolean uiReady = false;
    private EventTimerWidget lteTimerWidget;
    private EventOpenWidget enterLteWidget;
    private LabeledButton leaveLteButton;
    /**
     * Seconds gathered by act towards its once-a-second tick.
     */
    float t = 0;
    private Table playerStatsTable;
    private Table statsWrapperTable;
    private CurrencyBar currencyWidget;

    /**
     * Video ad widgets switched together to available, unavailable or no-ads by the ad events;
     * addVideoAdButton skips null and does not check for duplicates.
     */
    private final Array<AbstractVideoAdWidget> videoAdButtons;
    /**
     * Callbacks that updateUiChangeables notifies with a game mode; removeUiChangeable matches
     * them by identity.
     */
    private final Array<ResultCallback> uiChangeables;

    public BasicUIManager() {

        // Registration comes before the arrays are assigned, so the manager is an observer from
        // the moment it is constructed.
        EventManager.getInstance().registerObserver(this);
        videoAdButtons = new Array<>();
        uiChangeables = new Array<>();
    }

    /**
     * Slides the table to x equal to the container width, just past the right edge, over 0.5 s and
     * then removes it, so showRightIconsContainer can add it again later.
     */
    private void hideRightIconsContainer() {
        // Drops any slide still running from a show, so the two moves do not fight over x.
        rightIconsContainer.clearActions();
        rightIconsContainer.addAction(Actions.sequence(
            Actions.moveTo(container.getWidth(), rightIconsContainer.getY(), 0.5f, Interpolation.swing),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    rightIconsContainer.remove();
                }
            })
        ));
    }

    /**
     * Walks up from the clicked actor through its parents, one level per call, and returns true
     * when it reaches the GAME quest panel's expanded widget; false when the panel or its quest
     * group widget is not there yet, or when the top of the tree is reached without a match.
     */
    private boolean isTargetExpandedQuestWidget(Actor target) {
        if (questTopPanelGroup == null) return false;
        if (questTopPanelGroup.getQuestGroupWidget() == null) return false;
        if (target == getQuestGroupExpandedWidget()) return true;
        if (target.hasParent()) return isTargetExpandedQuestWidget(target.getParent());
        return false;
    }

    /**
     * Adds the table, sizes it to its preferred size, puts it at the right edge and slides it left
     * by its own width in 0.5 s: with a 1080 wide container and a 200 wide table it goes from x
     * 1080 to 880. Its y is left to act.
     */
    private void showRightIconsContainer() {
        container.addActor(rightIconsContainer);
        rightIconsContainer.setSize(rightIconsContainer.getPrefWidth(), rightIconsContainer.getPrefHeight());
        rightIconsContainer.setX(container.getWidth());
        rightIconsContainer.clearActions();
        rightIconsContainer.addAction(Actions.sequence(Actions.moveTo(container.getWidth() - rightIconsContainer.getWidth(), rightIconsContainer.getY(), 0.5f, Interpolation.swing)));
    }

    /**
     * Alpha is set to 0 before the widget is added so its first drawn frame is invisible; it then
     * fades to full over 0.2 s after its screen position has been updated.
     */
    private void showTimedGiftFollowWidget() {
        timedGiftFollowWidget.getColor().a = 0;
        container.addActor(timedGiftFollowWidget);
        timedGiftFollowWidget.updateScreenPosition();
        timedGiftFollowWidget.addAction(Actions.fadeIn(0.2f, Interpolation.pow2In));

        timedGiftFollowWidget.activate();
    }

    /**
     * Does nothing below level 5. Starts at the right edge, 20 px under the radio log, slides left
     * by its width plus 60 (a 150 wide widget ends at container width minus 210), then bobs 10 px
     * down and back up forever, two seconds per cycle.
     */
    private void showVideoAdRewardWidget() {
        if(GameApp.getServices().getPlayerData().getLevel() < 5) return;

        container.addActor(videoAdWidget);
        videoAdWidget.setPosition(container.getWidth(), container.getHeight() - radioLogWidget.getHeight() -videoAdWidget.getHeight() - 20);
        videoAdWidget.clearActions();
        videoAdWidget.addAction(Actions.sequence(
                Actions.moveBy(videoAdWidget.getWidth() * -1 - 60, 0, 0.5f, Interpolation.swingIn),
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, -10, 1.f, Interpolation.pow2),
                                Actions.moveBy(0, +10, 1.f, Interpolation.pow2)
                        )
                )
        ));
    }

    /**
     * Per call: repins whichever mine deploy widget belongs to the current underground mode,
     * advances the one-second tick and restacks the right-hand column.
     */
    public void act(float delta) {
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            updateBuildMiningBuildingWidgetPosition();
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            updateBuildLTEMiningBuildingWidgetPosition();
        }

        // The tick fires once t reaches 1 + delta/2: at delta 0.016 that is 1.008 s, about 63
        // frames; t is then set to 0, so the overshoot is dropped rather than carried into the
        // next second.
        t += delta;
        if (t >= 1 + delta / 2) {
            t = 0;
            // The save manager's independent gameplay time rises once per tick.
            GameApp.getServices().getSaveManager().increaseIndependentGameplayTime();

            // The city tax label is refreshed once a second, only while its timer exists.
            if(GameApp.getServices().getTimerManager().contains("city_tax_double_timer")) {
                brainFillWidget.updateTimerLabel();
            }

        }

        // keep the mini offers under the radio log and the right icons under the mini offers
        if(radioLogWidget != null && calvaRoContainer != null) {
            // y = radioY + radioHeight - listHeight - (W - radioX) / 1.5 with W the container
            // width. While the radio sits just past the right edge (radioX = W) the list's top
            // lines up with the radio's top; once a 600 wide radio has slid fully in, (W - radioX)
            // is 600 and the list drops a further 400.
            calvaRoContainer.setY(radioLogWidget.getY() - calvaRoContainer.getHeight() + radioLogWidget.getHeight() - (container.getWidth() - radioLogWidget.getX()) / 1.5f);
        }

        if(rightIconsContainer != null && calvaRoContainer != null) {
            // Puts the right icons' top at the list's bottom edge.
            rightIconsContainer.setY(calvaRoContainer.getY() - rightIconsContainer.getHeight());
        }
    }

    /**
     * Adds the daily quest icon 20 px under the top: at x 30 outside, otherwise just right of the
     * back-to-base button; unlike firstShowDailyQuestsIconWidget it has no level check.
     */
    public void addDailyQuestsIconWidget() {
        container.addActor(dailyQuestIconWidget);
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            dailyQuestIconWidget.setPosition(30, container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        } else {
            dailyQuestIconWidget.setPosition(backToBaseButton.getX() + backToBaseButton.getWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        }
    }

    public void addLTEMiniOffer(MiniOffer offer) {
        currentMiniOfferWidget = offer.getWidget();
        // Sized to its preferred size before it goes into the list, so the list works with real
        // dimensions.
        currentMiniOfferWidget.setSize(currentMiniOfferWidget.getPrefWidth(), currentMiniOfferWidget.getPrefHeight());
        lteCalvaRoContainer.addItem(currentMiniOfferWidget);
    }

    public void addMiniOffer(MiniOffer offer) {
        currentMiniOfferWidget = offer.getWidget();
        currentMiniOfferWidget.setSize(currentMiniOfferWidget.getPrefWidth(), currentMiniOfferWidget.getPrefHeight());
        calvaRoContainer.addItem(currentMiniOfferWidget);
    }

    /**
     * Rebuilds the top table as a stack of the given quest panel and the stats wrapper, growing
     * across the width and raised 70 px by the negative top pad. Clearing both tables first
     * detaches the previous panel, which is how GAME and LTE swap their panels; the stats table
     * goes back in right aligned with 100 px top and 150 px right padding.
     */
    public void addQuestTopPanelGroup(QuestTopPanelGroup topPanelGroup) {
        topPanelTable.clearChildren();
        topPanelTable.top();
        topPanelTable.stack(topPanelGroup, statsWrapperTable).growX().top().padTop(-70);

        statsWrapperTable.clearChildren();
        statsWrapperTable.right();
        statsWrapperTable.add(playerStatsTable).padTop(100).padRight(150);
    }

    /**
     * Builds the LTE rewards bar once, from the LTE game data's rewards array; later calls only
     * resize it, and onLTELevelChangeEvent keeps its rewards current through refreshRewards.
     */
    public void createLTERewardsProgressBar() {
        if (lteRewardsProgressBarWidget == null) {
            Array<LevelUpRewardsData> dataArray = GameApp.getLteState().getGameData().getRewardsArray();
            lteRewardsProgressBarWidget = new LteRewardsProgressBarWidget(dataArray);
        }
        lteRewardsProgressBarWidget.setSize(lteRewardsProgressBarWidget.getPrefWidth(), lteRewardsProgressBarWidget.getPrefHeight());
    }

    /**
     * Does nothing below level 107. The icon starts fully off the left edge (x = minus its
     * preferred width) and slides to x 30 in 0.3 s.
     */
    public void firstShowDailyQuestsIconWidget() {
        if (GameApp.getServices().getPlayerData().getLevel() < 107) return;
        container.addActor(dailyQuestIconWidget);
        dailyQuestIconWidget.setPosition(-dailyQuestIconWidget.getPrefWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        dailyQuestIconWidget.clearActions();
        dailyQuestIconWidget.addAction(Actions.moveTo(30, dailyQuestIconWidget.getY(), 0.3f, Interpolation.swingOut));
    }

    /**
     * Slides left by its width plus 10, the exact reverse of showBackToBaseButton (from x 10 to
     * minus its width), then removes the button.
     */
    public void hideBackToBaseButton() {
        backToBaseButton.clearActions();
        backToBaseButton.addAction(Actions.sequence(
                Actions.moveBy(-(backToBaseButton.getWidth() + 10), 0, 0.3f, Interpolation.swingIn),
                Actions.run(backToBaseButton::remove)
            ));
    }

    public void hideLeaveLteButton() {
        // Same as hideLeaveLteButton(Runnable) with nothing to run after the slide.
        hideLeaveLteButton(() -> {});
    }

    public void hideLteBackToBaseButton() {
        // Same as hideLteBackToBaseButton(Runnable) with nothing to run after the slide.
        hideLteBackToBaseButton(() -> {});
    }

    /**
     * Slides the offer to x = container width plus its own width, on the same row it is shown on,
     * over 0.2 s, and then only makes it invisible; it stays a child of the container.
     */
    public void hideLteOfferWidget() {
        lteOfferWidget.clearActions();

        lteOfferWidget.addAction(Actions.sequence(
            Actions.moveTo(container.getWidth() + lteOfferWidget.getWidth(), container.getHeight() - lteOfferWidget.getHeight() - 200, 0.2f, Interpolation.swingIn),
            Actions.run(() -> lteOfferWidget.setVisible(false))
        ));
    }

    /**
     * Posts a global audio event, slides the radio past the right edge in 0.4 s, then hides and
     * removes it so showRadio can slide it in again.
     */
    public void hideRadio() {
        GameApp.getServices().getAudio().postGlobalEvent(3428470629L);
        radioLogWidget.addAction(Actions.sequence(
                Actions.moveTo(container.getWidth(), radioLogWidget.getY(), 0.4f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        radioLogWidget.hide();
                        radioLogWidget.remove();
                    }
                })
        ));
    }

    /**
     * The single auto-hide task for the navigation widget: showUpgroundNavigateWidget cancels and
     * reschedules it, so at most one hide is pending.
     */
    private final Timer.Task upgroundNavigateWidgetHideTask = new Timer.Task() {
        @Override
        public void run() {
            hideUpgroundNavigateWidget();
        }
    };
    private NavigationWidget upgroundNavigateWidget;

    public void hideUpgroundNavigateWidget() {
        // Hides with a 0.2 s fade.
        hideUpgroundNavigateWidget(0.2f);
    }

    /**
     * Requires the container to be set first, since nearly every position below is read from its
     * size. Widgets not added here are added later by their show methods.
     */
    public void initiate() {

        timedGiftFollowWidget = new OctopusGiftWidget();
        timedGiftFollowWidget.setSize(timedGiftFollowWidget.getPrefWidth(), timedGiftFollowWidget.getPrefHeight());
        // 200 px in from the left and 200 px under the top; only showTimedGiftFollowWidget adds it
        // to the container.
        timedGiftFollowWidget.setPosition(200, container.getHeight() - timedGiftFollowWidget.getHeight() - 200);

        upgroundNavigateWidget = new NavigationWidget();
        upgroundNavigateWidget.setSize(upgroundNavigateWidget.getPrefWidth(), upgroundNavigateWidget.getPrefHeight());
        // Centred across the width and 300 px above the vertical middle; only
        // showUpgroundNavigateWidget adds it.
        upgroundNavigateWidget.setPosition((container.getWidth() - upgroundNavigateWidget.getWidth()) / 2f,
                (container.getHeight() - upgroundNavigateWidget.getHeight()) / 2f + 300);

        lteTimerWidget = new EventTimerWidget();
        lteTimerWidget.setSize(lteTimerWidget.getPrefWidth(), lteTimerWidget.getPrefHeight());
        // Fixed coordinates, not derived from the container size.
        lteTimerWidget.setPosition(30, 1317);

        // Fixed 224 by 148 size; a click switches the game mode and posts the same global audio
        // event the other HUD buttons post. showLeaveLteButton adds it to the container.
        leaveLteButton = ButtonFactory.eventActiveButton();
        leaveLteButton.setSize(224, 148);
        leaveLteButton.setActive(true);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(leaveLteButton);
        leaveLteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getNavigationManager().switchGameMode();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        enterLteWidget = new EventOpenWidget();
        enterLteWidget.setTouchable(Touchable.enabled);
        enterLteWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The event world is built when the event starts; while it is only announced the button just counts down.
                if (GameApp.getLteState().getLteManager().getEventState() == com.dralevia.robotopia.lte.LTEScheduler.LTEEventState.ANNOUNCED) return;
                GameApp.getServices().getNavigationManager().switchLTEMode();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
        enterLteWidget.setWidth(enterLteWidget.getPrefWidth());
        enterLteWidget.setHeight(enterLteWidget.getPrefHeight());
        enterLteWidget.setPosition(50, 10);
        // Sized and placed before showEnterLteButton, which adds it only when an LTE manager
        // exists and the event is not PASSIVE.
        showEnterLteButton();
        GameApp.getServices().getInteractionManager().registerClickableUIElement(enterLteWidget);



        radioLogWidget = UiFactory.createRadioLogWidget();
        radioLogWidget.setWidth(radioLogWidget.getPrefWidth());
        radioLogWidget.setHeight(radioLogWidget.getPrefHeight());
        // Starts just past the right edge; showRadio slides it in by its width.
        radioLogWidget.setPosition(container.getWidth(), container.getHeight() - radioLogWidget.getHeight() - 200);

        boostAllWidget = new BoostAllWidget();
        GameApp.getServices().getInteractionManager().registerClickableUIElement(boostAllWidget);
        boostAllWidget.setSize(boostAllWidget.getPrefWidth(), boostAllWidget.getPrefHeight());
        // Only the 50 px left of the right edge is taken here; showBoostAllWidget sets the same x
        // again and slides the widget left by its width, so a 200 wide widget ends at container
        // width minus 250.
        boostAllWidget.setPosition(container.getWidth() - 50, 20);
        showBoostAllWidget();

        lteOfferWidget = new LteOfferWidget();
        lteOfferWidget.setSize(lteOfferWidget.getPrefWidth(), lteOfferWidget.getPrefHeight());
        // Added hidden, on the row 200 px under the top; showLteOfferWidget sets its x and makes
        // it visible.
        lteOfferWidget.setVisible(false);
        lteOfferWidget.setY(container.getHeight() - lteOfferWidget.getHeight() - 200);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(lteOfferWidget);
        container.addActor(lteOfferWidget);

        lteOfferWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click opens the managers offer and posts the button audio event.
                GameApp.getServices().getDialogManager().showManagersOffer();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
        calvaRoContainer = new SlidingActorList();
        calvaRoContainer.setX(container.getWidth() - calvaRoContainer.getWidth());
        // At this point the radio still sits at x = container width, so the offset term is 0 and
        // the list starts 30 px above the radio's y; act overrides it from the first frame on.
        calvaRoContainer.setY(radioLogWidget.getY() - (container.getWidth() - radioLogWidget.getX()) / 2.5f + 30);

        lteCalvaRoContainer = new SlidingActorList();
        lteCalvaRoContainer.setX(container.getWidth() - calvaRoContainer.getWidth());
        // Placed 200 px under the LTE offer row and hidden until LTE mode.
        lteCalvaRoContainer.setY(lteOfferWidget.getY() - lteCalvaRoContainer.getHeight() - 200);
        lteCalvaRoContainer.setVisible(false);
        container.addActor(lteCalvaRoContainer);

        rightIconsContainer = new SizedTable();
        rightIconsContainer.setX(container.getWidth());
        // Starts past the right edge; the y here only holds until act stacks it under the mini
        // offer list.
        rightIconsContainer.setY(calvaRoContainer.getY() - (container.getWidth() - calvaRoContainer.getX()) / 1.5f + 20);
        container.addActor(calvaRoContainer);

        cascadeRewardsWidget = new CascadeIconWidget();
        // Cascade widget on the first row and piggy bank on the second, each with 10 px above and
        // below and 5 px at the sides.
        rightIconsContainer.add(cascadeRewardsWidget).pad(10, 5,10,5).row();

        piggyBankWidget = new PiggyBankWidget();
        rightIconsContainer.add(piggyBankWidget).pad(10, 5,10,5);

        brainFillWidget = new CityTaxWidget();
        brainFillWidget.setSize(brainFillWidget.getPrefWidth(), brainFillWidget.getPrefHeight());
        // x is the widget's own width plus 190 (a 100 wide widget sits at x 290); its top is 188
        // px under the container's top.
        brainFillWidget.setPosition(brainFillWidget.getWidth() + 190, container.getHeight() - 188 - brainFillWidget.getHeight());

        // Shown right away only when the city tax timer is already running at start-up.
        if (GameApp.getServices().getTimerManager().contains("city_tax_double_timer")) {
            showBrainFillWidget();
        }
        brainFillWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click shows the widget's description tooltip anchored to it, 25 px lower.
                GameApp.getServices().getTooltipManager().showTextTooltip(brainFillWidget, LocalizationKey.BRAIN_WIDGET_DESCRIPTION, 0, -25);
            }
        });



        // The right icons only appear from RIGHT_REWARD_CONTAINER_APPEAR_LEVEL on.
        if (GameApp.getServices().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL)showRightIconsContainer();



        // The GAME quest panel's level-up step: addCurrentLevelReward runs before levelUp, so it
        // sees the player data as it was before the level changes; save then forceSave follow the
        // level change.
        questTopPanelGroup = new QuestTopPanelGroup() {
            @Override
            public void levelUp() {
                GameApp.getServices().getPlayerData().addCurrentLevelReward(GameLevelUpDialog.class);
                startGameDialogOpeningAnimation();
                GameApp.getServices().getPlayerData().levelUp();

                GameApp.getServices().getSaveManager().save();
                GameApp.getServices().getSaveManager().forceSave();
            }
        };
        // Both level widgets are seeded with the loaded level here; later changes arrive through
        // onLevelChangeEvent.
        int level = GameApp.getServices().getPlayerData().getLevel();
        questTopPanelGroup.getPlayerLevelUpWidget().updateLevelLabel(level);
        questTopPanelGroup.getPlayerLevelWidget().onLevelChangeEvent(level);

        // Quest panel for LTE mode; onGameModeChanged stacks it into the top table instead of the
        // GAME panel.
        kansasQuestTopPanelGroup = new KansasQuestTopPanelGroup();


        lteBackToBaseButton = ButtonFactory.whiteSquareButton("ui-back-icon");

        lteBackToBaseButton.setWidth(lteBackToBaseButton.getPrefWidth());
        lteBackToBaseButton.setHeight(lteBackToBaseButton.getPrefHeight());
        // Top-left corner, the same spot as the GAME back-to-base button.
        lteBackToBaseButton.setPosition(0, container.getHeight() - lteBackToBaseButton.getPrefHeight());

        lteBackToBaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks are ignored while the LTE overlay is visible.
                if(GameApp.getLteState().getLteUi().isOverlayVisible()) return;

                // In the LTE mine the mine is exited before returnToBase, which runs for every
                // click that passes the overlay check.
                if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                    GameApp.getServices().getNavigationManager().exitLTEMineLocation();
                }

                GameApp.getLteState().getLteUi().returnToBase();
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(lteBackToBaseButton);
        container.addActor(lteBackToBaseButton);
        // Added and then slid out at once: the slide goes from x 0 to minus its width plus 10 and
        // removes it, so it stays out until showLteBackToBaseButton.
        hideLteBackToBaseButton();

        backToBaseButton = ButtonFactory.whiteSquareButton("ui-back-icon");

        backToBaseButton.setWidth(backToBaseButton.getPrefWidth());
        backToBaseButton.setHeight(backToBaseButton.getPrefHeight());
        backToBaseButton.setPosition(0, container.getHeight() - backToBaseButton.getPrefHeight());

        backToBaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks are ignored while the menu overlay is visible.
                if(GameApp.getServices().getMenu().isOverlayVisible()) return;

                if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    // Underground, leaving works only once the tutorial has reached FINISHED;
                    // UserActionToCity is fired before exitMineLocation.
                    if(GameApp.getServices().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
                        EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
                        GameApp.getServices().getNavigationManager().exitMineLocation();
                        // The rate-us dialog opens one second after leaving the mine, only if the
                        // player has not rated and the rate-us trigger is hooked.
                        if (!GameApp.getServices().getPlayerData().isRated() && GameApp.getServices().getDialogManager().getRateUsTrigger().isHooked()) {
                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    GameApp.getServices().getDialogManager().showRateUsDialog();
                                }
                            }, 1);
                        }
                    }
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                    GameApp.getServices().getNavigationManager().exitOfficeBuilding();
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                    GameApp.getServices().getNavigationManager().exitStationBuilding();
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                    // Only the base building, besides the mine, fires UserActionToCity before it
                    // is exited.
                    EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UserActionToCity.class));
                    GameApp.getServices().getNavigationManager().exitBaseBuilding();
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
                    GameApp.getServices().getNavigationManager().exitHumanSecretBuilding();
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                    GameApp.getServices().getNavigationManager().exitDocksBuilding();
                }

                // Refreshes the HUD after every click that passes the overlay check, even in a
                // location none of the branches handle.
                GameApp.getServices().getHud().refresh();
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(backToBaseButton);
        container.addActor(backToBaseButton);
        // Like the LTE button, it is added and slid out straight away, so it starts out of view.
        hideBackToBaseButton();

        showSettingsButton = new NotificationButton();
        showSettingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                showSettingsButton.clearActions();
                // Posts the button audio event, moves the button 200 px up in 0.1 s (it sits flush
                // with the top, so this takes it off screen), then opens the settings panel;
                // nothing here moves it back.
                showSettingsButton.addAction(Actions.moveBy(0, 200, 0.1f));
                GameApp.getServices().getDialogManager().showSettingsPanel();
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(showSettingsButton);

        topPanelTable = new Table();
        topPanelTable.top();
        container.addActor(topPanelTable);
        // The top table fills the container; the settings button is added after it, so it draws
        // above the quest panel.
        topPanelTable.setFillParent(true);

        showSettingsButton.setSize(160, 160);
        // 160 px square in the top-right corner.
        showSettingsButton.setPosition(container.getWidth() - showSettingsButton.getWidth(), container.getHeight() - showSettingsButton.getHeight());
        container.addActor(showSettingsButton);

        playerStatsTable = new Table();
        playerStatsTable.right();

        currencyWidget = UiFactory.createHudWidget();

        playerStatsTable.add(currencyWidget).padRight(20f);

        // The wrapper has to exist before addQuestTopPanelGroup, which fills it with the stats
        // table.
        statsWrapperTable = new Table();

        addQuestTopPanelGroup(questTopPanelGroup);

        // GAME mine deploy widget: paying coins starts a deployment, a finished ad calls
        // finishNowDeploying and finish-now calls finishNowForFree. showUnlockNewSegmentWidget
        // adds it.
        buildMiningBuildingWidget = UiFactory.createDiscountWidget();
        buildMiningBuildingWidget.setWidth(buildMiningBuildingWidget.getPrefWidth());
        buildMiningBuildingWidget.setHeight(buildMiningBuildingWidget.getPrefHeight());
        buildMiningBuildingWidget.setCoinsAction(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getMineController().startDeployMiningBuilding();
            }
        });
        buildMiningBuildingWidget.setOnAdFinished(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getMineController().finishNowDeploying();
            }
        });
        buildMiningBuildingWidget.setOnFinishNow(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getMineController().finishNowForFree();
            }
        });

        // Same three actions as the GAME widget, routed to the LTE manager's base mine controller.
        buildLTEMiningBuildingWidget = UiFactory.createDiscountWidget();
        buildLTEMiningBuildingWidget.setWidth(buildLTEMiningBuildingWidget.getPrefWidth());
        buildLTEMiningBuildingWidget.setHeight(buildLTEMiningBuildingWidget.getPrefHeight());
        buildLTEMiningBuildingWidget.setCoinsAction(new Runnable() {
            @Override
            public void run() {
                GameApp.getLteState().getLteManager().getBaseMineController().startDeployMiningBuilding();
            }
        });
        buildLTEMiningBuildingWidget.setOnAdFinished(new Runnable() {
            @Override
            public void run() {
                GameApp.getLteState().getLteManager().getBaseMineController().finishNowDeploying();
            }
        });
        buildLTEMiningBuildingWidget.setOnFinishNow(new Runnable() {
            @Override
            public void run() {
                GameApp.getLteState().getLteManager().getBaseMineController().finishNowForFree();
            }
        });

        // Only sized here; showVideoAdRewardWidget places it and adds it.
        videoAdWidget = UiFactory.createBoosterWidget();
        videoAdWidget.setWidth(videoAdWidget.getPrefWidth());
        videoAdWidget.setHeight(videoAdWidget.getPrefHeight());

        dailyQuestIconWidget = new DailyQuestResetPanel();
        dailyQuestIconWidget.setSize(dailyQuestIconWidget.getPrefWidth(), dailyQuestIconWidget.getPrefHeight());
        // Default spot just right of the back button; firstShowDailyQuestsIconWidget below moves
        // it off the left edge and slides it in.
        dailyQuestIconWidget.setPosition(backToBaseButton.getX() + backToBaseButton.getWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);

        dailyQuestIconWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click opens the daily quest dialog and posts the button audio event.
                GameApp.getServices().getDialogManager().showDailyQuest();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(dailyQuestIconWidget);

        // Runs last, once the icon has its size, listener and registration.
        firstShowDailyQuestsIconWidget();
    }

    public void moveDownDailyQuestIconWidget() {
        // Same as moveDownDailyQuestIconWidget(Runnable) with nothing to run.
        moveDownDailyQuestIconWidget(() -> {});
    }

    public void moveUpDailyQuestIconWidget() {
        // Same as moveUpDailyQuestIconWidget(Runnable) with nothing to run.
        moveUpDailyQuestIconWidget(() -> {});
    }

    @EventHandler
    public void onAdLoadFail(AdLoadFailEvent event) {
        // Every registered video ad widget is marked unavailable.
        for (AbstractVideoAdWidget videoAdButton : videoAdButtons) {
            videoAdButton.setUnavailable();
        }
    }

    @EventHandler
    public void onAdLoadSuccess(AdLoadSuccessEvent event) {
        // Every registered video ad widget is marked available again.
        for (AbstractVideoAdWidget videoAdButton : videoAdButtons) {
            videoAdButton.setAvailable();
        }
    }

    /**
     * Handles coin changes in the GAME context only; onLteCoinsChange is the LTE counterpart.
     */
    @EventHandler(context = GameContext.GAME)
    public void onCoinsChange(CoinsChangeEvent event) {
        buildMiningBuildingWidget.updateCoinButton();
        currencyWidget.updateCoins();
    }

    /**
     * GAME shows the base game widgets and hides the LTE ones; LTE does the reverse; any other
     * mode changes nothing.
     */
    @EventHandler
    public void onGameModeChanged(GameModeChangedEvent event) {
        if (event.getGameMode() == GameMode.GAME) {
            dailyQuestIconWidget.setVisible(true);
            rightIconsContainer.setVisible(true);
            radioLogWidget.setVisible(true);
            calvaRoContainer.setVisible(true);
            lteCalvaRoContainer.setVisible(false);
            showBoostAllWidget();
            // The LTE offer slides out and becomes invisible, while the LTE mini offer list was
            // just hidden above.
            hideLteOfferWidget();

            // Swaps the GAME quest panel back into the top table.
            addQuestTopPanelGroup(questTopPanelGroup);
            backToBaseButton.setVisible(true);
            currencyWidget.updateCoins();


            showEnterLteButton();
            hideRewardsProgressBar();
            hideLteTimerWidget();
            hideLeaveLteButton();

            // Does nothing unless the city tax timer is running.
            showBrainFillWidget();

            // The timed gift widget returns only when a timed gift controller exists.
            if(GameApp.getServices().getTimedGiftController() != null) {
                showTimedGiftFollowWidget();
            }

        } else if (event.getGameMode() == GameMode.LTE ) {
            // The icon's slide is started before it is hidden, so its position is already shifted
            // right when GAME mode shows it again.
            moveDownDailyQuestIconWidget();
            dailyQuestIconWidget.setVisible(false);
            rightIconsContainer.setVisible(false);
            radioLogWidget.setVisible(false);
            calvaRoContainer.setVisible(false);
            lteCalvaRoContainer.setVisible(true);
            hideBoostAllWidget();
            showLteOfferWidget();
            // The offer widget gets the current LTE event even when showLteOfferWidget returned
            // without showing it.
            lteOfferWidget.setEvent(GameApp.getLteState().getLteManager().getLTEEvent());

            // The LTE quest panel takes the place of the GAME one in the top table.
            addQuestTopPanelGroup(kansasQuestTopPanelGroup);
            backToBaseButton.setVisible(false);
            currencyWidget.updateCoinsOutsideGame();

            showLeaveLteButton();
            // Created, or resized, before showLTERewardsProgressBar, which reads the bar's width
            // to centre it.
            createLTERewardsProgressBar();
            showLTERewardsProgressBar();
            showLteTimerWidget();
            hideEnterLteButton();

            removeBrainFillWidget();
            // The timed gift widget is taken off the container in LTE mode.
            timedGiftFollowWidget.remove();
        }
    }

    @EventHandler
    public void onLTELevelChangeEvent(LTELevelChangeEvent event) {
        // Updates the LTE quest panel, the rewards bar and the LTE UI with the new LTE level.
        kansasQuestTopPanelGroup.onLevelChangeEvent(event.getLevel());
        lteRewardsProgressBarWidget.refreshRewards();

        GameApp.getLteState().getLteUi().onLevelChanged(event.getLevel());
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        // The GAME quest panel shows the new level and the menu layout is refreshed for it.
        questTopPanelGroup.onLevelChangeEvent(event.getLevel());

        if(event.getLevel() >= 11) {
            GameApp.getServices().getMenu().refreshLayout(event.getLevel());
        }

        GameApp.getServices().getMenu().refreshLayout(event.getLevel());

        // At exactly RIGHT_REWARD_CONTAINER_APPEAR_LEVEL the cascade video reward dialog builds
        // its rewards.
        if (GameApp.getServices().getPlayerData().getLevel() == RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) {
            GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog().initRewards();
        }
    }

    /**
     * OUTSIDE, LTE_OUTSIDE and LTE_UNDERGROUND have their own branches; every other location,
     * underground and the buildings alike, takes the final branch.
     */
    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent event) {
        // Outside: the back button slides out, the quest icon moves back to x 30, both mine deploy
        // widgets are removed, and the right icons (from level 8) and boost widget come back.
        if (event.getLocation() == NavigationManager.LocationMode.OUTSIDE) {
            hideBackToBaseButton();
            moveUpDailyQuestIconWidget();
            hideUnlockNewSegmentWidget();
            hideUnlockNewLTESegmentWidget();

            if (GameApp.getServices().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) showRightIconsContainer();

            showBoostAllWidget();
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            hideUnlockNewLTESegmentWidget();
            // The LTE back button slides out first and the leave button slides in only once it has
            // been removed.
            hideLteBackToBaseButton(this::showLeaveLteButton);
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            // The reverse chain: the leave button goes first, then the LTE back button slides in.
            hideLeaveLteButton(this::showLteBackToBaseButton);
            GameApp.getServices().getNavigationManager().setCurrentFloor(1);
            // The deploy widget appears only when the base mine is the temporary mine and is not
            // finished: at segment 1 at once, otherwise after 0.5 s.
            if (GameApp.getLteState().getLteManager().getBaseMineController().equals(GameApp.getLteState().getLteManager().getTemporaryMineController())) {
                if (!GameApp.getLteState().getLteManager().getBaseMineController().isMineFinished()) {
                    if (GameApp.getLteState().getLteManager().getBaseMineController().getCurrentSegment() == 1) {
                        showUnlockNewLTESegmentWidget();
                    } else {
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                // Checks the location again when the timer fires, so leaving the
                                // mine within that half second leaves the widget off screen.
                                if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                                    showUnlockNewLTESegmentWidget();
                                }
                            }
                        }, 0.5f);
                    }
                }
            }
        } else {
            // Entering a building or the mine: back button in, quest icon shifted right, right
            // icons out (from level 8) and boost widget removed.
            showBackToBaseButton();
            moveDownDailyQuestIconWidget();

            if (GameApp.getServices().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) hideRightIconsContainer();

            hideBoostAllWidget();

            if (event.getLocation() == NavigationManager.LocationMode.UNDERGROUND) {
                GameApp.getServices().getNavigationManager().setCurrentFloor(1);
                // Same rule as the LTE mine: only when the mine controller is the mining manager
                // and the mine is unfinished, at once on segment 1 and otherwise after a 0.5 s
                // delay that rechecks the location.
                if (GameApp.getServices().getMineController().equals(GameApp.getServices().getMiningManager())) {
                    if (!GameApp.getServices().getMineController().isMineFinished()) {
                        if (GameApp.getServices().getMineController().getCurrentSegment() == 1) {
                            showUnlockNewSegmentWidget();
                        } else {
                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                                        showUnlockNewSegmentWidget();
                                    }
                                }
                            }, 0.5f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Coin changes in the LTE context update the LTE deploy widget from the profile and show coins
     * in their outside-game form.
     */
    @EventHandler(context = GameContext.LTE)
    public void onLteCoinsChange(CoinsChangeEvent event) {
        buildLTEMiningBuildingWidget.updateCoinButtonFromProfile();
        currencyWidget.updateCoinsOutsideGame();
    }

    @EventHandler
    public void onNoAdsOfferBuy(NoAdsOfferBuyEvent event) {
        for (AbstractVideoAdWidget videoAdButton : videoAdButtons) {
            // Every registered video ad widget switches to its no-ads state.
            videoAdButton.setNoAds();
        }
    }

    @EventHandler
    public void onTimedGiftActiveEvent(TimedGiftActiveEvent timedGiftActiveEvent) {
        // The follow widget is put on screen only in GAME mode, but it always receives the active
        // gift data.
        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            showTimedGiftFollowWidget();
        }

        timedGiftFollowWidget.onGiftActive(timedGiftActiveEvent);
    }

    @EventHandler
    public void onTimerFinishedEvent(TimerFinishedEvent event) {
        String key = event.getTimerKey();
        // Only the city tax timer concerns the HUD; its end removes the city tax widget.
        if(key.equals("city_tax_double_timer")) {
            removeBrainFillWidget();
        }
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        // Deployment state is checked only when a mine controller exists, and the menu is laid out
        // here only below level 11 with game and player data loaded.
        if (GameApp.getServices().getMineController() != null) {
            GameApp.getServices().getMineController().checkMiningBuildingDeploy();
        }
        if (GameApp.getServices().getGameData() != null && GameApp.getServices().getPlayerData() != null && GameApp.getServices().getPlayerData().getLevel() < 11) {
            GameApp.getServices().getMenu().refreshLayout(GameApp.getServices().getPlayerData().getLevel());
        }

        // The cascade video reward dialog builds its rewards once the UI is ready.
        GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog().initRewards();

        uiReady = true;
    }

    /**
     * A click anywhere on the UI stage collapses the expanded quest view, unless the click landed
     * inside that view or one of its children.
     */
    @EventHandler
    public void onUIStageClickedEvent(UIStageClickedEvent event) {

        if (isTargetExpandedQuestWidget(event.getTarget())) return;
        if (getQuestTopPanelGroup() == null) return;
        getQuestTopPanelGroup().collapseQuestsExpandedView();
    }

    public void registerUiChangeable(ResultCallback callback) {
        // Adds the callback; the same one can be added more than once.
        if (uiChangeables != null) {
            uiChangeables.add(callback);
        }
    }

    /**
     * Removes the offer's widget from the LTE list, looked up through the offer.
     */
    public void removeLTEMiniOffer(MiniOffer offer) {
        MiniOfferWidget widget = offer.getWidget();
        lteCalvaRoContainer.removeItem(widget);
    }

    /**
     * Removes the offer's widget from the GAME list, looked up through the offer.
     */
    public void removeMiniOffer(MiniOffer offer) {
        MiniOfferWidget widget = offer.getWidget();
        calvaRoContainer.removeItem(widget);
    }

    public void removeUiChangeable(ResultCallback callback) {
        if (uiChangeables != null) {
            uiChangeables.removeValue(callback, true);
        }
    }

    /**
     * When the current segment is past the mine depth every segment is unlocked and the widget is
     * removed; the same happens with no mine controller.
     */
    public void setBuildingMiningStationBuildView() {
        if(GameApp.getServices().getMineController() != null) {
            if(GameApp.getServices().getMineController().getCurrentSegment() > GameApp.getServices().getMineController().getMineDepth()) {
                hideUnlockNewSegmentWidget();
                return;
            }

            // Segments count from 1 while the config's segments are indexed from 0, so segment 3
            // reads the material probabilities of config segment 2.
            int depth = GameApp.getServices().getMineController().getCurrentSegment();
            long priceCoins = GameApp.getServices().getMineController().getUnlockNewSegmentCoinPrice(depth);
            long deployDuration = GameApp.getServices().getMineController().getBuildDeployDuration(depth);
            buildMiningBuildingWidget.setupDeploy(
                    depth,
                    priceCoins,
                    GameApp.getServices().getMineController().getMineConfigData().getSegment(depth - 1).materialProbabilities,
                    deployDuration,
                    GameMode.GAME
            );
        } else {
            hideUnlockNewSegmentWidget();
        }
    }

    /**
     * LTE twin of setBuildingMiningStationBuildView, reading the LTE manager's base mine
     * controller and its config.
     */
    public void setLTEBuildingMiningStationBuildView() {
        if(GameApp.getLteState().getLteManager().getBaseMineController() != null) {
            if(GameApp.getLteState().getLteManager().getBaseMineController().getCurrentSegment() > GameApp.getLteState().getLteManager().getBaseMineController().getMineDepth()) {
                hideUnlockNewLTESegmentWidget();
                return;
            }

            int depth = GameApp.getLteState().getLteManager().getBaseMineController().getCurrentSegment();
            long priceCoins = GameApp.getLteState().getLteManager().getBaseMineController().getUnlockNewSegmentCoinPrice(depth);
            long deployDuration = GameApp.getLteState().getLteManager().getBaseMineController().getBuildDeployDuration(depth);
            buildLTEMiningBuildingWidget.setupDeploy(
                    depth,
                    priceCoins,
                    GameApp.getLteState().getLteManager().getBaseMineController().getMineConfigData().getSegment(depth - 1).materialProbabilities,
                    deployDuration,
                    GameMode.LTE
            );
        } else {
            hideUnlockNewLTESegmentWidget();
        }
    }

    /**
     * Starts fully off the left edge at x minus its width and moves right by width plus 10, so it
     * ends at x 10; clearActions cancels a hide slide still running.
     */
    public void showBackToBaseButton() {
        container.addActor(backToBaseButton);
        backToBaseButton.clearActions();
        backToBaseButton.setPosition(-backToBaseButton.getWidth(), container.getHeight() - backToBaseButton.getPrefHeight());
        backToBaseButton.addAction(Actions.moveBy(backToBaseButton.getWidth() + 10, 0, 0.3f, Interpolation.swingOut));
    }

    /**
     * Level 6 shows the widget only after a boost-all has happened, every level above 6 always
     * shows it, and levels up to 5 never do. It is reset to container width minus 50 and slides
     * left by its width in 0.25 s.
     */
    public void showBoostAllWidget() {
        if ((GameApp.getServices().getPlayerData().getLevel() == 6 && GameApp.getServices().getPlayerData().isBoostAllHappened())
            || GameApp.getServices().getPlayerData().getLevel() > 6) {
            container.addActor(boostAllWidget);
            boostAllWidget.setX(container.getWidth() - 50);
            boostAllWidget.addAction(Actions.sequence(Actions.moveBy(boostAllWidget.getWidth() * -1, 0, 0.25f, Interpolation.swingOut)));
        }
    }

    public void showBrainFillWidget() {
        if(!GameApp.getServices().getTimerManager().contains("city_tax_double_timer")) {
            return;
        }

        // Removing and adding again puts the widget last in the container's draw order, above the
        // other HUD actors.
        brainFillWidget.remove();
        container.addActor(brainFillWidget);
        brainFillWidget.updateTimerLabel();
    }

    public void showLTERewardsProgressBar() {
        // Centred on the UI stage width, not the container, then 75 px to the left: a 1080 wide
        // stage and a 600 wide bar give x = 240 - 75 = 165. y is fixed at 1172.
        int margin = (int) ((GameApp.getServices().getGameScreen().getUiStage().getWidth() - lteRewardsProgressBarWidget.getWidth()) / 2 - 75);
        lteRewardsProgressBarWidget.setPosition(margin, 1172);
        // Inserted before the top table in the draw order, so the quest panel draws over the bar.
        container.addActorBefore(topPanelTable, lteRewardsProgressBarWidget);
    }

    /**
     * Starts at x 50, where the enter widget sits, and settles at x 25 in 0.2 s.
     */
    public void showLeaveLteButton() {
        container.addActor(leaveLteButton);
        leaveLteButton.setPosition(50, 10);
        leaveLteButton.clearActions();
        leaveLteButton.addAction(Actions.moveTo(25, 10, 0.2f, Interpolation.swingOut));
    }

    /**
     * Same moves as showBackToBaseButton: from minus its width to x 10.
     */
    public void showLteBackToBaseButton() {
        container.addActor(lteBackToBaseButton);
        lteBackToBaseButton.clearActions();
        lteBackToBaseButton.setPosition(-lteBackToBaseButton.getWidth(), container.getHeight() - lteBackToBaseButton.getPrefHeight());
        lteBackToBaseButton.addAction(Actions.moveBy(lteBackToBaseButton.getWidth() + 10, 0, 0.3f, Interpolation.swingOut));
    }

    /**
     * Shown only when the LTE manager asks for the managers offer; it slides from one width past
     * the right edge to flush with it, on the row 200 px under the top.
     */
    public void showLteOfferWidget() {
        if (!GameApp.getLteState().getLteManager().shouldShowManagersOffer()) return;
        lteOfferWidget.setPosition(container.getWidth() + lteOfferWidget.getWidth(), container.getHeight() - lteOfferWidget.getHeight() - 200);
        lteOfferWidget.setVisible(true);
        lteOfferWidget.clearActions();

        lteOfferWidget.addAction(Actions.moveTo(container.getWidth() - lteOfferWidget.getWidth(), container.getHeight() - lteOfferWidget.getHeight() - 200, 0.2f, Interpolation.swingOut));
    }

    /**
     * Does nothing while the radio already reports itself shown; otherwise it slides in by its
     * width in 0.25 s and show() runs only when the slide ends.
     */
    public void showRadio() {
        if(radioLogWidget.isShow()) {
            return;
        }

        container.addActor(radioLogWidget);
        radioLogWidget.clearActions();
        radioLogWidget.setX(container.getWidth());
        radioLogWidget.addAction(Actions.sequence(
                Actions.moveBy(radioLogWidget.getWidth() * -1, 0, 0.25f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        radioLogWidget.show();
                    }
                })
        ));
    }

    /**
     * Shown only in GAME mode, outside, with no helper running and from level 20.
     */
    public void showUpgroundNavigateWidget() {
        if(upgroundNavigateWidget == null) return;
        if(GameApp.getServices().getNavigationManager().getGameMode() != GameMode.GAME) return;
        if(GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) return;
        if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) return;
        if (GameApp.getServices().getPlayerData().getLevel() < 20) return;

        container.addActor(upgroundNavigateWidget);

        // Already showing: the auto-hide is pushed back to 0.5 s from now and nothing fades.
        if (upgroundNavigateWidget.isShown()) {
            upgroundNavigateWidgetHideTask.cancel();
            Timer.schedule(upgroundNavigateWidgetHideTask, 0.5f);
            upgroundNavigateWidget.onShow();
        } else {
            // First show: alpha starts at 0, an audio event is posted and the widget fades in over
            // 0.5 s; the auto-hide fires 2 s after this call.
            upgroundNavigateWidget.clearActions();
            upgroundNavigateWidgetHideTask.cancel();
            Timer.schedule(upgroundNavigateWidgetHideTask, 2);
            upgroundNavigateWidget.onShow();
            upgroundNavigateWidget.getColor().a = 0;
            upgroundNavigateWidget.setOrigin(1);
            upgroundNavigateWidget.addAction(Actions.sequence(
                    Actions.run(() -> GameApp.getServices().getAudio().postGlobalEvent(3692845161L)),
                    Actions.fadeIn(0.5f)
            ));
        }
    }

    /**
     * Casts the LTE base mine's renderer to LteMineAreaActor; the shaft's x and bottom y are
     * converted from world to stage coordinates and the widget's lower-left corner goes there.
     */
    public void updateBuildLTEMiningBuildingWidgetPosition() {
        final MineShaftRenderer mineShaftRenderer = ((LteMineAreaActor)GameApp.getLteState().getLteManager().getBaseMineController().getRenderer()).getMineRenderer();

        Vector2 position = ScreenCoords.worldToStage(mineShaftRenderer.getX(), mineShaftRenderer.getBottomY());

        buildMiningBuildingUITmpPos = position;

        buildLTEMiningBuildingWidget.setPosition(buildMiningBuildingUITmpPos.x, buildMiningBuildingUITmpPos.y);
    }

    /**
     * Only the converted y is used. x centres the widget on the span from 159 to the stage's right
     * edge: a 1080 wide stage and a 300 wide widget give 921 / 2 + 159 - 150 = 469.5.
     */
    public void updateBuildMiningBuildingWidgetPosition() {
        if (GameApp.getServices().getMineController() == null) return;
        final MineAreaActor mineArea = ((AnimatedBuildingActor) GameApp.getServices().getMineController().getRenderer()).getMiningBuilding();

        buildMiningBuildingUITmpPos = ScreenCoords.worldToStage(mineArea.getX(), mineArea.getScrollOffset());

        buildMiningBuildingWidget.setPosition((GameApp.getServices().getGameScreen().getUiStage().getWidth() - 159) / 2 + 159 - buildMiningBuildingWidget.getWidth() / 2, buildMiningBuildingUITmpPos.y);
    }

    public void updateUiChangeables(GameMode mode) {
        // Each callback gets the mode, in the order they were registered.
        for (ResultCallback uiChangeable : uiChangeables) {
            uiChangeable.onResult(mode);
        }
    }

    /**
     * Slides the button to x minus its width in 0.2 s, removes it, then runs onFinish. If another
     * call clears this button's actions before the slide ends, onFinish does not run.
     */
    public void hideLeaveLteButton(Runnable onFinish) {
        leaveLteButton.clearActions();

        leaveLteButton.addAction(Actions.sequence(
            Actions.moveTo(-leaveLteButton.getWidth(), 10, 0.2f, Interpolation.swingIn),
            Actions.run(() -> {
                leaveLteButton.remove();
                onFinish.run();
            })
        ));
    }

    /**
     * Slides left by width plus 10 over 0.3 s, removes the button, then runs onFinish; clearing
     * its actions earlier drops onFinish with the slide.
     */
    public void hideLteBackToBaseButton(Runnable onFinish) {
        lteBackToBaseButton.clearActions();
        lteBackToBaseButton.addAction(Actions.sequence(
            Actions.moveBy(-(lteBackToBaseButton.getWidth() + 10), 0, 0.3f, Interpolation.swingIn),
            Actions.run(() -> {
                lteBackToBaseButton.remove();
                onFinish.run();
            })
        ));
    }

    /**
     * delay is the fade-out length, not a wait before it. Does nothing outside GAME mode or when
     * the widget is not shown; a pending auto-hide is cancelled so it cannot fire twice.
     */
    public void hideUpgroundNavigateWidget(float delay) {
        if(upgroundNavigateWidget == null) return;
        if(GameApp.getServices().getNavigationManager().getGameMode() != GameMode.GAME) return;
        if (!upgroundNavigateWidget.isShown()) return;

        upgroundNavigateWidgetHideTask.cancel();
        upgroundNavigateWidget.addAction(Actions.sequence(
                Actions.run(() -> GameApp.getServices().getAudio().postGlobalEvent(3692845161L)),
                Actions.fadeOut(delay),
                Actions.run(() -> {
                    upgroundNavigateWidget.remove();
                    upgroundNavigateWidget.hideWidget();
                })
        ));
    }

    /**
     * Does nothing below level 107. The target x is the icon's x at call time plus the back
     * button's width, so each call shifts it right from wherever it is then.
     */
    public void moveDownDailyQuestIconWidget(Runnable onFinish) {
        if (GameApp.getServices().getPlayerData().getLevel() < 107) return;
        dailyQuestIconWidget.clearActions();

        // In a parallel the run action finishes on its first step, so onFinish fires as the move
        // starts, not when it ends.
        dailyQuestIconWidget.addAction(Actions.parallel(
            Actions.moveTo(dailyQuestIconWidget.getX() + backToBaseButton.getWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20, 0.3f, Interpolation.swingOut),
            Actions.run(onFinish)
        ));
    }

    /**
     * Does nothing below level 107; moves the icon to x 30, 20 px under the top, and onFinish
     * fires as the move starts.
     */
    public void moveUpDailyQuestIconWidget(Runnable onFinish) {
        if (GameApp.getServices().getPlayerData().getLevel() < 107) return;
        dailyQuestIconWidget.clearActions();
        dailyQuestIconWidget.addAction(Actions.parallel(
            Actions.moveTo(30, container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20, 0.3f, Interpolation.swingOut),
            Actions.run(onFinish)
        ));
    }

    /**
     * Centre x of a layout actor: offset 100 and width2 300 give 100 + 150 = 250.
     */
    private float buildingCenter(LayoutActor building) {
        return building.getOffsetX() + building.getWidth2() / 2;
    }

    private void hideUnlockNewLTESegmentWidget() {
        // Only removes the widget; its position comes from act.
        buildLTEMiningBuildingWidget.remove();
    }

    private void hideUnlockNewSegmentWidget() {
        buildMiningBuildingWidget.remove();
    }

    private void hideVideoAdRewardWidget() {
        videoAdWidget.remove();
    }

    private void showUnlockNewLTESegmentWidget() {
        // Only adds the widget; act places it each frame while the LTE mine is the location.
        container.addActor(buildLTEMiningBuildingWidget);
    }

    private void showUnlockNewSegmentWidget() {
        // Only adds the widget; act places it each frame while the GAME mine is the location.
        container.addActor(buildMiningBuildingWidget);
    }

    /**
     * Puts any actor into the HUD container, above everything added before it.
     */
    public void addActor(Actor actor) {
        container.addActor(actor);
    }

    public void addVideoAdButton(AbstractVideoAdWidget adWidget) {
        if (adWidget != null)
            videoAdButtons.add(adWidget);
    }

    /**
     * Returns a new vector with the lower-left corner that would centre the actor in the
     * container, without moving it: a 1080 by 1920 container and a 200 by 100 actor give (440,
     * 910).
     */
    public Vector2 getActorCenter(Actor actor) {
        return new Vector2(container.getWidth() / 2 - actor.getWidth() / 2,container.getHeight() / 2 - actor.getHeight() / 2);
    }

    public BoostAllWidget getBoostAllWidget() {
        return boostAllWidget;
    }

    /**
     * Opens the building menu's smelting page, where smeltable materials are produced.
     */
    public void goToSmelting() {
        GameApp.getServices().getMenu().openSmeltingPage();
    }

    public void goToCrafting() {
        GameApp.getServices().getMenu().openCraftingPage();
    }

    public void goToMakery() {
        GameApp.getServices().getMenu().openMakeryPage();
    }

    public void goToWarehouse() {
        GameApp.getServices().getMenu().openWarehousePage();
    }

    /**
     * Opens the smelting production page from a material's action tooltip.
     */
    public void openSmeltingDialog() {
        // Same call as goToSmelting.
        GameApp.getServices().getMenu().openSmeltingPage();
    }

    public void openCraftingDialog() {
        GameApp.getServices().getMenu().openCraftingPage();
    }

    /**
     * A building menu page counts as the open panel.
     */
    public boolean isPanelOpen() {
        return GameApp.getServices().getMenu().getCurrentPage() != null;
    }

    public void closePanel() {
        GameApp.getServices().getMenu().closePage();
    }

    public ShopPage getShopPanel() {
        return GameApp.getServices().getMenu().getShopPage();
    }

    /**
     * Lays the building menu buttons out again for the player's level, so buttons unlocked by a
     * research show up.
     */
    /** Keeps the HUD clear of the screen's cut-outs: left, top and right insets in stage units. */
    public void applyInsets(float left, float top, float right) {
        // The container is placed at x = left and y = 0, width parent minus left and right, height
        // parent minus top; a 1080 by 1920 parent with 40, 80, 40 gives 1000 by 1840. Nothing
        // happens while the container has no parent, and actors placed earlier keep their
        // coordinates.
        Group parent = container.getParent();
        if (parent != null) {
            container.setBounds(left, 0, parent.getWidth() - left - right, parent.getHeight() - top);
        }
    }

    public void refresh() {
        // Lays the menu out again for the player's current level.
        GameApp.getServices().getMenu().refreshLayout(GameApp.getServices().getPlayerData().getLevel());
    }

    /**
     * Materials collected in the city fly to the building menu's warehouse button.
     */
    public Actor getMaterialsTarget() {
        return GameApp.getServices().getMenu().getWarehouseButton();
    }

    /**
     * Reward icons (papers and exchanged items land in the warehouse) fly to the warehouse button
     * too.
     */
    public Actor getRewardsTarget() {
        return GameApp.getServices().getMenu().getWarehouseButton();
    }

    /**
     * New masters fly to the building menu's managers button.
     */
    public MenuPageButton getMastersButton() {
        return GameApp.getServices().getMenu().getManagersButton();
    }

    public CityTaxWidget getBrainFillWidget() {
        return brainFillWidget;
    }

    public MineDeployWidget getBuildLTEMiningBuildingWidget() {
        return buildLTEMiningBuildingWidget;
    }

    public MineDeployWidget getBuildMiningBuildingWidget() {
        return buildMiningBuildingWidget;
    }

    public CurrencyBar getCurrencyWidget() {
        return currencyWidget;
    }

    public DailyQuestResetPanel getDailyQuestIconWidget() {
        return dailyQuestIconWidget;
    }

    public QuestListPanel getLTEQuestGroupWidget() {
        // Quest group widget of the LTE quest panel.
        return kansasQuestTopPanelGroup.getQuestGroupWidget();
    }

    public QuestTopPanelGroup getLteQuestTopPanelGroup() {
        return kansasQuestTopPanelGroup;
    }

    public SlidingActorList getCalvaRoContainer() {
        return calvaRoContainer;
    }

    public PiggyBankWidget getPiggyBankWidget() {
        return piggyBankWidget;
    }

    public QuestGroupExpandedWidget getQuestGroupExpandedWidget() {
        // Expanded widget of the GAME quest panel; isTargetExpandedQuestWidget compares click
        // targets with it.
        return questTopPanelGroup.getQuestGroupExpandedWidget();
    }

    public QuestListPanel getQuestGroupWidget() {
        return questTopPanelGroup.getQuestGroupWidget();
    }

    public QuestTopPanelGroup getQuestTopPanelGroup() {
        return questTopPanelGroup;
    }

    public RadioLogWidget getRadioLogWidget() {
        return radioLogWidget;
    }

    public LteRewardsProgressBarWidget getRewardsProgressBarWidget() {
        return lteRewardsProgressBarWidget;
    }

    public NotificationButton getShowSettingsButton() {
        return showSettingsButton;
    }

    public void hideBoostAllWidget() {
        // Only removes the widget; showBoostAllWidget adds it back and slides it in again.
        boostAllWidget.remove();
    }

    public void hideEnterLteButton() {
        enterLteWidget.remove();
    }

    public void hideLteTimerWidget() {
        lteTimerWidget.remove();
    }

    public void hideRewardsProgressBar() {
        lteRewardsProgressBarWidget.remove();
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        currencyWidget.updateCrystals();
    }
    @EventHandler
    public void onNewMineAreaUnlockEvent(NewMineUnlockedEvent event) {
        // A newly unlocked mine area sets the GAME deploy widget up for the next segment.
        setBuildingMiningStationBuildView();
    }

    @EventHandler
    public void onTimedGiftPassiveEvent(TimedGiftPassiveEvent passiveEvent) {
        // Passive gift data goes to the follow widget whether or not it is on screen.
        timedGiftFollowWidget.onGiftPassive(passiveEvent);
    }

    @EventHandler
    public void onTokenChange(TokensChangeEvent event) {
        currencyWidget.updateTokens();
    }

    public void removeBrainFillWidget() {
        brainFillWidget.remove();
    }

    public void setBuildingMiningStationDeployView(int segment, Measurable priceCoins, String materialProb, boolean useCoins) {
        // Hands the deployment values straight to the GAME deploy widget.
        buildMiningBuildingWidget.startDeployment(segment, priceCoins, materialProb, useCoins);
    }

    public void setContainer(PositionedGroup container) {
        // Must be called before initiate, which reads this group's size for nearly every position.
        this.container = container;
    }

    public void setLTEBuildingMiningStationDeployView(int segment, Measurable priceCoins, String materialProb, boolean useCoins) {
        // Hands the deployment values straight to the LTE deploy widget.
        buildLTEMiningBuildingWidget.startDeployment(segment, priceCoins, materialProb, useCoins);
    }

    public void setLTELevelUpView() {
        kansasQuestTopPanelGroup.setLevelUpView();
    }

    public void setLTEQuestsView() {
        kansasQuestTopPanelGroup.setQuestsView();
    }

    public void setLevelUpView() {
        questTopPanelGroup.setLevelUpView();
    }

    public void setLteEnterBtnActiveView() {
        enterLteWidget.setActiveView();
    }

    public void setLteEnterBtnPassiveView() {
        enterLteWidget.setPassiveView();
    }

    public void setQuestsView() {
        questTopPanelGroup.setQuestsView();
    }

    public void showEnterLteButton() {
        // Shown only while an event is announced or running; the scheduler hides it when passive.
        if (GameApp.getLteState().hasLteManager() && GameApp.getLteState().getLteManager().getEventState() != com.dralevia.robotopia.lte.LTEScheduler.LTEEventState.PASSIVE) {
            container.addActor(enterLteWidget);
        }
    }

    public void showLteTimerWidget() {
        container.addActor(lteTimerWidget);
    }

    public void updateLteEnterBtnTimeLabel(long remainedTimeSec) {
        // Remaining time in seconds, passed on unchanged.
        enterLteWidget.updateTimer(remainedTimeSec);
    }

    public void updateLteTimerWidgetTime(long timeLeftMs) {
        // Time left in milliseconds, passed on unchanged.
        lteTimerWidget.setEndsIn(timeLeftMs);
    }

    /**
     * Short message over the HUD, e.g. after a purchase: it fades in at the top centre, stays 1.5
     * seconds and fades out.
     */
    public void showToast(LocalizationKey key) {
        showToast(key, null);
    }

    /**
     * As showToast(key); onShown runs once the message has faded in (the purchase effects start
     * from there).
     */
    public void showToast(LocalizationKey key, final Runnable onShown) {
        // Background and a size 60 white label padded 25 px top and bottom and 60 px at the sides.
        final com.dralevia.robotopia.utils.TimedBackgroundGroup toast = new com.dralevia.robotopia.utils.TimedBackgroundGroup(
                com.dralevia.robotopia.utils.SpriteFactory.getDrawableWithTint("ui-white-squircle-24", app.ads.NamedColor.OUTER_SPACE_LIGHT));
        toast.add(app.ads.LabelFactory.createWithSource(key, app.ads.LabelFactory.FontSize.SIZE_60, app.ads.Palette.WHITE)).pad(25f, 60f, 25f, 60f);
        // Touch is disabled so clicks pass through the toast to the HUD underneath.
        toast.setTouchable(Touchable.disabled);
        // Packed before positioning so its width is known: the toast is centred across the width
        // with its bottom at three quarters of the container height.
        toast.pack();
        toast.setPosition((container.getWidth() - toast.getWidth()) / 2f, container.getHeight() * 0.75f);
        // Alpha starts at 0; fade-in 0.2 s, hold 1.5 s, fade-out 0.3 s, so the toast is removed 2
        // s after it is added.
        toast.getColor().a = 0f;
        container.addActor(toast);
        toast.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // onShown may be null, as with showToast(key).
                        if (onShown != null) {
                            onShown.run();
                        }
                    }
                }),
                Actions.delay(1.5f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));
    }

    /**
     * The HUD's popups: the offer popup, the gem (missing crystals) popup and the two welcome
     * back popups.
     */
    private com.badlogic.gdx.utils.Array<com.dralevia.robotopia.ui.dialogs.BaseDialog> getPopups() {
        // Builds a new array on each call with five dialogs: the special offer, missing crystals,
        // warehouse welcome, before-you-leave and piggy bank dialogs.
        com.badlogic.gdx.utils.Array<com.dralevia.robotopia.ui.dialogs.BaseDialog> popups = new com.badlogic.gdx.utils.Array<>();
        popups.add(GameApp.getServices().getDialogManager().specialOfferDialog());
        popups.add(getGemPopup());
        popups.add(getWelcomeBackPopup());
        popups.add(getRewardPopup());
        popups.add(GameApp.getServices().getDialogManager().piggyBankDialog());
        return popups;
    }

    /**
     * True as soon as any of the five dialogs reports itself shown.
     */
    public boolean hasOpenPopup() {
        for (com.dralevia.robotopia.ui.dialogs.BaseDialog popup : getPopups()) {
            if (popup.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every shown popup, not only the first one found.
     */
    public void closePopup() {
        for (com.dralevia.robotopia.ui.dialogs.BaseDialog popup : getPopups()) {
            if (popup.isShown()) {
                popup.hide();
            }
        }
    }

    /**
     * Shop offer shown as a popup over the HUD (OfferPopupManager's placements).
     */
    public void showOfferPopup(app.shop.OfferWidget offer, LocalizationKey title) {
        // Forwards the offer and its title to the dialog manager's special offer dialog.
        GameApp.getServices().getDialogManager().showSpecialOffer(offer, title);
    }

    /**
     * Input is unlocked again after an offer popup: the HUD lays its buttons out anew.
     */
    public void onOfferPopupClosed(String placementName) {
        // Any placement leads to the same menu relayout.
        refresh();
    }

    /**
     * Crystal packs for a player short of crystals.
     */
    public com.dralevia.robotopia.ui.dialogs.MissingCrystalsDialog getGemPopup() {
        return GameApp.getServices().getDialogManager().missingCrystalsDialog();
    }

    /**
     * The welcome back popup that lists the resources produced while away; its claim hides it.
     */
    public com.dralevia.robotopia.ui.dialogs.WarehouseWelcomeDialog getWelcomeBackPopup() {
        return GameApp.getServices().getDialogManager().warehouseWelcomeDialog();
    }

    /**
     * The other popup holding the welcome back panel (its idle-time boosts).
     */
    public com.dralevia.robotopia.ui.dialogs.BeforeYouLeaveDialog getRewardPopup() {
        return GameApp.getServices().getDialogManager().beforeYouLeaveDialog();
    }

    /**
     * Cards of the cascade video rewards, looked up by their reward.
     */
    public com.dralevia.robotopia.ui.dialogs.CascadeVideoRewardDialog getRewardWidgets() {
        return GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog();
    }

    /**
     * Opens the card pack bought with a shop offer and shows its cards flying out from position.
     */
    public void showCardPackRewards(com.badlogic.gdx.utils.ObjectIntMap<String> rewards, com.dralevia.robotopia.data.gamedata.ShopCardPackData cardPackData, Vector2 position) {
        // Once the opening ends, the menu is laid out again.
        GameApp.getServices().getDialogManager().showCardPackOpening(rewards, cardPackData, position, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * The shop page of the building menu (e.g. to switch it to the gems tab).
     */
    public com.dralevia.robotopia.ui.menu.pages.ShopPage getShopDialog() {
        return GameApp.getServices().getMenu().getShopPage();
    }

    /**
     * Reads coins, crystals and tokens into the currency bar again after a spend.
     */
    public void refreshCurrencies() {
        // The currency bar reads coins, crystals and tokens again, in that order.
        getCurrencyWidget().updateCoins();
        getCurrencyWidget().updateCrystals();
        getCurrencyWidget().updateTokens();
    }

    /**
     * The cards of a bought pack have been shown: balances and menu badges are read again.
     */
    public void onCardPackOpened() {
        // Balances are read first, then the menu is laid out again.
        refreshCurrencies();
        refresh();
    }

    /**
     * "Get more cards": the shop opens at its card packs.
     */
    public void showGetMoreCards() {
        GameApp.getServices().getMenu().openShopCards();
    }

    public void showUpgradeDialog(com.dralevia.robotopia.controllers.RecipeBuildingController<?> controller) {
        GameApp.getServices().getDialogManager().showRecipeBuildingUpgrade(controller);
    }

    /**
     * The cascade icon opens the cascade video rewards.
     */
    public void openCitySim() {
        GameApp.getServices().getDialogManager().showCascadeVideoReward();
    }

    /**
     * A card pack opens over the shop: the HUD steps aside until closeRewardView.
     */
    public void prepareRewardView() {
        // Hides the HUD through the UI stage; closeRewardView shows it again.
        GameApp.getServices().getGameScreen().getUiStage().hideHud();
    }

    public void closeRewardView() {
        GameApp.getServices().getGameScreen().getUiStage().showHud();
    }

    /**
     * Lays the building menu out now, so positions read right after a page change are current.
     */
    public void layout() {
        // Validating the menu runs any pending layout now.
        GameApp.getServices().getMenu().validate();
    }

    /**
     * The settings panel keeps the badge counts of the settings button (support messages plus
     * unclaimed claims).
     */
    public com.dralevia.robotopia.ui.dialogs.custom.CustomSettingsDialog getNotifications() {
        return GameApp.getServices().getDialogManager().settingsPanel();
    }

    /**
     * The idle boost was bought in the welcome back popup: the idle time bar fills up by the
     * boosted seconds.
     */
    public void startIdleBoostTimer(int boostSeconds) {
        // Hands the boosted seconds to the dialog manager's idle time boost.
        GameApp.getServices().getDialogManager().showIdleTimeBoost(boostSeconds);
    }
}
