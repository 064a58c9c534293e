/*
 * Shows a piggy-bank counter and grows it in response to game events, each event adding a fixed
 * number of units (3, 4, 5 or 10) through addVault. addVault first checks the player level and
 * game mode, then plays a drop-down panel animation on the UI stage. It then stores the new vault
 * amount in player data, capped at a maximum that rises with the current vault index, and fires
 * start and finish analytics events when the cap is reached. The panel is built once and re-added
 * to the stage for each show. A generation counter stops drop animations from an older show from
 * changing the progress bar of a newer one.
 */
package com.dralevia.robotopia.ui.widgets;

import app.platform.GameApp;
import app.assets.GameResourceManager;
import ui.bars.AnimatedBar;
import ui.bars.ProgressBase;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.StartContractEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.appsflyer.PiggyBankFinishEvent;
import com.dralevia.robotopia.events.appsflyer.PiggyBankStartEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;
import com.dralevia.robotopia.events.firebase.PaperMakingStartEvent;
import com.dralevia.robotopia.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;

public class PiggyBankWidget extends SizedTable implements IObserver {

    /**
     * The step added to the cap for each vault index; see getMaxAmount.
     */
    public static final int INCREASE_AMOUNT = 50;

    public static final int REWARD_BASE_AMOUNT = 150;

    private WrappingLabel amountLabel;

    private SizedTable vaultFillingWidget;

    private ProgressBase fillingProgressBarWidget;

    private WrappingLabel fillProgressLabel;

    private Image fillingWidgetIcon;

    /**
     * Incremented on every show. Drop animations capture it and update the bar only if no newer
     * show has started since.
     */
    private int showGeneration;

    public PiggyBankWidget() {
        setPrefSize(170, 170);

        Image vaultIcon = new Image(SpriteFactory.getDrawable("ui-piggy-bank-closed-icon"));
        vaultIcon.setScaling(Scaling.fit);
        add(vaultIcon).row();

        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        amountLabel.setAlignment(1);

        // The negative top padding pulls the amount label up by 50 so it sits over the bottom of
        // the icon.
        add(amountLabel).padTop(-50).growX();

        updateAmount();

        // The widget's own icon opens the piggy-bank dialog with no level check, unlike the
        // panel's listener, which requires level 8.
        vaultIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);

                GameApp.getServices().getDialogManager().showPiggyBankDialog();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(vaultIcon);

        buildFillingWidget();

