/*
 * Card whose content area shows the gem pack icon in a 212 by 171 cell.
 */
package cards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

public class GemPackCard extends CardBase {
    public GemPackCard (int level) {
        super(level);
    }

    @Override
    protected void fillContent (Table content) {
        Image icon = new Image(SpriteFactory.getDrawable("ui-gem-first-pack-icon"));
        // Scaling.fit keeps the image's aspect ratio inside the cell.
        icon.setScaling(Scaling.fit);

        content.add(icon).size(212,171);
    }
}
