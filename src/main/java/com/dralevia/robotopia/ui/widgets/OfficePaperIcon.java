package com.dralevia.robotopia.ui.widgets;

import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.ads.LabelFactory;

public class OfficePaperIcon extends ResourceStackWidget{
	public OfficePaperIcon(q0.f_2 drawable, LabelFactory.FontSize fontSize) {
		super(drawable, fontSize);
	}

	public void setPaper(OfficePaperData paper) {
		// Swaps only the bottom icon; the paper's region must name a known sprite.
		bottomIcon.setDrawable(SpriteFactory.getDrawable(paper.getRegion()));
	}
}