        EventManager.getInstance().registerObserver(this);
    }

    /**
     * Spawns one gem image per unit on the stage, each starting transparent about 500 left of the
     * panel. Image i waits i*0.2 s, rises and fades in over 0.2 s, then flies next to the panel
     * icon in 0.25 s. On arrival it plays a sound, raises the bar by one if its generation is
     * still current, removes itself and pulses the icon. For 5 units the last gem starts at 0.8 s
     * and lands at 1.25 s.
     */
    private void addProgressToFillingWidget(int moneyPerUnit) {
        Stage stage = GameApp.getServices().getGameScreen().getUiStage();
        // Captured so callbacks from this batch of drops can be told apart from those of a later
        // show.
        final int generation = showGeneration;

        // Origin alignment 1 is center in libGDX's Align, so the scale pulses grow around the
        // middle of the icon.
        fillingWidgetIcon.setOrigin(1);

        for (int i = 0; i < moneyPerUnit; i++) {

            Image dropImage = new Image(SpriteFactory.getDrawable("ui-gem-icon"));

            dropImage.setWidth(50);

            // The start point is randomized by up to 50 either way horizontally and placed 50 to
            // 150 below the panel's vertical middle.
            dropImage.setPosition(
                    vaultFillingWidget.getX() -500 + MathUtils.random(-50, 50),
                    vaultFillingWidget.getY() + vaultFillingWidget.getHeight() / 2 - dropImage.getHeight() / 2 + MathUtils.random(-150, -50)
            );

            dropImage.getColor().a = 0f;
            dropImage.setScaling(Scaling.fit);

            stage.addActor(dropImage);

            dropImage.addAction(
                    Actions.sequence(
                            Actions.delay(i * 0.2f),
                            Actions.parallel(
                                    Actions.moveTo(vaultFillingWidget.getX() - 500 + MathUtils.random(-50, 50),
                                            vaultFillingWidget.getY() + vaultFillingWidget.getHeight() / 2 - dropImage.getHeight() / 2 + MathUtils.random(0, 100),
                                            0.2f),
                                    Actions.fadeIn(0.2f)
                            ),
                            Actions.moveTo(vaultFillingWidget.getX() + dropImage.getWidth() + 25,
                                    vaultFillingWidget.getY() + fillingWidgetIcon.getY() + fillingWidgetIcon.getHeight() / 2 - dropImage.getHeight() / 2, 0.25f, Interpolation.pow2),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    GameApp.getServices().getAudio().postGlobalEvent(1001692707L);
                                    // Skips the bar update when a newer show has started, because
                                    // that show has already reloaded the bar from player data.
                                    if (generation == showGeneration) {
                                    fillingProgressBarWidget.setValue(fillingProgressBarWidget.getCurrentValue() + 1);


                                    // The label switches to the full text once the bar reaches its
                                    // max; otherwise it shows current over max.
                                    if (fillingProgressBarWidget.getCurrentValue() >= fillingProgressBarWidget.getMaxValue()) {
                                        fillProgressLabel.setTextSource(LocalizationKey.FULL);
                                    } else {
                                        fillProgressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, fillingProgressBarWidget.getCurrentValue(), fillingProgressBarWidget.getMaxValue());
                                    }
                                    }


                                    // Removal and the icon pulse run even for stale drops, so
                                    // every spawned image leaves the stage. Each pulse scales up
                                    // by 0.1 and back by 0.08, so scale builds up by 0.02 per drop
                                    // until the next show resets it to 1.
                                    dropImage.remove();
                                    fillingWidgetIcon.addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.08f, -0.08f, 0.14f)));
                                }
                            })
                    )
            );
        }
    }

    /**
     * Builds the panel once: 314 by 350, fully transparent, parked at the top edge of the stage
     * 670 from its right side. It is not on the stage until showFillingVaultWidget adds it.
     */
    private void buildFillingWidget() {
        vaultFillingWidget = new SizedTable();

        vaultFillingWidget.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PASTEL_BLUE));
        vaultFillingWidget.setPrefSize(314, 350);
        vaultFillingWidget.setWidth(vaultFillingWidget.getPrefWidth());
        vaultFillingWidget.setHeight(vaultFillingWidget.getPrefHeight());
        vaultFillingWidget.getColor().a = 0f;
        vaultFillingWidget.setPosition(GameApp.getServices().getGameScreen().getUiStage().getWidth() - 670,
                GameApp.getServices().getGameScreen().getUiStage().getHeight());

        fillingWidgetIcon = new Image(SpriteFactory.getDrawable("ui-piggy-bank-closed-icon"));
        fillingWidgetIcon.setScaling(Scaling.fit);
        vaultFillingWidget.add(fillingWidgetIcon).pad(0, 30, 10, 30).grow().row();

        // The factory's result is used as the progress bar and is cast to AnimatedBar when it is
        // added to its cell.
        fillingProgressBarWidget = UiFactory.createBackgroundButton(NamedColor.PINE_TREE, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-progress", false);

        vaultFillingWidget.add((AnimatedBar) fillingProgressBarWidget).size(250, 27).padTop(5).padBottom(10).center().row();

        fillProgressLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        fillProgressLabel.setAlignment(1);
        // The negative top padding places the progress label over the bar.
        vaultFillingWidget.add(fillProgressLabel).growX().padTop(-75);

        vaultFillingWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);

                // Taps on the panel open the dialog only from level 8 upward.
                if (GameApp.getServices().getPlayerData().getLevel() >= 8) {
                    GameApp.getServices().getDialogManager().showPiggyBankDialog();
                }
            }
        });

        vaultFillingWidget.getColor().a = 0f;
        vaultFillingWidget.setTouchable(Touchable.enabled);
    }

    /**
     * Fades this widget back in, undoing the fade-out started in addVault, and plays a sound; the
     * panel itself is moved by the caller's sequence.
     */
    private void hideFillingVaultWidget() {
        addAction(Actions.fadeIn(0.5f));
        GameApp.getServices().getAudio().postGlobalEvent(2373813322L);
    }

    /**
     * Re-adds the panel to the stage and loads the bar from the stored amount, which addVault has
     * not yet updated. The panel then slides to 470 below the top edge and fades in over 0.3 s,
     * starts the drops and shows the open icon, then waits 0.7 + 0.2*count s. After the wait it
     * closes the icon, restores this widget, slides back up, fades out and removes itself. For
     * count 5 the wait is 1.7 s, after the last drop lands at 1.25 s.
     */
    private void showFillingVaultWidget(final int count) {
        GameApp.getServices().getGameScreen().getUiStage().addActor(vaultFillingWidget);

        fillingProgressBarWidget.setMaxValue(getMaxAmount());
        fillingProgressBarWidget.setValue(GameApp.getServices().getPlayerData().getVaultAmount());

        if (fillingProgressBarWidget.getCurrentValue() >= fillingProgressBarWidget.getMaxValue()) {
            fillProgressLabel.setTextSource(LocalizationKey.FULL);
        } else {
            fillProgressLabel.setTextSource(LocalizationKey.COMMON_PROGRESS, fillingProgressBarWidget.getCurrentValue(), fillingProgressBarWidget.getMaxValue());
        }

        // Clearing actions cancels any show still running, so the new sequence starts from
        // wherever the panel is. Bumping showGeneration keeps that older show's pending drops from
        // changing the bar.
        vaultFillingWidget.clearActions();
        showGeneration++;

        // Resets the scale built up by earlier drop pulses.
        fillingWidgetIcon.setScale(1f);

        vaultFillingWidget.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.3f, Interpolation.pow2),
                                Actions.moveTo(
                                        GameApp.getServices().getGameScreen().getUiStage().getWidth() - 670,
                                        GameApp.getServices().getGameScreen().getUiStage().getHeight() - 470,
                                        0.3f,
                                        Interpolation.pow2)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                addProgressToFillingWidget(count);
                                fillingWidgetIcon.setDrawable(SpriteFactory.getDrawable("ui-piggy-bank-opened-icon"));
                            }
                        }),
                        Actions.delay(0.7f + 0.2f * count),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                fillingWidgetIcon.setDrawable(SpriteFactory.getDrawable("ui-piggy-bank-closed-icon"));
                                hideFillingVaultWidget();
                            }
                        }),
                        Actions.parallel(
                                Actions.fadeOut(0.3f),
                                Actions.moveTo(
                                        GameApp.getServices().getGameScreen().getUiStage().getWidth() - 670,
                                        GameApp.getServices().getGameScreen().getUiStage().getHeight(),
                                        0.3f,
                                        Interpolation.pow2)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                vaultFillingWidget.remove();
                            }
                        })
                )
        );
    }

    /**
     * Does nothing below level 4 or outside GAME mode. Otherwise it runs the animation, then
     * stores the new amount clamped to getMaxAmount. With a max of 150: at 140, adding 5 stores
     * 145; at 148, adding 5 fires a finish event and stores 150; at 150 no event fires and the
     * amount stays 150.
     */
    public void addVault(int count) {

        if (GameApp.getServices().getPlayerData().getLevel() < 4) return;
        if (GameApp.getServices().getNavigationManager().getGameMode() != GameMode.GAME) return;

        final int addAmount = count;

        // Called before the stored amount changes, so the bar starts from the old amount and the
        // drops carry it upward.
        showFillingVaultWidget(addAmount);

        int currentVaultAmount = GameApp.getServices().getPlayerData().getVaultAmount();

        // The test is strictly less than max, so an add that lands exactly on the cap goes to the
        // else branch.
        if (currentVaultAmount + addAmount < getMaxAmount()) {
            GameApp.getServices().getPlayerData().addVaultAmount(addAmount);
        } else {

            // A start event fires only when the vault was empty and this single add reaches the
            // cap.
            if (currentVaultAmount == 0) {
                PiggyBankStartEvent event = EventManager.getInstance().obtainEvent(PiggyBankStartEvent.class);
                event.setCount(GameApp.getServices().getPlayerData().getCurrentVaultIndex());
                event.setMaxValue(getMaxAmount());
                EventManager.getInstance().fireEvent(event);
            }

            // The finish event fires only on the add that reaches the cap, not when the vault is
            // already full.
            if (currentVaultAmount < getMaxAmount()) {
                PiggyBankFinishEvent event = EventManager.getInstance().obtainEvent(PiggyBankFinishEvent.class);
                event.setValue(getMaxAmount());
                event.setCount(GameApp.getServices().getPlayerData().getCurrentVaultIndex());
                event.setMaxValue(getMaxAmount());
                EventManager.getInstance().fireEvent(event);
            }


            GameApp.getServices().getPlayerData().setVaultAmount(getMaxAmount());

        }

        // Fades this widget out while the panel is shown; hideFillingVaultWidget fades it back in.
        addAction(
                Actions.fadeOut(0.2f)
        );


        // The label shows the new stored amount at once, before the drop animation finishes.
        updateAmount();
        GameApp.getServices().getAudio().postGlobalEvent(1525204846L);
    }

    @EventHandler
    public void onTelroNorUpgradeEvent(TelroNorUpgradeEvent event) {
        // Only levels divisible by 5 add to the vault.
        if (event.getLevel() % 5 == 0) {
            addVault(5);
        }
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        if (event.getLevel() % 5 == 0) {
            addVault(5);
        }
    }

    @EventHandler
    public void onMiningDeployStartedEvent(MiningDeployStartedEvent event) {
        // One mine segment is excluded; every other deploy start adds 4.
        if (event.getMineId().equals("iron_energon_mine_area") && event.getSegmentIndex() == 6)
            return; //skip the deploy start of this mine segment
        addVault(4);
    }

    public void updateAmount() {
        int amount = GameApp.getServices().getPlayerData().getVaultAmount();
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, amount);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * The cap grows by 50 per vault index: index 0 gives 150 and index 3 gives 300.
     */
    public int getMaxAmount() {
        return REWARD_BASE_AMOUNT + INCREASE_AMOUNT * GameApp.getServices().getPlayerData().getCurrentVaultIndex();
    }

    @EventHandler
    public void onPaperMakingStartEvent(PaperMakingStartEvent event) {
        addVault(3);
    }

    @EventHandler
    public void onProductionSlotUnlockEvent(ProductionSlotUnlockEvent event) {
        // Unlocking a production slot gives the largest increment, 10.
        addVault(10);
    }

    @EventHandler
    public void onStartContractEvent(StartContractEvent event) {
        addVault(5);
    }

}
