/*
 * Builds a fixed-size exit prompt: a centred title and wrapped description, a sky-blue tinted
 * strip holding the player's current idle time, a WelcomeBackWidget inside a group, and an exit
 * button that quits the app. The layout is assembled once in the constructor. Each time the dialog
 * opens, show refreshes the widget's boosts and rewrites the idle-time text, so both reflect the
 * player data at that moment.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.widgets.WelcomeBackWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BeforeYouLeaveDialog extends BaseDialog {

	private final WelcomeBackWidget contentWidget;
	private final WrappingLabel idleTimeLabel;

	public BeforeYouLeaveDialog() {

		setPrefSize(1271, 1220);

		final Label titleLabel = LabelFactory.createFull(LocalizationKey.BEFORE_YOU_LEAVE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
		// Alignment 1 is libGDX Align.center.
		titleLabel.setAlignment(1);

		final Label descriptionLabel = LabelFactory.createFull(LocalizationKey.BEFORE_YOU_LEAVE_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		descriptionLabel.setAlignment(1);
		descriptionLabel.setWrap(true);

		idleTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

		contentWidget = new WelcomeBackWidget();

		top();
		final Table contentBox = new TimedBackgroundGroup();

		final TimedBackgroundGroup currentIdleBack = new TimedBackgroundGroup();
		currentIdleBack.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.SKY_BLUE));
		// @formatter:off
		justAdd(titleLabel).growX().height(80).pad(50,120,0,120).row();
		justAdd(descriptionLabel).growX().height(100).pad(20,250,0,250).row();
		// The idle label is added to the tinted strip, not to the dialog's own table, and grows to
		// fill the 915 by 114 strip.
		add(currentIdleBack).size(915, 114).padTop(20).row(); currentIdleBack.justAdd(idleTimeLabel).grow();
		add(contentBox).growX().height(494).pad(120,50,50,50).row(); contentBox.add(contentWidget).grow().grow().pad(15,5,5,15);
		// @formatter:on

		final Actor exitButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.COMMON_EXIT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
		// Calling the ClickListener default first keeps its own click-state bookkeeping running
		// before the app is told to exit.
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Exit quits the app. This listener does not hide the dialog.
				Gdx.app.exit();
			}
		});
		add(exitButton).size(511, 144);

		setupSmallDialog(10);
	}

	@Override
	public void show () {
		super.show();
		// Refreshing here rather than in the constructor means boost values are read on every
		// opening, not once at creation.
		contentWidget.refreshBoosts();
		// Idle time is read from player data and formatted with the short time format on each
		// showing, replacing any text from an earlier one.
		idleTimeLabel.setTextSource(LocalizationKey.BEFORE_YOU_LEAVE_CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getServices().getPlayerData().getIdleTime()));
	}
}
