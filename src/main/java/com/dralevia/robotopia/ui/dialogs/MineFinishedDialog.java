/*
 * Shows a fixed notice that a mine has finished: a fitted illustration above a centred, localized
 * bold message, with a close button as the only control. The illustration texture is loaded from
 * the internal file each time the dialog is constructed.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class MineFinishedDialog extends BaseDialog implements AccountDialog {

	public MineFinishedDialog() {
		this.setPrefSize(1151, 772);
		this.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		Table content = new Table();

		Texture resource = new Texture(Gdx.files.internal("images/mine-finished.png"));
		Image bg = new Image(resource);
		bg.setScaling(Scaling.fit);
		content.add(bg).grow().pad(110, 40, 0, 40).row();

		this.add(content).grow().pad(23, 27, 24, 27);

		Label label = LabelFactory.createFull(LocalizationKey.DIALOG_INFO_MINE_FINISH,
				LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		label.setAlignment(1);

		// top() keeps the image and the message at the top of the content table when the table
		// grows taller than they need.
		content.top();
		content.add(label).growX().pad(40, 55, 0, 55);

		setCloseButtonOffset(65);
		addCloseBtn();
	}
}
