/*
 * Keeps a stack of modal dialogs over one shared container and places a single dimming layer just
 * under the topmost one. Each concrete dialog is built on first request and then reused, so a show
 * method and its matching accessor reach the same instance. showDialog pushes a dialog, sizes it,
 * moves the dimmer under it and animates it in; hideDialog pops it, then removes or re-slots the
 * dimmer and fires a close event. Map dragging is blocked while anything is stacked and released
 * only once no dialog, settings panel or shop remains open. Full-screen and level-up dialogs sit
 * in class-keyed maps outside the stack, and onBackPressed turns the back key into the right
 * close, exit or navigation step.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import app.ads.AdRewardDialog;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.PositionedGroup;

import app.platform.GameApp;

import app.shop.OfferWidget;

import app.text.LocalizationKey;

import app.ui.dialogs.LteCustomRewardsDialog;
import app.ui.dialogs.LteEndDialog;
import app.ui.dialogs.LteEventStartDialog;
import app.ui.dialogs.LteLeaveEventDialog;
import app.ui.dialogs.LteRewardsDialog;
import app.ui.dialogs.LteStartDialog;
import app.ui.dialogs.ServerConnectionIssueDialog;

import app.ui.skills.SkillSlotRow;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.controllers.DocksLineBuildingController;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.data.LTEData;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.gamedata.TimeBenderData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRecipeBuildingController;
import com.dralevia.robotopia.lte.kansas.ui.dialogs.KansasRobotPartsAssembleDialog;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.dialogs.BeforeYouLeaveDialog;
import com.dralevia.robotopia.ui.dialogs.BrainComboDialog;
import com.dralevia.robotopia.ui.dialogs.BuildingBoosterDialog;
import com.dralevia.robotopia.ui.dialogs.CardPackDialog;
import com.dralevia.robotopia.ui.dialogs.CascadeVideoRewardDialog;
import com.dralevia.robotopia.ui.dialogs.ChangeUsernameDialog;
import com.dralevia.robotopia.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.robotopia.ui.dialogs.ClaimsDialog;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.ui.dialogs.DailyQuestDialog;
import com.dralevia.robotopia.ui.dialogs.DoubleIncomeDialog;
import com.dralevia.robotopia.ui.dialogs.FollowUsDialog;
import com.dralevia.robotopia.ui.dialogs.GdprDialog;
import com.dralevia.robotopia.ui.dialogs.LanguageDialog;
import com.dralevia.robotopia.ui.dialogs.LoadFromServerDialog;
import com.dralevia.robotopia.ui.dialogs.LteOfferDialog;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;
import com.dralevia.robotopia.ui.dialogs.MasterCardWidget;
import com.dralevia.robotopia.ui.dialogs.MasterUpgradeDialog;
import com.dralevia.robotopia.ui.dialogs.MerchantDialog;
import com.dralevia.robotopia.ui.dialogs.MessageDialog;
import com.dralevia.robotopia.ui.dialogs.MineFinishedDialog;
import com.dralevia.robotopia.ui.dialogs.MissingCoinsDialog;
import com.dralevia.robotopia.ui.dialogs.MissingCrystalsDialog;
import com.dralevia.robotopia.ui.dialogs.OfficePaperTradeDialog;
import com.dralevia.robotopia.ui.dialogs.PiggyBankDialog;
import com.dralevia.robotopia.ui.dialogs.PossibleMaterialsDialog;
import com.dralevia.robotopia.ui.dialogs.ProduceMoreMaterialsDialog;
import com.dralevia.robotopia.ui.dialogs.RadioLogsDialog;
import com.dralevia.robotopia.ui.dialogs.RateUsDialog;
import com.dralevia.robotopia.ui.dialogs.RecipeBuildingUpgradeDialog;
import com.dralevia.robotopia.ui.dialogs.RecipeDialog;
import com.dralevia.robotopia.ui.dialogs.RefreshContractDialog;
import com.dralevia.robotopia.ui.dialogs.RemoveAdsDialog;
import com.dralevia.robotopia.ui.dialogs.SelectRecipeDialog;
import com.dralevia.robotopia.ui.dialogs.ServerSyncDialog;
import com.dralevia.robotopia.ui.dialogs.SettingsDialog;
import com.dralevia.robotopia.ui.dialogs.SpecialOfferDialog;
import com.dralevia.robotopia.ui.dialogs.StationRefillDialog;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.ui.dialogs.SupportIssueDialog;
import com.dralevia.robotopia.ui.dialogs.TimedGiftDialog;
import com.dralevia.robotopia.ui.dialogs.VideoRewardDialog;
import com.dralevia.robotopia.ui.dialogs.VideoRewardDialog2;
import com.dralevia.robotopia.ui.dialogs.WarehouseDialog;
import com.dralevia.robotopia.ui.dialogs.WarehouseWelcomeDialog;
import com.dralevia.robotopia.ui.dialogs.WelcomeBackDialog;
import com.dralevia.robotopia.ui.dialogs.custom.BoostDialog;
import com.dralevia.robotopia.ui.dialogs.custom.CustomSettingsDialog;
import com.dralevia.robotopia.ui.dialogs.custom.GameLevelUpDialog;
import com.dralevia.robotopia.ui.dialogs.custom.IdleTimeBoostDialog;
import com.dralevia.robotopia.ui.dialogs.custom.LevelUpDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.AnimatedBackgroundDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.CardPackRewardDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.DocksIncomeAdDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.MasterSkillSelectDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.MasterUpgradeDialog2;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.OfficePaperDialog;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.TimeBenderDialog;
import com.dralevia.robotopia.ui.dialogs.lte.LTEChooseRecipeDialog;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;

import java.util.Set;

/**
 * Apart from the stack, the class holds one lazily created field per dialog type, and most public
 * methods are thin wrappers that create that field if needed and forward their arguments to the
 * dialog's own show call.
 */
public class DialogManager {

    /**
     * One dimmer serves every stacked dialog: showDialog re-inserts it directly beneath the new
     * top dialog, and a hide re-slots it beneath the next one down or removes it when the stack
     * empties.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Table dimmer;
    /**
     * A shade used only by the side settings panel, kept apart from the dimmer so it can be
     * removed together with the panel without touching the dialog stack.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Table settingsBackdrop;

    /**
     * Set by initialize; every size, position and z-order computed for dialogs, the dimmer and the
     * settings panel comes from this group, so initialize must run before any show call.
     */
    private PositionedGroup container;
    /**
     * The last element is the topmost dialog; currentDialog, hasDialogsOpen and isMapMovable all
     * read this list, and hideDialog removes an entry before its fade-out starts.
     */
    private Array<BaseDialog> dialogStack = new Array<>();

    /**
     * One instance per class, created by reflection in getFullscreen; these dialogs are not pushed
     * onto dialogStack by this class.
     */
    private final ObjectMap<Class<? extends AnimatedBackgroundDialog>, AnimatedBackgroundDialog> fullscreenDialogs = new ObjectMap<>();
    /**
     * Read only by the dimmer's click listener; toggled through setTapToHideEnabled,
     * disableTapToHide and enableTapToHide.
     */
    private boolean tapToHideEnabled = true;
    private LoadFromServerDialog loadFromServerDialog;
    private ServerSyncDialog serverSyncDialog;
    private TimeBenderDialog timeBenderDialog;

