/*
 * Shows a recipe building's current and next level and production speed, and offers an upgrade
 * paid with crystals or with coins. The dialog reads everything through a
 * RecipeBuildingController, which must be set with setController before show() runs setup. setup
 * fills the labels, either shows the two buttons or a required-level message, and closes the
 * dialog when no next level exists. Each button click upgrades through the controller and then
 * reruns setup, while coin and crystal events only re-check whether each price is still
 * affordable.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.CoinIconButton;
import app.ui.buttons.GemIconButton;

import app.assets.GameResourceManager.FontType;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RecipeBuildingUpgradeDialog extends BaseDialog implements IObserver, AccountDialog {

    /**
     * Not final and set from outside. The click listeners, setup and both event handlers all
     * dereference it, so they rely on it being set first.
     */
    private RecipeBuildingController controller;

    private final WrappingLabel titleLabel;
    private final WrappingLabel currentLevelLabel;
    private final WrappingLabel nextLevelLabel;
    private final WrappingLabel productionSpeedTextLabel;
    private final WrappingLabel currentSpeedLabel;
    private final WrappingLabel nextSpeedLabel;
    private final Image levelArrowImage;
    private final Image productionArrowImage;

    private final Table statsTable;

    private final GemIconButton crystalUpgradeButton;
    private final CoinIconButton coinPriceButton;

    private final Table buttonsTable;
    private final Table notEnoughPlayerLevelTable;
    /**
     * This shares a layout slot with the two buttons: setup puts either the buttons or this
     * label's table into buttonsTable, never both.
     */
    private WrappingLabel notEnoughPlayerLevelLabel;


    public RecipeBuildingUpgradeDialog() {
        EventManager.getInstance().registerObserver(this);

        setPrefSize(1230, 900);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        titleLabel = LabelFactory.createFull(LocalizationKey.DIALOG_RECIPE_BUILDING_UPGRADE_TITLE, LabelFactory.FontSize.SIZE_60, FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);

        currentLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.DARK_SLATE_GRAY);
        nextLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.MEDIUM_SEA_GREEN);
        productionSpeedTextLabel = LabelFactory.createFull(LocalizationKey.DIALOG_RECIPE_BUILDING_UPGRADE_PRODUCTION_SPEED, LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.DARK_SLATE_GRAY);
        currentSpeedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.DARK_SLATE_GRAY);
        nextSpeedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.MEDIUM_SEA_GREEN);

        levelArrowImage = new Image(SpriteFactory.getDrawable("ui-upgrade-icon"));
        productionArrowImage = new Image(SpriteFactory.getDrawable("ui-upgrade-icon"));

        levelArrowImage.setScaling(Scaling.fit);
        productionArrowImage.setScaling(Scaling.fit);
        // An origin of 1 is the centre, so the quarter-turn below rotates each arrow in place
        // instead of around its corner.
        levelArrowImage.setOrigin(1);
        productionArrowImage.setOrigin(1);

        // Both arrows use the same upgrade icon rotated 270 degrees, so they point the same way
        // between the current and next values.
        levelArrowImage.setRotation(270f);
        productionArrowImage.setRotation(270f);

        statsTable = new TimedBackgroundGroup();
        statsTable.setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));

        crystalUpgradeButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_UPGRADE);
        coinPriceButton = ButtonFactory.blueNamedButton("ui-main-blue-button", LocalizationKey.COMMON_UPGRADE);


        add(titleLabel).growX().pad(25, 100, 15, 100).row();
        add(statsTable).grow().pad(50, 164, 42, 164).row();
        buttonsTable = new Table();
        add(buttonsTable).padBottom(100).width(800);

        notEnoughPlayerLevelTable = new Table();
        notEnoughPlayerLevelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.BURNT_SIENNA);
        notEnoughPlayerLevelLabel.setAlignment(1);
        notEnoughPlayerLevelLabel.setWrap(true);

        notEnoughPlayerLevelTable.add(notEnoughPlayerLevelLabel).grow();

        crystalUpgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                // The upgrade runs before setup, so setup reads the new level and prices. If that
                // upgrade reached the last level, setup hides the dialog.
                controller.upgradeWithCrystals();
                setup();
            }
        });

        coinPriceButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                controller.upgradeWithCoins();
                setup();
            }
        });

        Table innerTable = new Table();
        statsTable.add(innerTable).grow().pad(36, 149, 37, 135);

        Table innerTableRow1 = new Table();
        Table innerTableRow2 = new Table();
        innerTable.add(innerTableRow1).padBottom(30).growX().row();
        innerTableRow1.add(currentLevelLabel);
        innerTableRow1.add(levelArrowImage).size(62).padLeft(50).padRight(50);
        innerTableRow1.add(nextLevelLabel);
        innerTable.add(productionSpeedTextLabel).row();
        innerTable.add(innerTableRow2).row();
        innerTableRow2.add(currentSpeedLabel);
        innerTableRow2.add(productionArrowImage).size(62).padLeft(50).padRight(50);
        innerTableRow2.add(nextSpeedLabel);

        setCloseButtonOffset(65);

        addCloseBtn();
    }

    private void setup() {
        // The dialog is closed as soon as the controller reports no next level. This check comes
        // first because the code below asks for the speed at currentLevel + 1.
        if (!controller.hasNextLevel()) {
            hide();
            return;
        }

        int currentLevel = controller.getLevel();
        float currentProductionSpeed = controller.getProductionSpeedByLevel(currentLevel);
        float nextProductionSpeed = controller.getProductionSpeedByLevel(currentLevel + 1);

        // The controller's level is shown plus one. For example, a controller level of 0 displays
        // as level 1, with level 2 as the next level.
        currentLevelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, currentLevel + 1);
        nextLevelLabel.setTextSource(LocalizationKey.COMMON_LEVEL, currentLevel + 2);
        currentSpeedLabel.setTextSource(LocalizationKey.COMMON_TEXT, "" + currentProductionSpeed);
        nextSpeedLabel.setTextSource(LocalizationKey.COMMON_TEXT, "" + nextProductionSpeed);

        // The buttons are offered only when the player's level is at least the required level.
        // Otherwise the same slot shows the required level instead of the buttons.
        if (GameApp.getServices().getPlayerData().getLevel() >= controller.getCurrentUpgradePlayerLevel()) {
            buttonsTable.clearChildren();
            buttonsTable.add(crystalUpgradeButton).size(350, 150).padRight(100);
            buttonsTable.add(coinPriceButton).size(350, 150);
        } else {
            buttonsTable.clearChildren();
            buttonsTable.add(notEnoughPlayerLevelTable).grow();
            notEnoughPlayerLevelLabel.setTextSource(LocalizationKey.REQUIRED_LEVEL_RECIPE_BUILDING_UPGRADE, controller.getCurrentUpgradePlayerLevel());
        }


        // The crystal button shows the crystal price and the coin button shows the coin price,
        // which is a long. Each button is marked available from the player's current balance of
        // its own currency.
        int upgradePrice = controller.getCurrentUpgradePrice();
        crystalUpgradeButton.setCoins(upgradePrice);
        crystalUpgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(controller.getCurrentUpgradePrice()));

        long coinUpgradePrice = controller.getCurrentUpgradeCoinPrice();
        coinPriceButton.setCoins(coinUpgradePrice);
        coinPriceButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(coinUpgradePrice));
    }

    /**
     * Both handlers only re-check affordability and skip the update when there is no next level,
     * so they never ask the controller for a price past the last level.
     */
    @EventHandler(context = GameContext.GAME)
    public void onCoinsChangeEvent(CoinsChangeEvent event) {
        if (controller.hasNextLevel())
            coinPriceButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCoins(controller.getCurrentUpgradeCoinPrice()));
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        if (controller.hasNextLevel())
            crystalUpgradeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(controller.getCurrentUpgradePrice()));
    }

    @Override
    public void show() {
        super.show();
        setup();
    }

    /**
     * Only stores the controller; nothing refreshes until show() calls setup.
     */
    public void setController(RecipeBuildingController controller) {
        this.controller = controller;
    }
}
