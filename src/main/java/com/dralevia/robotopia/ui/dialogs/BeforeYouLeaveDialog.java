package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.widgets.WelcomeBackWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import platform.AssetLoader;

import input.TapListener;

/**
 * Shown when leaving. Shows the current idle time and the boosts from WelcomeBackWidget.
 */
public class BeforeYouLeaveDialog extends BaseDialog {

	private final WelcomeBackWidget contentWidget;
	private final WrappingLabel idleTimeLabel;

	public BeforeYouLeaveDialog() {

		setPrefSize(1271, 1220);

		final Label titleLabel = LabelFactory.createFull(LocalizationKey.BEFORE_YOU_LEAVE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
		titleLabel.h(1);

		final Label descriptionLabel = LabelFactory.createFull(LocalizationKey.BEFORE_YOU_LEAVE_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		descriptionLabel.h(1);
		descriptionLabel.p(true);

		idleTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

		contentWidget = new WelcomeBackWidget();

		top();
		final Table contentBox = new TimedBackgroundGroup();

		final TimedBackgroundGroup currentIdleBack = new TimedBackgroundGroup();
		currentIdleBack.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.SKY_BLUE));
		// @formatter:off
		justAdd(titleLabel).m().o(80).z(50,120,0,120).K();
		justAdd(descriptionLabel).m().o(100).z(20,250,0,250).K();
		// The idle time label sits inside the sky-blue strip, not directly in the dialog.
		add(currentIdleBack).P(915, 114).F(20).K(); currentIdleBack.justAdd(idleTimeLabel).l();
		add(contentBox).m().o(494).z(120,50,50,50).K(); contentBox.add(contentWidget).l().l().z(15,5,5,15);
		// @formatter:on

		final Actor exitButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.COMMON_EXIT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
		exitButton.addListener(new TapListener() {
			@Override
			public void l(f_2 event, float x, float y) {
				super.l(event, x, y);
				// Exit only reloads through AssetLoader. This listener does not hide the dialog.
				AssetLoader.instance.reload();
			}
		});
		add(exitButton).P(511, 144);

		setupSmallDialog(10);
	}

	/**
	 * Runs after super.show(), so the boosts and idle time are read fresh each time the dialog
	 * opens.
	 */
	@Override
	public void show () {
		super.show();
		contentWidget.refreshBoosts();
		idleTimeLabel.setTextSource(LocalizationKey.BEFORE_YOU_LEAVE_CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getServices().getPlayerData().getIdleTime()));
	}
}
