package rewards;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Icon-only item. The icon is empty until setPackData is called.
 */
public class CardPackItem extends AutoBuildTable {
    private e_2 icon;

    @Override
    protected void build() {
        icon = new e_2();
        icon.f(n0_2.b);
        add(icon).l();
    }

    /**
     * The sprite is looked up by the region name from the pack data on every call.
     */
    public void setPackData (ShopCardPackData data) {
        icon.e(SpriteFactory.getDrawable(data.getRegion()));
    }
}
