/*
 * Holds a master widget that appears only once setMaster has created it. build adds nothing during
 * construction, because the widget is still null then. Backgrounds can be set by sprite name
 * through the overridden setter.
 */
package rewards;

import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.manager.ui.MasterWidget;
import app.platform.GameApp;

public class MasterCardItem extends AutoBuildTable {
    private MasterWidget card;

    @Override
    protected void build() {
        if (card != null) add(card).grow();
    }

    public void setMaster (String masterId, boolean locked) {
        MasterData master = GameApp.getServices().getGameData().getMasterByID(masterId);

        // refresh gets the caller's locked flag, and then setLocked(false) is applied on top of
        // it.
        card = new MasterWidget(master);
        card.refresh(locked);
        card.setLocked(false);

        build();
    }

    /**
     * Needs setMaster first, because card is null until then.
     */
    public void setMasterActive (boolean active) {
        card.setShining(active);
    }

    /**
     * A master that the level unlocks gets the "new unlock" background; a reward master gets none.
     */
    public void setUnlockMode (boolean unlockMode) {
        if (unlockMode) {
            setBackground("ui-unlock-background-new");
        } else {
            // The cast picks the Drawable overload over the String one, which would look up a
            // sprite.
            setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);
        }
    }

    @Override
    public void setBackground (String drawableName) {
        setBackground(SpriteFactory.getDrawable(drawableName));
    }
}
