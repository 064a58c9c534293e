package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.TapListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Yes/No prompt. Both answers hide the dialog and post the same global event that MessageDialog's
 * OK button posts.
 */
public class SupportIssueDialog extends BaseDialog implements AccountDialog {

	public SupportIssueDialog () {
		setDialogTitle(LocalizationKey.SUPPORT_HAVE_AN_ISSUE_TITLE);
		setupSmallDialog();

		Label description = LabelFactory.createFull(LocalizationKey.SUPPORT_HAVE_AN_ISSUE_DESCRIPTION, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		description.p(true);
		description.h(1);

		top();

		Table buttons = new Table();

		Actor greenButton = ButtonFactory.greenButton(LocalizationKey.COMMON_YES, LabelFactory.FontSize.SIZE_70);
		Actor redButton = ButtonFactory.redButton(LocalizationKey.COMMON_NO, LabelFactory.FontSize.SIZE_70);

		greenButton.addListener(new TapListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Yes shows the dialog manager's dialog before hiding this one. No only hides.
				GameApp.getServices().getDialogManager().show();
				hide();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		redButton.addListener(new TapListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		buttons.defaults().P(413, 158).y(15);
		buttons.add(greenButton, redButton);

		add(description).o(150).a0(900).z(153, 60, 0,60).K();

		add(buttons).F(50).C(30);
		// Sizes the dialog to its laid-out content.
		pack();
	}
}
