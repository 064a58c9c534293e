/*
 * Shows the player's idle time as text and as an arrow on a dial marked at one, two, three and
 * four hours. The constructor registers the widget for events, builds mirrored background and
 * frame images, places the fixed hour labels and sets the arrow's starting angle from the current
 * idle time. onIdleTimeChange reads the idle time again from player data, not from the event, then
 * updates the text and turns the arrow to the new angle over 0.3 seconds. Both the label and the
 * arrow angle are derived from the same player-data value.
 */
package com.dralevia.robotopia.ui.widgets.booster;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.IdleTimeChangeEvent;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class IdleTimeWidget extends TimedBackgroundGroup implements IObserver {

	private final WrappingLabel idleTimeLabel;
	private final Image boosterArrowImage;
	private final int IDLE_TIME_MAX = 14400;
	/**
	 * Arrow rotation in degrees at one hour of idle time; larger ratios subtract up to 140
	 * degrees, so the arrow ends at 49 - 140 = -91 at four hours.
	 */
	private final int INITIAL_ROTATION = 49;

	public IdleTimeWidget() {
		// Registration is what lets the @EventHandler method below receive IdleTimeChangeEvent.
		EventManager.getInstance().registerObserver(this);

		setPrefSize(472, 363);

		int time = GameApp.getServices().getPlayerData().getIdleTime();
		idleTimeLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE, TimeFormatter.formatShort(time));

		// Tick labels at 3600, 7200, 10800 and 14400 seconds match the one-to-four-hour range that
		// getArrowPositionRatio maps onto the arrow sweep.
		final Actor oneHourLabel = LabelFactory.createText(TimeFormatter.formatClockAlways(3600, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
		final Actor twoHourLabel = LabelFactory.createText(TimeFormatter.formatClockAlways(7200, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
		final Actor threeHourLabel = LabelFactory.createText(TimeFormatter.formatClockAlways(10800, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
		final Actor fourHourLabel = LabelFactory.createText(TimeFormatter.formatClockAlways(14400, true), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);

		final Image background = new Image(SpriteFactory.getDrawable("ui-boosters-timer-background"));
		final Image background2 = new Image(SpriteFactory.getDrawable("ui-boosters-timer-background"));
		final Image background3 = new Image(SpriteFactory.getDrawable("ui-boosters-timer-background-part"));

		background3.setPosition(425, 100);
		// 1 = center alignment
		background2.setOrigin(1);
		// A negative X scale about the centred origin mirrors the second copy, so the two
		// identical sprites form left and right halves.
		background2.setScaleX(-1);

		addToBackground(background);
		addToBackground(background2);
		addActor(background3);

		final Image frameLeft = new Image(SpriteFactory.getDrawable("ui-boosters-timer-frame"));
		final Image frameRight = new Image(SpriteFactory.getDrawable("ui-boosters-timer-frame"));

		frameLeft.setSize(202, 279);
		frameRight.setSize(202, 279);
		// Same centred-origin mirror trick as background2, giving a symmetric pair of frames from
		// one sprite.
		frameRight.setOrigin(1);
		frameRight.setScaleX(-1);
		frameRight.setScaling(Scaling.fit);
		frameLeft.setScaling(Scaling.fit);

		boosterArrowImage = new Image(SpriteFactory.getDrawable("ui-boosters-timer-arrow"));
		boosterArrowImage.setScaling(Scaling.fit);
		// Pivot sits 15 px above the arrow's base at its horizontal centre, so rotation swings the
		// tip around the dial hub.
		boosterArrowImage.setOrigin(boosterArrowImage.getWidth() / 2, 15);
		boosterArrowImage.setPosition(222, 115);

		// Example: 7200 s of idle time gives ratio 1/3, so rotation is 49 - 46.7 = about 2.3
		// degrees; under one hour the ratio goes negative and the angle rises above 49.
		boosterArrowImage.setRotation(INITIAL_ROTATION - (getArrowPositionRatio() * 140));

		final Image face = new Image(SpriteFactory.getDrawable("ui-boosters-timer-face"));
		face.setSize(376, 188);
		face.setPosition(47, 112);

		idleTimeLabel.setPosition(80, 55);
		idleTimeLabel.setSize(310, 54);
		idleTimeLabel.setAlignment(1);

		// The Table is used as a plain group here; its two frames are placed by absolute positions
		// rather than by cells.
		final Group gesturesGroup = new Table();

		frameLeft.setPosition(2, 0);
		frameRight.setPosition(200, 0);

		gesturesGroup.addActor(frameLeft);
		gesturesGroup.addActor(frameRight);

		addActor(face);
		addActor(boosterArrowImage);
		// Only this group goes through a layout cell, with a fixed 404 x 279 size; the other
		// actors keep their absolute positions.
		add(gesturesGroup).size(404, 279).padTop(12).expandX();
		// Added after the face and arrow, so the label draws on top of them.
		addActor(idleTimeLabel);

		oneHourLabel.setPosition(49, 250);
		twoHourLabel.setPosition(206, 315);
		threeHourLabel.setPosition(375, 250);
		fourHourLabel.setPosition(441, 124);

		addActor(oneHourLabel);
		addActor(twoHourLabel);
		addActor(threeHourLabel);
		addActor(fourHourLabel);
	}

	// 0 at one hour of idle time, 1 at four hours; the arrow sweeps 140 degrees over that range
	private float getArrowPositionRatio () {
		int time = GameApp.getServices().getPlayerData().getIdleTime();
		float timeRatio = time - 3600;
		// Example: 14400 s gives (14400 - 3600) / 10800 = 1, and 3600 s gives 0.
		float ratio = timeRatio * 1f / 10800f;
		return ratio;
	}

	@EventHandler
	public void onIdleTimeChange (IdleTimeChangeEvent event) {
		// The event's contents are not used; player data is the source of truth.
		int time = GameApp.getServices().getPlayerData().getIdleTime();
		idleTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(time));
		// rotateTo animates from whatever angle the arrow holds now, so the turn is smooth even if
		// an earlier animation was cut short.
		boosterArrowImage.addAction(Actions.rotateTo(INITIAL_ROTATION - (getArrowPositionRatio() * 140), .3f));
	}
}
