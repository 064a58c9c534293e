/*
 * Lets the player edit their username in one text field and stores the text when the dialog
 * closes. show() loads the saved name into the field and arms a one-time lift: on non-desktop
 * platforms, the first tap on the field slides the dialog up. The confirm button only calls
 * hide(), and hide() calls saveUsername. So every way of closing the dialog writes the field's
 * current text, as typed, to save data.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChangeUsernameDialog extends BaseDialog implements AccountDialog {

	private final TextField usernameField;
	/**
	 * True from each show() until the first tap on the field on a non-desktop platform, so the
	 * 360-unit lift happens at most once per showing.
	 */
	private boolean awaitingFocus;

	public ChangeUsernameDialog() {
		setPrefWidthOnly(1200);

		top();

		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
		com.badlogic.gdx.scenes.scene2d.ui.Table contentTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
		contentTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.BISTRE));

		Actor confirmButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.MASTER_CHANGE, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				hide();
			}
		});

		usernameField = new TextField("", GameApp.getServices().getAtlas().getTextStyle(70, GameResourceManager.FontType.BOLD));

		contentTable.add(usernameField).grow().pad(10);

		usernameField.addListener(new ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (Gdx.app.getType() != Application.ApplicationType.Desktop && awaitingFocus) {
					// Clears any actions still running on the dialog so the lift does not combine
					// with them.
					clearActions();
					addAction(Actions.moveBy(0, 360, 0.1f));
					awaitingFocus = false;
				}
			}
		});

		setDialogTitle(LocalizationKey.CHANGE_USERNAME);

		add(contentTable).growX().height(150).pad(200, 150, 60, 150).row();
		add(confirmButton).size(343, 144).pad(20, 150, 60, 150);

		pack();
	}

	/**
	 * Reads the field once so the ads service and save data get the same string. It undims the
	 * game screen's UI stage before passing the name on.
	 */
	private void saveUsername() {
		String newUsername = usernameField.getText();
		GameApp.getServices().getGameScreen().getUiStage().undim();
		GameApp.getServices().getAds().onNameChanged(newUsername);
		GameApp.getServices().getSaveManager().getSaveData().setUsername(newUsername);
	}

	@Override
	public void hide() {
		super.hide();

		// Saving runs after super.hide(), whichever control closed the dialog.
		saveUsername();
	}

	@Override
	public void show() {
		super.show();

		awaitingFocus = true;
		// Reloading the saved name on each show discards text left in the field from an earlier
		// showing.
		usernameField.setText(GameApp.getServices().getSaveManager().getSaveData().getUsername());
	}
}
