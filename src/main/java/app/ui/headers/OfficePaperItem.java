/*
 * Shows one office paper as a tile: its icon in a fixed-size cell, with an overlay table stacked
 * over it. The constructor builds only the icon, and the overlay stays empty until
 * setRequiredAmount is called. Each call then rebuilds the overlay from the player's current
 * stock: an owned/required count and, once the player owns enough, a green check badge.
 */
package app.ui.headers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class OfficePaperItem extends TimedBackgroundGroup {

	private final OfficePaperData paperData;
	private final Table overlay;

	public OfficePaperItem(OfficePaperData paperData) {
		this.paperData = paperData;

		final Table container = new Table();
		overlay = new Table();
		// bottom() anchors the overlay's rows to the lower edge, so the count and badge sit at the
		// foot of the tile over the icon.
		overlay.bottom();

		final Image icon = new Image(SpriteFactory.getDrawable(paperData.getRegion()));
		icon.setScaling(Scaling.fit);

		container.add(icon).size(140).pad(15);

		// The stack gives the overlay the same area as the icon container and draws it on top.
		stack(container, overlay).grow();
	}

	public void setRequiredAmount(int requiredAmount) {
		final int ownedAmount = GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperData.getId());
		// Owning exactly the required amount counts as enough: with 3 owned and 3 required the
		// count stays dark and the check appears.
		final boolean hasEnough = ownedAmount >= requiredAmount;

		String color = Palette.DARK_SLATE_GRAY.getTag();
		if (!hasEnough) {
			color = Palette.BURNT_SIENNA.getTag();
		}

		// Cleared first so repeated calls replace the previous badge and label instead of
		// appending more.
		overlay.clearChildren();
		if (hasEnough) {
			final Image check = new Image(SpriteFactory.getDrawable("ui-check-icon"));
			check.setScaling(Scaling.fit);

			final Table circle = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-green-circle"));
			circle.add(check).grow().pad(5);

			overlay.add(circle).size(68).left();
		}
		// Only the owned figure takes the state colour; the dark slate gray tag placed before
		// requiredAmount switches back, so 1 owned of 4 reads as a burnt sienna "1" followed by a
		// dark "/4".
		final Label label = LabelFactory.createText(color + ownedAmount + "/" + Palette.DARK_SLATE_GRAY.getTag() + requiredAmount, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		label.setAlignment(16);
		overlay.add(label).growX().pad(0, 10, 0, 10);
	}
}
