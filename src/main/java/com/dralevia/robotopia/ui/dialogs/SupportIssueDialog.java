/*
 * Asks the player whether they have an issue, with Yes and No buttons. Yes calls the race
 * manager's show and then hides this dialog; No only hides it. Both play the same global audio
 * event after hiding.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SupportIssueDialog extends BaseDialog implements AccountDialog {

	public SupportIssueDialog () {
		setDialogTitle(LocalizationKey.SUPPORT_HAVE_AN_ISSUE_TITLE);
		setupSmallDialog();

		Label description = LabelFactory.createFull(LocalizationKey.SUPPORT_HAVE_AN_ISSUE_DESCRIPTION, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		description.setWrap(true);
		description.setAlignment(1);

		// top() anchors the content at the top of the dialog instead of centering it.
		top();

		Table buttons = new Table();

		Actor greenButton = ButtonFactory.greenButton(LocalizationKey.COMMON_YES, LabelFactory.FontSize.SIZE_70);
		Actor redButton = ButtonFactory.redButton(LocalizationKey.COMMON_NO, LabelFactory.FontSize.SIZE_70);

		greenButton.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getRaceManager().show();
				hide();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		redButton.addListener(new ClickListener() {

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		buttons.defaults().size(413, 158).pad(15);
		// Both buttons take the 413 by 158 size and 15 padding from the defaults set just above.
		buttons.add(greenButton, redButton);

		add(description).height(150).width(900).pad(153, 60, 0,60).row();

		add(buttons).padTop(50).padBottom(30);
		// pack sizes the dialog to the preferred size of the layout just built.
		pack();
	}
}
