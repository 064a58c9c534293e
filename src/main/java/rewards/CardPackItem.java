/*
 * Shows a single card pack image that fills the item without distortion; setCardPack swaps in the
 * drawable named by the pack data's region.
 */
package rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.utils.SpriteFactory;

public class CardPackItem extends AutoBuildTable {
    /**
     * Has no initialiser, so the Image assigned by build during construction is kept.
     */
    private Image icon;

    @Override
    protected void build() {
        icon = new Image();
        icon.setScaling(Scaling.fit);
        add(icon).grow();
    }

    public void setCardPack (ShopCardPackData data) {
        icon.setDrawable(SpriteFactory.getDrawable(data.getRegion()));
    }
}
