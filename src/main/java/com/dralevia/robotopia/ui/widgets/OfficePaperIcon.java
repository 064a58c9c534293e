/*
 * Reuses ResourceStackWidget and lets a caller swap its inherited bottom icon to an office paper's
 * sprite region through setPaper.
 */
package com.dralevia.robotopia.ui.widgets;

import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.ads.LabelFactory;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class OfficePaperIcon extends ResourceStackWidget{
	public OfficePaperIcon(Drawable drawable, LabelFactory.FontSize fontSize) {
		super(drawable, fontSize);
	}

	public void setPaper(OfficePaperData paper) {
		bottomIcon.setDrawable(SpriteFactory.getDrawable(paper.getRegion()));
	}
}
