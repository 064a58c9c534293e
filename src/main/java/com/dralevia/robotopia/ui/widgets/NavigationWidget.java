/*
 * Offers three shortcut buttons that move the camera between the city's controller actors. targets
 * holds those actors sorted with a comparator, and the right and middle buttons pick from it by
 * index, then go through navigateTo. navigateTo hides the navigation widget through the HUD and
 * pans the camera, first leaving the mine when underground. onShow re-reads targets, and the shown
 * flag records visibility for callers.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import app.ads.NamedColor;
import app.ads.Opacity;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.city.view.ControllerActor;

public class NavigationWidget extends TimedBackgroundGroup {

	/**
	 * The button indices depend on this list's order.
	 */
	private Array<ControllerActor<? extends BaseController>> targets;

	public NavigationWidget() {
		this.setPrefSize(1031f, 500f);

		TimedBackgroundGroup buttonHolder1 = new TimedBackgroundGroup(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_20, NamedColor.BLACK));
		TimedBackgroundGroup buttonHolder2 = new TimedBackgroundGroup(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_20, NamedColor.BLACK));
		TimedBackgroundGroup buttonHolder3= new TimedBackgroundGroup(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_20, NamedColor.BLACK));

		// Tables default to children-only touch; enabling it lets each holder receive clicks
		// anywhere on it.
		buttonHolder1.setTouchable(Touchable.enabled);
		buttonHolder2.setTouchable(Touchable.enabled);
		buttonHolder3.setTouchable(Touchable.enabled);


		/* Add elements */
		Image arrowLeft1 = new Image(SpriteFactory.getDrawable("ui-navigation-end-icon"));
		arrowLeft1.setScaling(Scaling.fit);
		arrowLeft1.setOrigin(1);
		arrowLeft1.setSize(96f, 90f);
		// Mirrors the end icon so the left button points the other way from the right one.
		arrowLeft1.setScaleX(-1);
		buttonHolder1.add(arrowLeft1).size(arrowLeft1.getWidth(), arrowLeft1.getHeight()).pad(20f);

		Image arrowLeft2 = new Image(SpriteFactory.getDrawable("ui-navigation-middle-icon"));
		arrowLeft2.setScaling(Scaling.fit);
		arrowLeft2.setSize(96f, 90f);
		buttonHolder2.add(arrowLeft2).size(arrowLeft2.getWidth(), arrowLeft2.getHeight()).pad(20f);

		Image arrowLeft3 = new Image(SpriteFactory.getDrawable("ui-navigation-end-icon"));
		arrowLeft3.setScaling(Scaling.fit);
		arrowLeft3.setSize(96f, 90f);
		buttonHolder3.add(arrowLeft3).size(arrowLeft3.getWidth(), arrowLeft3.getHeight()).pad(20f);

		/* Set layout */
		this.defaults().prefSize(248f, 210f).pad(20f);
		this.add(buttonHolder1, buttonHolder2, buttonHolder3);

		// Sorted in place on the Array that getControllerActors returns; onShow fetches and sorts
		// again.
		targets = GameApp.getServices().getGameScreen().getGameRenderer().getControllerActors();
		targets.sort((o1, o2) -> compareTargetsX(o1, o2));

		/* Add click listeners */
		// left
		buttonHolder1.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The left button skips target lookup, hides the widget and pans the camera to x
				// 0.
				GameApp.getServices().getHud().hideUpgroundNavigateWidget();
				GameApp.getServices().getCameraController().panTo(0 , 0.2f);
			}
		});

		buttonHolder3.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Picks the second-to-last target, e.g. index 5 of 7, so at least two targets are
				// assumed.
				ControllerActor<? extends BaseController> controller = targets.get(targets.size - 2);
				navigateToTarget(controller);
			}

		});

		buttonHolder2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Integer halving: 7 targets give (7-2)/2 = 2; 0 targets give -1, clamped to 0.
				int middle = Math.max(0, (targets.size - 2) / 2);
				ControllerActor<? extends BaseController> controller = targets.get(middle);
				navigateToTarget(controller);
			}
 		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(buttonHolder1);
		GameApp.getServices().getInteractionManager().registerClickableUIElement(buttonHolder2);
		GameApp.getServices().getInteractionManager().registerClickableUIElement(buttonHolder3);
	}

	/**
	 * Only LocationMode.OUTSIDE and LocationMode.UNDERGROUND pan the camera. In any other mode, the callback runs immediately.
	 */
	private void navigateTo(ControllerActor<? extends BaseController> controller, Runnable callback) {
		if (GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE
				&& GameApp.getServices().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND) {
			callback.run();
			return;
		}

		// The callback runs before the pan, which centres on x + getWidth2()/2.
		Runnable finalCallback = () -> {
			callback.run();
			GameApp.getServices().getCameraController().panTo(controller.getX() + controller.getWidth2() / 2f, 0.2f);
		};

		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			// Underground, the callback and pan are handed to exitMineLocation to run.
			GameApp.getServices().getNavigationManager().exitMineLocation(finalCallback);
		} else {
			finalCallback.run();
		}
	}

	/**
	 * Re-fetches and re-sorts targets, so the indices reflect the actors present when shown.
	 */
	public void onShow() {
		this.setShown(true);
		targets = GameApp.getServices().getGameScreen().getGameRenderer().getControllerActors();
		targets.sort((o1, o2) -> compareTargetsY(o1, o2));
	}

	private static int compareTargetsX(ControllerActor c1, ControllerActor c2) {
		return Float.compare(c1.getX(), c2.getX());
	}

	private static int compareTargetsY(ControllerActor c1, ControllerActor c2) {
		return Float.compare(c1.getX(), c2.getX());
	}

	private void navigateToTarget(ControllerActor<? extends BaseController> c) {
		navigateTo(c, GameApp.getServices().getHud()::hideUpgroundNavigateWidget);
	}

	/**
	 * A plain flag; setShown and hideWidget change no visuals in this class.
	 */
	private boolean shown;

	public boolean isShown() {
		return shown;
	}

	public void hideWidget() {
		this.setShown(false);
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
