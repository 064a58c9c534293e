/*
 * Shows the earnings of every inner building and lets the player collect them doubled, either
 * through a free claim or after a rewarded video. The constructor builds the layout once. Each
 * show() does several things: it picks which of the two buttons to display, fires an analytics
 * event and sums the buildings' production into one income figure. It also points both buttons at
 * that figure. Both collection paths update the buildings, hide the renderer's coin, force a save,
 * fly the coins from the dialog's centre and hide the dialog. hide() then runs the runnable that
 * was handed to show().
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;
import app.telronor.TelroNor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.math.Vector2;
import app.text.LocalizationKey;
import app.city.view.BaseBuildingActor;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class DoubleIncomeDialog extends BaseDialog implements AccountDialog {

    private final ActionButton freeClaimButton;
    private final CountdownButton doubleIncomeButton;
    /**
     * Replaced on every show() and passed to the base hide, so the caller's runnable runs when the
     * dialog closes, not when it opens.
     */
    private Runnable closeCallback;
    private Table buttonTable;

    private final WrappingLabel incomeLabel;

    /**
     * Shared by all instances and paired with the Gdx.app that loaded it, so one texture is reused
     * across dialogs but reloaded for a new application object.
     */
    private static Texture rubyTexture;
    private static Application rubyTextureApp;

    public DoubleIncomeDialog() {
        final Label titleLabel = LabelFactory.createFull(LocalizationKey.INNER_BUILDING_DOUBLE_INCOME, LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontType.BOLD, Palette.BONE);
        titleLabel.setAlignment(1);

        buttonTable = new Table();


        freeClaimButton = ButtonFactory.iconButtonWithArgs(LocalizationKey.CLAIM_ALL_FOR_FREE, 2f);
        doubleIncomeButton = ButtonFactory.argsButton(LocalizationKey.INNER_BUILDING_DOUBLE_INCOME_BTN_TEXT, 2f);

        // The income label is made 813 minus the art's width plus 80 wide. The inner table starts
        // 80 short of the art's right edge, so both derive from the same two numbers.
        int tableWidth = 813;
        int innerPadding = 80;

        // Reloads when nothing is cached yet or when the cached texture belongs to a different
        // Gdx.app instance than the running one.
        if (rubyTexture == null || rubyTextureApp != Gdx.app) {
            rubyTexture = new Texture(Gdx.files.internal("images/ui-mayors_vault_dialog_art.png"));
            rubyTextureApp = Gdx.app;
        }
        Image rubyImage = new Image(rubyTexture);
        rubyImage.setScaling(Scaling.fit);

        TimedBackgroundGroup imageGroup = new TimedBackgroundGroup();
        imageGroup.setBackground(SpriteFactory.getDrawable("ui-tooltip-background"));

        // Only the height is forced; the width stays the texture's own width from the Image
        // constructor, and the padding and label width below are computed from it.
        rubyImage.setHeight(420);
        rubyImage.setPosition(15, 7);
        imageGroup.addActor(rubyImage);

        incomeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE);

        WrappingLabel xAmount = LabelFactory.createFull(LocalizationKey.INNER_BUILDING_YOU_HAVE_EARNED, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.YELLOW);
        Table innerTable = new Table();

        imageGroup.add(innerTable).grow().padLeft(rubyImage.getWidth() - innerPadding);

        innerTable.top();
        innerTable.add(xAmount).growX().padRight(20).padTop(innerPadding/4f).row();
        Image coinsImage = new Image(SpriteFactory.getDrawable("ui-shop-coins-pack-1"));
        coinsImage.setScaling(Scaling.fit);
        innerTable.add(coinsImage).size(200).padTop(10).row();
        incomeLabel.setPosition(10, 90);
        incomeLabel.setWidth(tableWidth - rubyImage.getWidth() + (innerPadding));
        innerTable.addActor(incomeLabel);

        top();
        add(titleLabel).growX().width(0).height(80).pad(50, 150, 0, 150).row();
        add(imageGroup).padTop(100).size(tableWidth, 361).row();
        add(buttonTable).size(560, 172).padTop(50);

        setPrefSize(1000f, 900f);
        setupSmallDialog(10);
    }


    /**
     * Reward path for the video button. It calls collectFraction(2f) on every inner building, each
     * of which must be a TelroNor or the cast throws. The save is forced before the coin effect
     * starts.
     */
    private void collectTelroNorIncome(final int income) {
        for (Object building : GameApp.getServices().getBaseBuildingController().getInnerBuildingsList()) {
            ((TelroNor) building).collectFraction(2f);
        }

        // The controller's renderer is expected to be a BaseBuildingActor; its coin is deactivated
        // so it no longer shows collectable income.
        BaseBuildingActor actor = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();
        actor.deactivateCoin();
        GameApp.getServices().getSaveManager().forceSave();


        // The effect starts at the dialog's centre, converted to stage coordinates. It carries the
        // summed income passed in by show(), not the doubled figure.
        GameApp.getServices().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2f, getPrefHeight() / 2f)), income);

        hide();
    }

    @Override
    public void show(Runnable run) {
        // An empty runnable is passed here because the caller's runnable is kept in closeCallback
        // and run on hide instead.
        super.show(() -> {});

        // Only one of the two buttons is ever in the table: the free claim while video slot 2 is
        // free, otherwise the ad button.
        if (GameApp.getServices().getPlayerData().isVideoButtonFree(2)) {
            buttonTable.clearChildren();
            buttonTable.add(freeClaimButton).grow();
        } else {
            buttonTable.clearChildren();
            buttonTable.add(doubleIncomeButton).grow();
        }

        //Appsflyer Event
        final RewardedVideoClickEvent event = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
        event.setPlacement(VideoAdViewEvent.Goal.double_inner_building_income);
        event.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
        EventManager.getInstance().fireEvent(event);

        closeCallback = run;

        // The sum is truncated to int after each addition, so fractions are dropped step by step.
        // For example, rates 10.5 and 20.4 give (int)10.5 = 10, then (int)30.4 = 30.
        int income = 0;
        for (Object building : GameApp.getServices().getBaseBuildingController().getInnerBuildingsList()) {
            income = (int) (income + ((TelroNor) building).getProductionRate());
        }

        final int totalIncome = income;

        // The action is rebuilt on each show so it captures the current total. It locks free slot
        // 2 before collecting, so the next show offers the ad button instead.
        freeClaimButton.setAction(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getPlayerData().lockFreeVideoButton(2);

                for (Object building : GameApp.getServices().getBaseBuildingController().getInnerBuildingsList()) {
                    ((TelroNor) building).collectFraction(2f);
                }

                BaseBuildingActor actor = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();
                actor.deactivateCoin();
                GameApp.getServices().getSaveManager().forceSave();


                GameApp.getServices().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2f, getPrefHeight() / 2f)), totalIncome);

                hide();
            }
        });

        // The reward value reported with the ad is twice the summed income, for example 30 gives
        // 60. On success the same collection routine runs with the undoubled total.
        doubleIncomeButton.showAdWithReward(() -> collectTelroNorIncome(totalIncome), VideoAdViewEvent.Goal.double_inner_building_income,
                VideoAdViewEvent.Reward.sc, (long) (income * 2f));


        // The label shows the undoubled summed income.
        incomeLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(income, 5));
    }

    @Override
    public void hide() {
        super.hide(closeCallback);
    }
}
