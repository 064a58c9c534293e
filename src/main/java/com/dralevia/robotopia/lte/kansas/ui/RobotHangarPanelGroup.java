/*
 * Controller panel for the event robot hangar, showing one of three views in infoTable below a
 * fixed header. The views are crafting progress with a recipes button, a ready state with an
 * assemble button, and a timed installation sequence with a progress bar. Pressing assemble locks
 * navigation and clickables, then starts crafting on the controller. The controller then calls
 * showInstallation with a callback that runs when the sequence ends.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.UiFactory;
import app.ads.ButtonFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.Palette;
import ui.bars.AnimatedBar;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.lte.kansas.controllers.KansasRobotBuildingController;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RobotHangarPanelGroup extends ControllerPanel<KansasRobotBuildingController> {

	private final Table infoTable;
	private final WrappingLabel titleLabel;
	private final WrappingLabel subtitleLabel;
	private final WrappingLabel installingLabel;
	private final AnimatedBar progressBar;
	private final IconButton recipesButton;
	private final LabeledButton craftButton;

	public RobotHangarPanelGroup(final KansasRobotBuildingController controller) {
		super(controller);
		this.setPrefSize(786f, 483f);

		this.contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));
		this.infoTable = new Table();
		this.titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		this.titleLabel.setAlignment(Align.center);
		this.titleLabel.setWrap(true);
		this.subtitleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		this.subtitleLabel.setAlignment(Align.center);
		this.subtitleLabel.setWrap(true);
		this.installingLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
		this.installingLabel.setAlignment(Align.center);
		// The bar is set up once here with a max value of 1; showInstallation resets it and sets
		// its value to that max every time it runs.
		this.progressBar = UiFactory.createBackgroundButton(NamedColor.PINE_TREE, NamedColor.MIDDLE_GREEN, NamedColor.MIDDLE_GREEN, "ui-quest-progress-fill", false);
		this.progressBar.setThreshold(2.0);
		this.progressBar.setShownValue(0.0);
		this.progressBar.setMaxValue(1.0f);
		this.progressBar.beginOverflow();
		this.progressBar.setPadding(10f);
		this.recipesButton = ButtonFactory.twoIconButton("ui-secondary-yellow-button", "ui-recipes-icon");
		this.recipesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().showRobotBuildingDialog(controller);
			}
		});
		this.craftButton = ButtonFactory.robotAssembleButton();
		this.craftButton.refreshLabel();
		this.craftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// lock input while the robot is being crafted
				GameApp.getServices().getNavigationManager().setMoveDisabled(true);
				// Closes the event menu's open page (the hangar panel stays, it shows the
				// installation) and disables every world and UI clickable before startCrafting.
				// Nothing in this class enables them again.
				GameApp.getLteState().getLteUi().closePage();
				GameApp.getServices().getInteractionManager().disableAllClickables();
				GameApp.getServices().getInteractionManager().disableAllUIElements();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				// Crafting starts only after movement and every clickable are disabled and the
				// page is closed.
				controller.startCrafting();
			}
		});

		Table div = new Table();
		Image divider = new Image(SpriteFactory.getDrawable("ui-divider"));
		div.add(divider).width(355f);

		final Label header = LabelFactory.createWithSource(LocalizationKey.LTE_ROBOT_HANGAR, LabelFactory.FontSize.SIZE_36, Palette.JASMINE_LIGHT);
		header.setWrap(true);
		header.setAlignment(Align.center);

		this.contentTable.top();
		this.contentTable.add(header).growX().padTop(15f).row();
		this.contentTable.add(div).width(355f).height(6f).padTop(5f).row();
		this.contentTable.add(this.infoTable).width(657f).growY().padTop(20f);

		this.infoTable.top();
	}

	/**
	 * Shows brain, eyes and heart text at 0 s, 0.7 s and 1.4 s, then runs the given callback at
	 * 2.0 s. clearActions first drops any earlier sequence still on this panel, so two runs cannot
	 * interleave their steps or callbacks.
	 */
	public void showInstallation(final Runnable all) {
		this.infoTable.clearChildren();
		this.infoTable.add(this.installingLabel).growX().padTop(60f).row();
		this.infoTable.add(this.progressBar).size(676f, 50f).padTop(18f);
		this.progressBar.resetCycle();
		this.progressBar.setShownValue(0.0);
		this.progressBar.setValue(1.0f);
		clearActions();
		final RobotHangarPanelGroup self = this;
		addAction(Actions.sequence(Actions.run((Runnable)() -> self.installBrain()), Actions.delay(0.7f), Actions.run((Runnable)() -> self.installEyes()), Actions.delay(0.7f), Actions.run((Runnable)() -> self.installHeart()), Actions.delay(0.6f), Actions.run(all)));
	}

	/**
	 * The recipe count is used as the day's target, so the subtitle reads as crafted count out of
	 * that total.
	 */
	public void showCrafting() {
		this.infoTable.clearChildren();
		this.infoTable.add(this.titleLabel).size(657f, 73f).padTop(20f).row();
		this.infoTable.add(this.subtitleLabel).size(565f, 40f).padTop(46f).row();
		this.infoTable.add(this.recipesButton).size(250f, 106f).padTop(34f);
		// The cast is redundant with the generic controller type but does not change behaviour.
		final int day = ((KansasRobotBuildingController)this.controller).getRecipes().size;
		this.titleLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_TASK, day);
		this.subtitleLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_CRAFTED, ((KansasRobotBuildingController)this.controller).getCraftedCount(), day);
	}

	/**
	 * The title is a fixed ready message, and the subtitle repeats the recipe total as the number
	 * crafted.
	 */
	public void showReady() {
		this.infoTable.clearChildren();
		this.infoTable.add(this.titleLabel).size(657f, 73f).row();
		this.infoTable.add(this.subtitleLabel).size(565f, 40f).padTop(46f).row();
		this.infoTable.add(this.craftButton).height(144f).minWidth(441f).padTop(30f);
		final int day = ((KansasRobotBuildingController)this.controller).getRecipes().size;
		this.titleLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_ROBOT_READY);
		this.subtitleLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_ALL_CRAFTED, day);
	}

	/**
	 * Moves the button by -10, +20, -20, +20, -20 and +10 over 0.05 s each, for 0.3 s in all. The
	 * offsets sum to zero, so the button ends where it started.
	 */
	public void shakeRecipesButton() {
		this.recipesButton.addAction(Actions.sequence(Actions.moveBy(-10f, 0f, 0.05f), Actions.moveBy(20f, 0f, 0.05f), Actions.moveBy(-20f, 0f, 0.05f), Actions.moveBy(20f, 0f, 0.05f), Actions.moveBy(-20f, 0f, 0.05f), Actions.moveBy(10f, 0f, 0.05f)));
	}

	private void installBrain() {
		this.installingLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_BRAIN);
	}
	private void installEyes() {
		this.installingLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_EYES);
	}
	private void installHeart() {
		this.installingLabel.setTextSource(LocalizationKey.LTE_ROBOT_HANGAR_INSTALLING, LocalizationKey.LTE_ROBOT_HEART);
	}
}