    private LevelUpDialog levelUpDialog;

    /**
     * Built together with the manager, so the settings panel instance exists before the first call
     * that opens it.
     */
    private CustomSettingsDialog customSettingsDialog = new CustomSettingsDialog();
    private CardPackRewardDialog cardPackRewardDialog;
    private OfficePaperDialog officePaperDialog;
    private MasterUpgradeDialog2 masterUpgradeDialog2;
    private MasterSkillSelectDialog masterSkillSelectDialog;
    /**
     * Non-null only between showSettingsPanel and closeSettingsPanel; hasSettingsOpen and
     * onBackPressed decide from this field whether the panel is up.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Table openSettingsPanel;

    /**
     * Must be called once with the final container size, because the dimmer and settings shade are
     * sized here and not resized later.
     */
    public void initialize(PositionedGroup container) {
        this.container = container;
        dimmer = new com.badlogic.gdx.scenes.scene2d.ui.Table();

        GameApp.getServices().getInteractionManager().registerClickableUIElement(dimmer);

        dimmer.setSize(container.getWidth(), container.getHeight());
        // A white square sprite tinted black at 50 percent opacity, stretched over the whole
        // container.
        dimmer.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));

        // Enabling touch lets the dimmer catch taps, so taps outside the top dialog do not reach
        // the actors beneath it.
        dimmer.setTouchable(Touchable.enabled);
        dimmer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only the top dialog is considered, and among dialogs only an AccountDialog
                // closes on a tap outside it; every other dialog just keeps the tap from passing
                // through.
                if (dialogStack.size > 0) {
                    BaseDialog currentDialog = dialogStack.get(dialogStack.size - 1);
                    if (tapToHideEnabled){
                        if(currentDialog instanceof AccountDialog){
                            currentDialog.hide();
                        }
                    }
                }
            }
        });

        // The shade is a TimedBackgroundGroup held in a Table field; its click listener is
        // attached fresh in showSettingsPanel, not here.
        settingsBackdrop = new TimedBackgroundGroup();
        GameApp.getServices().getInteractionManager().registerClickableUIElement(settingsBackdrop);

        settingsBackdrop.setSize(container.getWidth(), container.getHeight());
        settingsBackdrop.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));
        settingsBackdrop.setTouchable(Touchable.enabled);
    }

    /**
     * Runs as the last step of the hide animation; by then hideDialog has already taken the dialog
     * off the stack, so the size check below sees only the remaining dialogs.
     */
    private void finishHide(BaseDialog dialog, Runnable onFinished) {
        dialog.remove();
        // Turns off the transform that hideDialog enabled for the scale animation.
        dialog.setTransform(false);
        if (dialogStack.size == 0) {
            dimmer.remove();
        } else {
            // After the closed dialog is removed, the next dialog is the container's last child,
            // so size minus two puts the dimmer just beneath it. Example: children [hud, A,
            // dimmer, B]; removing B leaves three children, setZIndex(1) gives [hud, dimmer, A].
            // Math.max keeps the index from going negative.
            dimmer.setZIndex(Math.max(0, container.getChildren().size - 2));
        }

        // The close event is fired after the dialog has left the stage and the stack, so listeners
        // already see the new top dialog.
        DialogCloseEvent dialogCloseEvent = EventManager.getInstance().obtainEvent(DialogCloseEvent.class);
        dialogCloseEvent.setBaseDialog(dialog);
        EventManager.getInstance().fireEvent(dialogCloseEvent);

        // The caller's callback runs last, after the dimmer and the event have been handled.
        if (onFinished != null) {
            onFinished.run();
        }
    }

    /**
     * Same as the three-argument form with no callback.
     */
    public void hideDialog(BaseDialog dialog, float speed) {
        hideDialog(dialog, speed, null);
    }

    /**
     * speed scales the 0.2-second hide animation; 0 closes at once without the animation or the
     * hide sound.
     */
    public void hideDialog(BaseDialog dialog, float speed, Runnable onFinished) {
        // With identity false the libGDX Array compares by equals and removes the first match; a
        // dialog not on the stack leaves it unchanged. Removing before the animation means
        // currentDialog already reports the next dialog during the fade-out.
        dialogStack.removeValue(dialog, false);

        // Checked after removal, so closing the last dialog frees map movement at once unless the
        // settings panel or shop is still open.
        if (isMapMovable()) {
            GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        }

        // Immediate path: the same steps as finishHide run right away, minus resetting the
        // transform flag.
        if (speed == 0) {
            dialog.remove();
            if (dialogStack.size == 0) {
                dimmer.remove();
            } else {
                dimmer.setZIndex(Math.max(0, container.getChildren().size - 2));
            }

            DialogCloseEvent dialogCloseEvent = EventManager.getInstance().obtainEvent(DialogCloseEvent.class);
            dialogCloseEvent.setBaseDialog(dialog);
            EventManager.getInstance().fireEvent(dialogCloseEvent);

            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }

        // clearActions drops any show animation still running, so that dialog's onDialogShown and
        // its open event do not run.
        dialog.setTransform(true);
        dialog.clearActions();
        // Larger speed values give slower hides: speed 1 takes 0.2 seconds, speed 2 takes 0.4.
        float duration = speed * 0.2f;
        // Order matters: sound first, then the shrink to 70 percent with swingIn alongside the
        // fade, then finishHide removes the actor and fires the close event.
        dialog.addAction(Actions.sequence(
                Actions.run(() -> postHideEvent()),
                Actions.parallel(Actions.scaleTo(0.7f, 0.7f, duration, Interpolation.swingIn),
                        Actions.fadeOut(duration)),
                Actions.run(() -> finishHide(dialog, onFinished))));
    }

    public void setTapToHideEnabled(boolean tapToHide) {
        tapToHideEnabled = tapToHide;
    }

    /**
     * Returns the top of the stack, or null when no dialog is stacked.
     */
    public BaseDialog currentDialog(){
        int size = dialogStack.size;
        if(size>0){
            return dialogStack.get(size-1);
        }
        return null;
    }

    /**
     * Pushes the dialog and starts its entry animation; onFinished runs once the animation ends,
     * after the open event is fired.
     */
    public void showDialog(BaseDialog dialog, Runnable onFinished) {
        // While a level-up dialog is visible, every other dialog is turned away and marked not
        // shown, and it never reaches the stack; reset clears the level-up reference.
        if (levelUpDialog != dialog && isLevelUpShowing()) {
            dialog.setShown(false);
            return;
        }

        // Only the top of the stack is compared, so asking again for the dialog already on top
        // does nothing.
        if(dialog == currentDialog()) return;

        dialogStack.add(dialog);

        // Growable dialogs fill the container minus their paddings. Example: a 1080-wide container
        // with 40 on each side gives a preferred width of 1000 and, below, x = 40.
        if (dialog.isxGrowable()) {
            dialog.setPrefWidthOnly(container.getWidth() - dialog.getLeftPadding() - dialog.getRightPadding());
        }

        if (dialog.isyGrowable()) {
            dialog.setPrefHeightOnly(container.getHeight() - dialog.getTopPadding() - dialog.getBottomPadding());
        }

        // Size is taken from the preferred values after they may have been overridden above, so
        // growable and fixed dialogs go through the same path.
        dialog.setHeight(dialog.getPrefHeight());
        dialog.setWidth(dialog.getPrefWidth());

        if (dialog.isxGrowable()) {
            dialog.setX(dialog.getLeftPadding());
        } else {
            // Fixed-width dialogs are centred, then shifted by their own offset. Example:
            // container 1080, dialog 600, offset 0 gives x = 540 - 300 = 240.
            dialog.setX(container.getWidth() / 2f - dialog.getPrefWidth() / 2f + dialog.getHorizontalOffset());
        }

        if (dialog.isyGrowable()) {
            dialog.setY(dialog.getBottomPadding());
        } else {
            dialog.setY(container.getHeight() / 2f - dialog.getPrefHeight() / 2f + dialog.getVerticalOffset());
        }

        // Transform must be on for the scale to draw; the dialog starts at 70 percent size and,
        // below, fully transparent.
        dialog.setTransform(true);
        dialog.setScale(0.7f);

        // Removing and re-adding the dimmer, then adding the dialog after it, puts the dimmer
        // directly under the new dialog and above any older ones, so only the top dialog is
        // undimmed.
        dimmer.remove();
        container.addActor(dimmer);
        container.addActorAfter(dimmer, dialog);

        dialog.clearActions();
        // In libGDX alignment 1 is center, so the scale-in grows out of the dialog's middle.
        dialog.setOrigin(1);
        dialog.getColor().a = 0;
        // Plays the show sound, scales to full size with swingOut while fading in over 0.2
        // seconds, then calls onDialogShown.
        dialog.addAction(Actions.sequence(
                Actions.run(() -> postShowEvent()),
                Actions.parallel(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
                        Actions.fadeIn(0.2f)),
                Actions.run(() -> onDialogShown(dialog, onFinished))));

        // Map movement is blocked as soon as the dialog is pushed, not only after the animation
        // ends.
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

    }

    /**
     * Ends the show animation: transform goes back off, the open event fires, then the callback
     * runs.
     */
    private static void onDialogShown(BaseDialog dialog, Runnable onFinished) {
        dialog.setTransform(false);

        DialogOpenEvent dialogOpenEvent = EventManager.getInstance().obtainEvent(DialogOpenEvent.class);
        dialogOpenEvent.setBaseDialog(dialog);
        EventManager.getInstance().fireEvent(dialogOpenEvent);

        if (onFinished != null) {
            onFinished.run();
        }

        // This runs after onFinished, so a callback that re-enables map movement is overridden
        // here.
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
    }

    public boolean hasDialogsOpen() {
        return dialogStack.size > 0;
    }

    /**
     * Walks from the top down so the index stays valid even if a hide removes its entry from the
     * stack right away.
     */
    public void hideAllDialogs() {
        for (int i = dialogStack.size - 1; i >= 0; i--) {
            dialogStack.get(i).hide();
        }
    }

    /**
     * Each guard below makes the back key do nothing while input is locked, blocked or scripted,
     * before the tutorial is finished, while a helper runs, or while back is disabled.
     */
    public void onBackPressed() {
        if (GameApp.getServices().getInteractionManager().isLocked()) {
            return;
        }
        if (GameApp.getServices().getGameScreen() == null) {
            return;
        }
        if (GameApp.getServices().getGameScreen().getUiStage() != null
                && GameApp.getServices().getGameScreen().getUiStage().isInputBlocked()) {
            return;
        }
        if (GameApp.getServices().getGameScreen().getOngoingMovieScript() != null) {
            return;
        }
        if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return;
        }
        if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) {
            return;
        }
        if (GameApp.getServices().getInteractionManager().isBackDisabled()) {
            return;
        }

        // With any dialog stacked, back closes the top dialog only if it is an AccountDialog;
        // other dialogs simply absorb the key.
        if (hasDialogsOpen()) {
            if (currentDialog() instanceof AccountDialog) {
                currentDialog().hide();
            }
            return;
        }

        // Then, in order, the key closes the settings panel, the shop or the LTE overlay page, one
        // per press.
        if (openSettingsPanel == customSettingsDialog) {
            closeSettingsPanel();
            return;
        }

        if (GameApp.getServices().getShopManager().isShopOpen()) {
            GameApp.getServices().getShopManager().hideShop();
            return;
        }

        if (GameApp.getLteState().hasLteManager() && GameApp.getLteState().getLteUi().isOverlayVisible()) {
            GameApp.getLteState().getLteUi().closePage();
            return;
        }

        // In the LTE mine, back leaves the mine; outside in the LTE area it asks whether to leave
        // the event; in any other non-outside location it moves one level up.
        NavigationManager.LocationMode locationMode = GameApp.getServices().getNavigationManager().getLocationMode();
        if (locationMode == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getServices().getNavigationManager().exitLTEMineLocation();
            return;
        }
        if (locationMode == NavigationManager.LocationMode.LTE_OUTSIDE) {
            showLteLeaveEvent();
            return;
        }
        if (locationMode != NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getServices().getNavigationManager().goUp();
            return;
        }

        // At the outside level, players below level 10 get a plain quit confirmation, others get
        // the before-you-leave dialog.
        if (GameApp.getServices().getPlayerData().getLevel() < 10) {
            showConfirm(LocalizationKey.ARE_YOU_SURE_LEAVE, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Gdx.app.exit();
                }

                // Cancelling only closes the confirmation; the game keeps running.
                @Override
                public void onCancel() {

                }
            });
        } else {
            showBeforeYouLeave();
        }
    }

    /**
     * Show and hide post the same global audio event id through the audio service.
     */
    private static void postShowEvent() {
        GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
    }

    private static void postHideEvent() {
        GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
    }

    /**
     * One MessageDialog instance is shared by every message call below.
     */
    private MessageDialog messageDialog;

    /**
     * Builds the dialog on first use, then hands the key and format parameters to it.
     */
    public void showMessage(LocalizationKey key, Object... params) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.showMessage(key, params);
    }

    /**
     * Like showMessage, with onDismiss handed to the dialog as well.
     */
    public void showMessageWithCallback(LocalizationKey key, Runnable onDismiss, Object... params) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.showWithCallback(key, onDismiss, params);
    }

    /**
     * Creates the dialog if needed and gives it the idle duration, the boost limit and the
     * resource changes through populate.
     */
    public void showWelcomeBack(long diff, long maxIdleTimeForBoost, ObjectIntMap<String> diffResources) {
        if (welcomeBackDialog == null) {
            welcomeBackDialog = new WelcomeBackDialog();
        }

        welcomeBackDialog.populate(diff, maxIdleTimeForBoost, diffResources);
    }

    /**
     * One ConfirmDialog is shared by every confirmation, including the quit prompt and the
     * missing-coins prompt.
     */
    private ConfirmDialog confirmDialog;

    public void showConfirm(LocalizationKey key, ConfirmDialog.ConfirmCallback callback, Object... params) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog();
        }

        confirmDialog.showWithMessage(key, callback, params);
    }

    private WelcomeBackDialog welcomeBackDialog;

    public WelcomeBackDialog welcomeBackDialog() {
        if (welcomeBackDialog == null) {
            welcomeBackDialog = new WelcomeBackDialog();
        }
        return welcomeBackDialog;
    }
    /**
     * These fields are filled on first use by their show or accessor methods and then kept for the
     * manager's lifetime.
     */
    private LteStartDialog lteStartDialog;
    private StationRefillDialog stationRefillDialog;
    private LteRewardsDialog lteRewardsDialog;
    private LteEventStartDialog lteEventStartDialog;
    private LanguageDialog languageDialog;
    private RemoveAdsDialog removeAdsDialog;
    private LteLeaveEventDialog lteLeaveEventDialog;

    /**
     * The goal and origin are passed through unchanged with the material and its current and
     * maximum amounts.
     */
    public void showMaterialRefillDialog(MaterialData resource, int current, int max, VideoAdViewEvent.Goal goal, Origin origin) {
        if (stationRefillDialog == null) {
            stationRefillDialog = new StationRefillDialog();
        }

        stationRefillDialog.show(resource, current, max, goal, origin);
    }

    public void showLteStart(Runnable callback) {
        if (lteStartDialog == null) {
            lteStartDialog = new LteStartDialog();
        }

        lteStartDialog.show(callback);
    }

    /**
     * Uses the full-screen map keyed by AdRewardDialog rather than a field of its own.
     */
    public void showContractReward(StationLineController controller, Runnable onHidden) {
        getFullscreen(AdRewardDialog.class).showForAd(controller, onHidden);
    }

    public void showLteRewards() {
        if (lteRewardsDialog == null) {
            lteRewardsDialog = new LteRewardsDialog();
        }

        lteRewardsDialog.show();
    }

    /**
     * Same instance as getLteEventDialog, which lets onLteEventStarted find and close it.
     */
    public void showZeppelinDialog() {
        if (lteEventStartDialog == null) {
            lteEventStartDialog = new LteEventStartDialog();
        }

        lteEventStartDialog.show();
    }

    public void openLanguageSelect() {
        if (languageDialog == null) {
            languageDialog = new LanguageDialog();
        }

        languageDialog.show();
    }

    private LteEndDialog lteEndDialog;
    private LteOfferDialog lteOfferDialog;
    public void showLteCompleteDialog(Runnable hideCallback, Runnable skillTreeCallback, int numberOfAdvancements) {
        if (lteEndDialog == null) {
            lteEndDialog = new LteEndDialog();
        }

        lteEndDialog.showEndDialog(hideCallback, skillTreeCallback, numberOfAdvancements);
    }

    /**
     * Also reached from onBackPressed when the player is outside in an LTE location.
     */
    public void showLteLeaveEvent() {
        if (lteLeaveEventDialog == null) {
            lteLeaveEventDialog = new LteLeaveEventDialog();
        }
        lteLeaveEventDialog.show();
    }

    private RadioLogsDialog radioLogsDialog;

    public void openRadioLogs() {
        if (radioLogsDialog == null) {
            radioLogsDialog = new RadioLogsDialog();
        }
        radioLogsDialog.show();
    }

    private FollowUsDialog followUsDialog;

    public void openCommunity() {
        if (followUsDialog == null) {
            followUsDialog = new FollowUsDialog();
        }
        followUsDialog.show();
    }

    private BeforeYouLeaveDialog beforeYouLeaveDialog;
    public void showBeforeYouLeave() {
        if (beforeYouLeaveDialog == null) {
            beforeYouLeaveDialog = new BeforeYouLeaveDialog();
        }
        beforeYouLeaveDialog.show();
    }

    private ChangeUsernameDialog changeUsernameDialog;
    public void openEditUsername() {
        if (changeUsernameDialog == null) {
            changeUsernameDialog = new ChangeUsernameDialog();
        }
        changeUsernameDialog.show();
    }

    private SupportIssueDialog supportIssueDialog;
    public void openSupport() {
        if (supportIssueDialog == null) {
            supportIssueDialog = new SupportIssueDialog();
        }
        supportIssueDialog.show();
    }

    private BrainComboDialog brainComboDialog;
    public void activateTaxCombo() {
        if (brainComboDialog == null) {
            brainComboDialog = new BrainComboDialog();
        }
        brainComboDialog.show();
    }

    private CardPackDialog cardPackDialog;
    public void showCardPack(ShopCardPackData pack) {
        if (cardPackDialog == null) {
            cardPackDialog = new CardPackDialog();
        }
        cardPackDialog.show(pack);
    }

    private ChooseBuildingBoosterDialog chooseBuildingBoosterDialog;

    public void showChooseBoosterDialog(ChooseBuildingBoosterDialog.BoosterCallback callback, Array<BuildingBoosterData> availableBoosters, VideoAdViewEvent.Goal goal) {

        if (chooseBuildingBoosterDialog == null) {
            chooseBuildingBoosterDialog = new ChooseBuildingBoosterDialog();
        }

        chooseBuildingBoosterDialog.show(callback, availableBoosters, goal);
    }

    private VideoRewardDialog videoRewardDialog;

    public void showVideoReward() {
        if (videoRewardDialog == null) {
            videoRewardDialog = new VideoRewardDialog();
        }

        videoRewardDialog.show();
    }

    private RecipeBuildingUpgradeDialog recipeBuildingUpgradeDialog;

    /**
     * The controller is set before show, so each call displays the controller given in that call.
     */
    public void showRecipeBuildingUpgrade(RecipeBuildingController controller) {
        if (recipeBuildingUpgradeDialog == null) {
            recipeBuildingUpgradeDialog = new RecipeBuildingUpgradeDialog();
        }

        recipeBuildingUpgradeDialog.setController(controller);

        recipeBuildingUpgradeDialog.show();
    }

    private ClaimsDialog claimsDialog;

    public void openInbox() {
        if (claimsDialog == null) {
            claimsDialog = new ClaimsDialog();
        }

        claimsDialog.show();
    }

    private KansasRobotPartsAssembleDialog kansasRobotPartsAssembleDialog;

    public void showRobotBuildingDialog(KansasRobotBuildingController controller){
        if (kansasRobotPartsAssembleDialog == null){
            kansasRobotPartsAssembleDialog = new KansasRobotPartsAssembleDialog(controller);
        }

        kansasRobotPartsAssembleDialog.show();
    }

    private IdleTimeBoostDialog idleTimeBoostDialog;

    /**
     * The boost length in seconds is passed straight to the dialog.
     */
    public void showIdleTimeBoost(int boostSeconds) {
        if (idleTimeBoostDialog == null) {
            idleTimeBoostDialog = new IdleTimeBoostDialog();
        }

        idleTimeBoostDialog.showIdleTime(boostSeconds);
    }

    private CascadeVideoRewardDialog cascadeVideoRewardDialog;

    public void showCascadeVideoReward() {
        if (cascadeVideoRewardDialog == null) {
            cascadeVideoRewardDialog = new CascadeVideoRewardDialog();
        }

        cascadeVideoRewardDialog.show();
    }

    private SelectRecipeDialog selectRecipeDialog;

    /**
     * Shares its instance with getRecipeChooseDialog.
     */
    public void showRecipeSelection(RecipeBuildingController controller, SelectRecipeDialog.RecipeSelectCallback callback) {
        if (selectRecipeDialog == null) {
            selectRecipeDialog = new SelectRecipeDialog();
        }


        selectRecipeDialog.show(controller, callback);
    }

    private WarehouseDialog warehouseDialog;

    public void showWarehouse() {
        if (warehouseDialog == null) {
            warehouseDialog = new WarehouseDialog();
        }

        warehouseDialog.show();
    }

    /**
     * Made on first use like showWarehouse does; the price boosters change its seller widget even
     * while it is hidden.
     */
    public WarehouseDialog getWarehouseDialog() {
        if (warehouseDialog == null) {
            warehouseDialog = new WarehouseDialog();
        }
        return warehouseDialog;
    }

    private DocksIncomeAdDialog docksIncomeAdDialog;

    public void showDocksReward(ObjectIntMap<String> resourcesToGive, DocksLineBuildingController controller) {
        if (docksIncomeAdDialog == null) {
            docksIncomeAdDialog = new DocksIncomeAdDialog();
        }

        docksIncomeAdDialog.showRewards(resourcesToGive, controller);
    }

    private LTEChooseRecipeDialog lteChooseRecipeDialog;
    private DailyQuestDialog dailyQuestDialog;

    /**
     * Creates the dialog on first use and shows it with no arguments.
     */
    public void showPossibleMaterials() {
        if (possibleMaterialsDialog == null) {
            possibleMaterialsDialog = new PossibleMaterialsDialog();
        }

        possibleMaterialsDialog.show();
    }

    public void showDailyQuest() {
        if (dailyQuestDialog == null) {
            dailyQuestDialog = new DailyQuestDialog();
        }

        dailyQuestDialog.show();
    }

    /**
     * Shares no instance with showRecipeSelection; LTE recipe choice has its own dialog type.
     */
    public void showRecipeChooseDialog(KansasRecipeBuildingController kansasRecipeBuildingController, LTEChooseRecipeDialog.SelectCallback callback) {
        if (lteChooseRecipeDialog == null) {
            lteChooseRecipeDialog = new LTEChooseRecipeDialog();
        }

        lteChooseRecipeDialog.show(kansasRecipeBuildingController, callback);
    }

    private ManagerAssignDialog managerAssignDialog;
    private PossibleMaterialsDialog possibleMaterialsDialog;
    private MerchantDialog merchantDialog;

    /**
     * The master list is read from game data once, when the dialog is first built; later calls
     * reuse that instance and pass only the per-call selection data.
     */
    public void showMasterSelection(StringEntryListener stringEntryListener, String currentMasterId, Set<String> alreadyActiveMasters, String title, int managerIndex) {
        if (managerAssignDialog == null) {
            managerAssignDialog = new ManagerAssignDialog(GameApp.getServices().getGameData().getMastersList());
        }

        managerAssignDialog.show(stringEntryListener, currentMasterId, alreadyActiveMasters, title, managerIndex);
    }

    private WarehouseWelcomeDialog warehouseWelcomeDialog;

    /**
     * The dialog may be created even when nothing is shown: without a signed GDPR consent the
     * method returns before populate.
     */
    public void showWarehouseWelcome(long awayTime, long awayTimeLimit, ObjectIntMap<String> diffResources) {
        if (warehouseWelcomeDialog == null) {
            warehouseWelcomeDialog = new WarehouseWelcomeDialog();
        }

        if (!GameApp.getServices().getSaveManager().signedGDPR()) {
            return;
        }

        warehouseWelcomeDialog.populate(awayTime, awayTimeLimit, diffResources);
    }

    public void showMerchantDialog(Runnable onHideCallback) {
        if (merchantDialog == null) {
            merchantDialog = new MerchantDialog();
        }

        merchantDialog.show(onHideCallback);
    }

    private OfficePaperTradeDialog officePaperTradeDialog;

    public void showOfficePaperTrade() {
        if (officePaperTradeDialog == null) {
            officePaperTradeDialog = new OfficePaperTradeDialog();
        }

        officePaperTradeDialog.show();
    }

    private SpecialOfferDialog specialOfferDialog;

    public void showSpecialOffer(OfferWidget offer, LocalizationKey localizationKey) {
        if (specialOfferDialog == null) {
            specialOfferDialog = new SpecialOfferDialog();
        }

        specialOfferDialog.showOffer(offer, localizationKey);
    }

    private BuildingBoosterDialog buildingBoosterDialog;

    /**
     * Players below level 7 see nothing; otherwise the dialog gets noOp as the callback slot after
     * the goal.
     */
    public void showBoosterDialog(ChooseBuildingBoosterDialog.BoosterCallback callback,
                                    Array<BuildingBoosterData> availableBoosters,
                                    BuildingBoosterDialog.BuildingType buildingType,
                                    VideoAdViewEvent.Goal goal) {
        if (buildingBoosterDialog == null) {
            buildingBoosterDialog = new BuildingBoosterDialog();
        }

        if(GameApp.getServices().getPlayerData().getLevel() < 7) return;

        buildingBoosterDialog.show(callback, availableBoosters, buildingType, goal, DialogManager::noOp);
    }

    private MineFinishedDialog mineFinishedDialog;

    public void showMineClearedMessage() {
        if (mineFinishedDialog == null) {
            mineFinishedDialog = new MineFinishedDialog();
        }

        mineFinishedDialog.show();
    }


    private DoubleIncomeDialog doubleIncomeDialog;

    public void showDoubleIncome(Runnable onHide) {
        if (doubleIncomeDialog == null) {
            doubleIncomeDialog = new DoubleIncomeDialog();
        }

        doubleIncomeDialog.show(onHide);
    }

    private TimedGiftDialog timedGiftDialog;

    /**
     * Shared by showTimedGiftDialog, so callers of either reach the same instance.
     */
    public TimedGiftDialog timedGiftDialog() {
        if (timedGiftDialog == null) {
            timedGiftDialog = new TimedGiftDialog();
        }

        return timedGiftDialog;
    }

    /**
     * The flag, time and callback are forwarded unchanged to showGift.
     */
    public void showTimedGiftDialog(boolean flag, long time, TimedGiftDialog.Callback callback) {
        timedGiftDialog().showGift(flag, time, callback);
    }

    private PiggyBankDialog piggyBankDialog;

    public void showPiggyBankDialog() {
        piggyBankDialog().show();
    }

    /**
     * The piggy bank's "break now" dialog, one of the HUD popups that a successful purchase closes.
     */
    public PiggyBankDialog piggyBankDialog() {
        if (piggyBankDialog == null) {
            piggyBankDialog = new PiggyBankDialog();
        }

        return piggyBankDialog;
    }

    private RefreshContractDialog refreshContractDialog;

    public void showRefreshContract(RefreshContractDialog.ContractRefreshCallback callback) {
        if (refreshContractDialog == null) {
            refreshContractDialog = new RefreshContractDialog();
        }

        refreshContractDialog.showWithListener(callback);
    }

    private RecipeDialog recipeDialog;

    public void showRecipeDetails(RecipeData recipeData, ClickListener listener) {
        if (recipeDialog == null) {
            recipeDialog = new RecipeDialog();
        }

        recipeDialog.showRecipe(recipeData, listener);
    }

    /**
     * A separate instance from managerAssignDialog, because LTE masters are looked up and
     * unlock-checked through the LTE manager instead of the main game data.
     */
    private ManagerAssignDialog lteManagerAssignDialog;

    public void showMineAssignment(StringEntryListener stringEntryListener, String currentMasterId,
                                     Set<String> alreadyActiveMasters, String title, int managerIndex) {
        if (lteManagerAssignDialog == null) {
            // The anonymous subclass reads the LTE game data once at creation; the two overrides
            // query the LTE manager on each call.
            lteManagerAssignDialog = new ManagerAssignDialog(GameApp.getLteState().getGameData().getMastersList()) {
                @Override
                protected MasterData getMasterDataById(String id) {
                    return GameApp.getLteState().getLteManager().getMasterByID(id);
                }

                @Override
                protected boolean isMasterUnlocked(String id) {
                    // A master counts as unlocked when its id is in the LTE manager's list,
                    // compared by equals.
                    return GameApp.getLteState().getLteManager().getMasters().contains(id, false);
                }
            };
        }

        lteManagerAssignDialog.show(stringEntryListener, currentMasterId, alreadyActiveMasters, title, managerIndex);
    }

    public CardPackRewardDialog cardPackRewardDialog() {
        if(cardPackRewardDialog == null) {
            cardPackRewardDialog = new CardPackRewardDialog();
        }
        return cardPackRewardDialog;
    }

    public SpecialOfferDialog specialOfferDialog() {
        if (specialOfferDialog == null) {
            specialOfferDialog = new SpecialOfferDialog();
        }

        return specialOfferDialog;
    }

    public RemoveAdsDialog removeAdsDialog() {
        if (removeAdsDialog == null) {
            removeAdsDialog = new RemoveAdsDialog();
        }

        return removeAdsDialog;
    }

    /**
     * The enum constant's name becomes the origin string passed to the remove-ads dialog.
     */
    public void showNoAdsDialog(OriginType originType) {
        showRemoveAds(originType.name());
    }

    public void showRemoveAds(String origin) {
        removeAdsDialog().showForOrigin(origin);
    }

    public CustomSettingsDialog settingsPanel(){
        if(customSettingsDialog == null) {
            customSettingsDialog = new CustomSettingsDialog();
        }
        return customSettingsDialog;
    }

    private SettingsDialog settingsDialog;

    /**
     * Clears stacked dialogs, the shop and any LTE page first, so the settings dialog opens with
     * nothing else over the game.
     */
    public void openLinkAccount() {
        hideAllDialogs();

        if (GameApp.getServices().getShopManager() != null) {
            GameApp.getServices().getShopManager().hideShop();
        }

        if (GameApp.getLteState().hasLteManager()) {
            GameApp.getLteState().getLteUi().closePage();
        }

        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog();
        }

        settingsDialog.show();
    }

    /**
     * Opens the side settings panel outside the dialog stack, with its own shade and its own close
     * path.
     */
    public void showSettingsPanel() {
        if (customSettingsDialog == null) {
            customSettingsDialog = new CustomSettingsDialog();
        }

        // Full container height at the panel's preferred width, placed 40 units past the
        // container's right edge before its show is called.
        customSettingsDialog.setSize(customSettingsDialog.getPrefWidth(), container.getHeight());
        customSettingsDialog.setPosition(container.getWidth() + 40f,0f);

        // The shade goes on top of everything, and the panel is inserted right after it, so the
        // shade covers the game but not the panel.
        container.addActor(settingsBackdrop);
        container.addActorAfter(settingsBackdrop, customSettingsDialog);

        customSettingsDialog.show();

        // Marking the panel open makes hasSettingsOpen true, which keeps isMapMovable false until
        // it is closed.
        openSettingsPanel = customSettingsDialog;

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        settingsBackdrop.setTouchable(Touchable.enabled);
        // Old listeners are cleared first so repeated opens do not stack several close listeners;
        // any tap on the shade closes the panel.
        settingsBackdrop.clearListeners();
        settingsBackdrop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeSettingsPanel();
            }
        });
    }

    /**
     * The panel is marked closed before its hide animation ends, so isMapMovable already treats
     * settings as closed; the actors are removed later by removeSettingsPanel.
     */
    public void closeSettingsPanel() {
        if(customSettingsDialog == null) return;
        customSettingsDialog.hide(this::removeSettingsPanel);
        openSettingsPanel = null;

        if(isMapMovable())
            GameApp.getServices().getNavigationManager().setMoveDisabled(false);

    }

    /**
     * Runs as the panel's hide callback and detaches both the shade and the panel from the
     * container.
     */
    private void removeSettingsPanel() {
        settingsBackdrop.remove();
        customSettingsDialog.remove();
    }

    private MasterUpgradeDialog masterUpgradeDialog;

    public void showMasterUpgrade(MasterData masterData, StringEntryListener stringEntryListener) {
        if (masterUpgradeDialog == null) {
            masterUpgradeDialog = new MasterUpgradeDialog();
        }

        masterUpgradeDialog.show(masterData, stringEntryListener);
    }

    public MasterUpgradeDialog getMasterUpgradeDialog() {
        if (masterUpgradeDialog == null) {
            masterUpgradeDialog = new MasterUpgradeDialog();
        }

        return masterUpgradeDialog;
    }

    /**
     * Uses the full-screen MasterUpgradeDialog2, not the MasterUpgradeDialog opened by
     * showMasterUpgrade.
     */
    public void showMasterUpgraded(MasterUserData masterData) {
        if (masterUpgradeDialog2 == null) {
            masterUpgradeDialog2 = new MasterUpgradeDialog2();
        }

        masterUpgradeDialog2.showForMaster(masterData);
    }

    private ProduceMoreMaterialsDialog produceMoreMaterialsDialog;

    /**
     * The material, callback and current and maximum amounts are passed through to the dialog.
     */
    public void showNotEnoughMaterial(MaterialData resource, Runnable onHide, int current, int max) {
        if (produceMoreMaterialsDialog == null) {
            produceMoreMaterialsDialog = new ProduceMoreMaterialsDialog();
        }

        produceMoreMaterialsDialog.showForMaterial(resource, onHide, current, max);
    }

    public void showPaperReward(OfficePaperData paperData) {
        if (officePaperDialog == null) {
            officePaperDialog = new OfficePaperDialog();
        }

        officePaperDialog.open(paperData);
    }

    private MasterCardWidget masterCardWidget;

    public void showMasterCard(MasterData data) {
        if (masterCardWidget == null) {
            masterCardWidget = new MasterCardWidget();
        }

        masterCardWidget.showCard(data);
    }

    public MasterSkillSelectDialog getMasterSkillSelector() {
        if (masterSkillSelectDialog == null) {
            masterSkillSelectDialog = new MasterSkillSelectDialog();
        }

        return masterSkillSelectDialog;
    }

    public LteStartDialog lteStartDialog() {
        if(lteStartDialog == null) {
            lteStartDialog = new LteStartDialog();
        }
        return lteStartDialog;
    }

    public LteRewardsDialog lteRewardsDialog() {
        if(lteRewardsDialog == null) {
            lteRewardsDialog = new LteRewardsDialog();
        }
        return lteRewardsDialog;
    }

    public LteOfferDialog lteOfferDialog() {
        if(lteOfferDialog == null) {
            lteOfferDialog = new LteOfferDialog();
        }
        return lteOfferDialog;
    }

    /**
     * Reads the offer product id and price from the LTE game data and the event from the LTE
     * manager, so an LTE manager must be active.
     */
    public void showManagersOffer() {
        LTEData lteData = GameApp.getLteState().getGameData();
        showLteOffer(GameApp.getLteState().getLteManager().getLTEEvent(), lteData.getOfferProductID(), lteData.getOfferPrice());
    }

    public void showLteOffer(LTEEvent event, String productId, float price) {
        if (lteOfferDialog == null) {
            lteOfferDialog = new LteOfferDialog();
        }

        lteOfferDialog.showOffer(event, productId, price);
    }

    /**
     * Same instance that showMasterSelection uses, built from the main game's master list.
     */
    public ManagerAssignDialog getManagerAssignDialog() {
        if (managerAssignDialog == null) {
            managerAssignDialog = new ManagerAssignDialog(GameApp.getServices().getGameData().getMastersList());
        }

        return managerAssignDialog;
    }

    private RateUsDialog rateUsDialog;

    public RateUsDialog getRateUsTrigger() {
        if(rateUsDialog == null) {
            rateUsDialog = new RateUsDialog();
        }
        return rateUsDialog;
    }

    /**
     * Shares its instance with getRateUsTrigger.
     */
    public void showRateUsDialog() {
        if(rateUsDialog == null) {
            rateUsDialog = new RateUsDialog();
        }
        rateUsDialog.show();
    }

    public SelectRecipeDialog getRecipeChooseDialog() {
        if(selectRecipeDialog == null) {
            selectRecipeDialog = new SelectRecipeDialog();
        }
        return selectRecipeDialog;
    }

    public WarehouseWelcomeDialog warehouseWelcomeDialog() {
        if(warehouseWelcomeDialog == null) {
            warehouseWelcomeDialog = new WarehouseWelcomeDialog();
        }
        return warehouseWelcomeDialog;
    }

    /**
     * The server has recorded the event start: the start dialog closes and the event scheduler
     * reads the event states again, so the started event becomes the active one.
     */
    public void onLteEventStarted() {
        if (getLteEventDialog().isShown()) {
            getLteEventDialog().hide();
        }
        // Runs whether or not the dialog was visible, so the event states are read again in both
        // cases.
        GameApp.getLteState().getUserStore().checkStates();
    }

    public LteEventStartDialog getLteEventDialog() {
        if(lteEventStartDialog == null) {
            lteEventStartDialog = new LteEventStartDialog();
        }
        return lteEventStartDialog;
    }

    public DailyQuestDialog getDailyQuestDialog() {
        if(dailyQuestDialog == null) {
            dailyQuestDialog = new DailyQuestDialog();
        }
        return dailyQuestDialog;
    }

    public CascadeVideoRewardDialog getCascadeVideoRewardDialog() {
        if(cascadeVideoRewardDialog == null) {
            cascadeVideoRewardDialog = new CascadeVideoRewardDialog();
        }
        return cascadeVideoRewardDialog;
    }

    public TimeBenderDialog timeBenderDialog() {
        if(timeBenderDialog == null) {
            timeBenderDialog = new TimeBenderDialog();
        }
        return timeBenderDialog;
    }

    /**
     * Delegates to the lazily built time bender dialog.
     */
    public void showTimeBender(TimeBenderData timeBenderData) {
        timeBenderDialog().open(timeBenderData);
    }

    public BeforeYouLeaveDialog beforeYouLeaveDialog() {
        if(beforeYouLeaveDialog == null) {
            beforeYouLeaveDialog = new BeforeYouLeaveDialog();
        }
        return beforeYouLeaveDialog;
    }

    public void showServerConnectionIssue() {
        if (serverConnectionIssueDialog == null) {
            serverConnectionIssueDialog = new ServerConnectionIssueDialog();
        }

        serverConnectionIssueDialog.show();
    }

    private ServerConnectionIssueDialog serverConnectionIssueDialog;
    private MissingCoinsDialog missingCoinsDialog;

    /**
     * Below level 8 nothing is shown; otherwise confirming clears all dialogs before opening the
     * coins shop.
     */
    public void showNotEnoughCoins() {
        if(GameApp.getServices().getPlayerData().getLevel() < 8) return;

        showConfirm(LocalizationKey.NOT_ENOUGH_COINS, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                hideAllDialogs();

                GameApp.getServices().getShopManager().openCoinsShop();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private MissingCrystalsDialog missingCrystalsDialog;

    public MissingCrystalsDialog missingCrystalsDialog() {
        if (missingCrystalsDialog == null) {
            missingCrystalsDialog = new MissingCrystalsDialog();
        }

        return missingCrystalsDialog;
    }

    /**
     * Unlike the parameterless form, this overload has no level check and shows the missing amount
     * in a MissingCoinsDialog.
     */
    public void showNotEnoughCoins(long missingCoins) {
        if(missingCoinsDialog == null) {
            missingCoinsDialog = new MissingCoinsDialog();
        }
        missingCoinsDialog.showMissingCoins(missingCoins);
    }

    /**
     * The missing crystal count goes to the same instance returned by missingCrystalsDialog.
     */
    public void showNotEnoughCrystals(int missingCrystals) {
        if (missingCrystalsDialog == null) {
            missingCrystalsDialog = new MissingCrystalsDialog();
        }
        missingCrystalsDialog.showMissingCrystals(missingCrystals);
    }

    /**
     * Level-up dialogs keyed by class; the entry chosen by getLevelUpDialog also becomes
     * levelUpDialog, which showDialog uses to hold back other dialogs.
     */
    private final ObjectMap<Class<? extends LevelUpDialog>, LevelUpDialog> levelUpDialogs = new ObjectMap<>();

    /**
     * On a missing key, the entry added depends on the game mode: GameLevelUpDialog in GAME mode,
     * LteCustomRewardsDialog otherwise. The result is then read under the requested class.
     * Example: in GAME mode, asking for GameLevelUpDialog.class the first time creates, stores and
     * returns a new GameLevelUpDialog.
     */
    public <T extends LevelUpDialog> LevelUpDialog getLevelUpDialog(Class<T> dialog) {
        if (!levelUpDialogs.containsKey(dialog)) {
            if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                levelUpDialogs.put(GameLevelUpDialog.class, new GameLevelUpDialog());
            } else {
                levelUpDialogs.put(LteCustomRewardsDialog.class, new LteCustomRewardsDialog());
            }
        }

        // Every call, including one made through lteCustomRewards, replaces the current level-up
        // reference that isLevelUpShowing checks.
        levelUpDialog = levelUpDialogs.get(dialog);

        return levelUpDialog;
    }

    /**
     * Clears stacked dialogs and the shop before the level-up dialog opens, so it is not shown
     * behind them.
     */
    private <T extends LevelUpDialog> void showLevelUpDialogFromQuests(QuestTopPanelGroup questTopPanelGroup, Class<T> dialog) {
        if (hasDialogsOpen()) {
            hideAllDialogs();
        }

        if (GameApp.getServices().getShopManager().isShopOpen()) {
            GameApp.getServices().getShopManager().hideShop();
        }
        getLevelUpDialog(dialog).show();
    }

    /**
     * Does nothing when no level-up dialog has been requested since the last reset.
     */
    public void hideLevelUp() {
        if(levelUpDialog == null) return;
        levelUpDialog.hide();

    }

    public void openGameDialogAnimation(QuestTopPanelGroup questTopPanelGroup) {
        showLevelUpDialogFromQuests(questTopPanelGroup, GameLevelUpDialog.class);
    }

    public void openLteDialogAnimation(QuestTopPanelGroup questTopPanelGroup) {
        showLevelUpDialogFromQuests(questTopPanelGroup, LteCustomRewardsDialog.class);
    }

    /**
     * The boost dialog comes from the full-screen map and is created by reflection on first use.
     */
    public void showBoost() {
        getFullscreen(BoostDialog.class).show();
    }

    /**
     * The level-up sequence is over: the last level-up dialog no longer holds back other dialogs.
     */
    public void reset() {
        levelUpDialog = null;
    }

    /**
     * A crystal purchase in a dialog begins: the HUD takes no taps until onPurchaseConfirmed.
     */
    public void onPurchaseStart() {
        GameApp.getServices().getInteractionManager().disableAllUIElements();
    }

    /**
     * Re-enables the UI elements that onPurchaseStart disabled.
     */
    public void onPurchaseConfirmed() {
        GameApp.getServices().getInteractionManager().enableAllUIElements();
    }

    /**
     * A full-screen dialog that is not stacked here covers the main UI while it is open.
     */
    public void onDialogShown() {
        GameApp.getServices().getGameScreen().getUiStage().onFullscreenDialogShown();
    }

    /**
     * Counterpart to onDialogShown; forwards to the UI stage's full-screen hidden hook.
     */
    public void onDialogHidden() {
        GameApp.getServices().getGameScreen().getUiStage().onFullscreenDialogHidden();
    }

    /**
     * True only while a level-up dialog has been requested and reports itself shown.
     */
    public boolean isLevelUpShowing() {
        if(levelUpDialog == null) return false;
        return levelUpDialog.isShown();
    }

    private VideoRewardDialog2 videoRewardDialog2;

    public void showVideoRewardDialog2(VideoRewardDialog2.RewardCallback callback) {
        if (videoRewardDialog2 == null) {
            videoRewardDialog2 = new VideoRewardDialog2();
        }

        videoRewardDialog2.showWithCallback(callback);
    }

    /**
     * All three card pack methods use the same lazily built reward dialog; they differ only in
     * position and callback arguments.
     */
    public void openCardPack(ObjectIntMap<String> items, ShopCardPackData shopCardPackData) {
        cardPackRewardDialog().open(items, shopCardPackData);
    }

    public void openCardPackAt(ObjectIntMap<String> items, ShopCardPackData shopCardPackData, Vector2 position) {
        cardPackRewardDialog().openAt(items, shopCardPackData, position);
    }

    public void showCardPackOpening(ObjectIntMap<String> items, ShopCardPackData shopCardPackData, Vector2 position, Runnable callback) {
        cardPackRewardDialog().startOpening(items, shopCardPackData, position,callback);
    }

    /**
     * Empty body, used as a Runnable method reference where a callback is required.
     */
    private static void noOp() {
    }

    /**
     * The map may move only when no dialog is stacked, the settings panel is closed and the shop
     * is not open.
     */
    private boolean isMapMovable() {
        return !hasDialogsOpen() && !hasSettingsOpen() && !GameApp.getServices().getShopManager().isShopOpen();
    }

    public void showMasterSkillSelect(MasterData masterData, int skillIndex, SkillSlotRow skillSlotRow) {
        getMasterSkillSelector().showForMaster(masterData, skillIndex, skillSlotRow);
    }

    public boolean hasSettingsOpen() {
        return openSettingsPanel != null;
    }

    /**
     * Speed 1 gives the default 0.2-second hide animation.
     */
    public void hideDialog(BaseDialog baseDialog, Runnable onHide) {
        hideDialog(baseDialog, 1f, onHide);
    }

    /**
     * Builds the dialog with its no-argument constructor through libGDX reflection on first
     * request; a ReflectionException is rethrown unchecked. The cast holds because each entry was
     * created from its own key class.
     */
    public <T extends AnimatedBackgroundDialog> T getFullscreen(Class<T> id) {
        if(!fullscreenDialogs.containsKey(id)) {
            try {
                AnimatedBackgroundDialog dialog = ClassReflection.newInstance(id);
                fullscreenDialogs.put(id, dialog);
            } catch (ReflectionException e) {
                throw new RuntimeException(e);
            }
        }
        return (T) fullscreenDialogs.get(id);
    }
    /**
     * Clears stacked dialogs and the shop before showing, like the level-up path.
     */
    public <T extends AnimatedBackgroundDialog> void showFullscreen(Class<T> id) {
        if (hasDialogsOpen()) {
            hideAllDialogs();
        }

        if (GameApp.getServices().getShopManager().isShopOpen()) {
            GameApp.getServices().getShopManager().hideShop();
        }
        getFullscreen(id).show();

    }

    /**
     * Goes through getLevelUpDialog, so it also makes this dialog the current level-up dialog.
     */
    public LteCustomRewardsDialog lteCustomRewards() {
        return (LteCustomRewardsDialog) getLevelUpDialog(LteCustomRewardsDialog.class);
    }

    public void disableTapToHide() {
        tapToHideEnabled = false;
    }

    public void enableTapToHide() {
        tapToHideEnabled = true;
    }

    private GdprDialog gdprDialog;

    /**
     * The callback is passed through to the consent dialog.
     */
    public void showGdprDialog(Runnable callback) {
        if (gdprDialog == null) {
            gdprDialog = new GdprDialog();
        }

        gdprDialog.show(callback);
    }

    /**
     * Shows the local material, crystal and titanium counts.
     */
    public void showLoadFromServer(int localMaterial, int localCrystals, int localTitanium) {
        if (loadFromServerDialog == null) {
            loadFromServerDialog = new LoadFromServerDialog();
        }

        loadFromServerDialog.showWithCounts(localMaterial, localCrystals, localTitanium);
    }

    /**
     * Shows the server counts and passes onFinished to the dialog.
     */
    public void showServerSync(int serverMaterial, int serverCrystals, int serverTitanium,Runnable onFinished) {
        if(serverSyncDialog == null) {
            serverSyncDialog = new ServerSyncDialog();
        }

        serverSyncDialog.showWithCounts(serverMaterial, serverCrystals, serverTitanium,onFinished);
    }

    /**
     * The currency bar's coin button opens the shop at its coins tab.
     */
    public void openCoinsDialog() {
        GameApp.getServices().getMenu().openShopCoins();
    }

    public void openCrystalsDialog() {
        GameApp.getServices().getMenu().openShopGems();
    }

    public void openTokensDialog() {
        GameApp.getServices().getMenu().openShopTokens();
    }

    /**
     * Made on first use like showLteCompleteDialog does, so the end dialog can be checked and
     * hidden when the event ends while the player is in the city.
     */
    public LteEndDialog getEndDialog() {
        if (lteEndDialog == null) {
            lteEndDialog = new LteEndDialog();
        }
        return lteEndDialog;
    }

    /**
     * Offers a rewarded video; onRewarded runs once the video was watched.
     */
    public void showVideoAd(Runnable onRewarded) {
        // Closing without a reward runs nothing, so onRewarded runs only on success.
        showVideoRewardDialog2(new VideoRewardDialog2.RewardCallback() {
            @Override
            public void onSuccess() {
                onRewarded.run();
            }

            @Override
            public void onClose() {
            }
        });
    }

    /**
     * Explains the docks express line.
     */
    public void showExpressInfoDialog() {
        showMessage(LocalizationKey.EXPRESS);
    }
}
