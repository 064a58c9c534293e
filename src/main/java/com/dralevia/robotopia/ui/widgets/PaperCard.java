/*
 * Shows an office paper's sprite in a 140-pixel square, with the owned count overlaid along the
 * card's bottom edge. The count is read from player data once at construction. After that the
 * label changes only through setCount, while getOwnedCount always queries the live value.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class PaperCard extends SizedTable<PaperCard> {

	private final WrappingLabel countLabel;
	private final Table footerTable, imageTable;
	private String paperId;

	public PaperCard(String id) {
		this.paperId = id;

		setPrefSize(140, 170);

		OfficePaperData paper = GameApp.getServices().getGameData().getOfficePaperByID(id);

		countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		imageTable = new Table();
		footerTable = new Table();

		footerTable.bottom();

		Image image = new Image(SpriteFactory.getDrawable(paper.getRegion()));

		image.setScaling(Scaling.fit);

		imageTable.add(image).grow();

		countLabel.setTextSource(LocalizationKey.COMMON_TEXT, getOwnedCount());
		// 16 is libGDX Align.right, so the count sits in the lower right.
		countLabel.setAlignment(16);
		footerTable.add(countLabel).growX().height(53).pad(5);

		top();

		add(imageTable).size(140);

		footerTable.setPosition(0, 0);
		// Added as a plain child with fillParent rather than as a table cell, so the footer
		// overlays the whole 140×170 card instead of taking its own row.
		footerTable.setFillParent(true);
		addActor(footerTable);
	}

	public int getOwnedCount() {
		return GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperId);
	}


	public void setCount(int count) {
		this.countLabel.setTextSource(LocalizationKey.COMMON_TEXT, count);
	}
}
