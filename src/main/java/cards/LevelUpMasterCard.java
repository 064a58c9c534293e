/*
 * Card whose content shows a portrait of the master granted at this card's level; clicking the
 * portrait opens that master's detail dialog. The reward data is looked up by level while the base
 * class is still constructing.
 */
package cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MasterData;

import app.manager.ui.MasterPortrait;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LevelUpMasterCard extends CardBase {

    public LevelUpMasterCard(int level) {
        super(level);
    }

    @Override
    protected void fillContent(Table content) {
        ObjectMap masters = GameApp.getLteState().getLteManager().getLteLevelUpRewardDataByLevel(level).getMasters();
        // With no masters, the content area stays empty.
        if (masters.size <= 0) return;

        // Only the first key the map's iterator yields is used, and keys are taken to be master ID
        // strings.
        final MasterData master = GameApp.getServices().getGameData().getMasterByID((String) masters.keys().next());

        MasterPortrait portrait = new MasterPortrait();
        portrait.setMaster(master);
        portrait.showLevelDetails();
        portrait.reset();

        // opens the master's details when the portrait is clicked
        portrait.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The master is captured as a final local so the listener can show it later.
                GameApp.getServices().getDialogManager().showMasterCard(master);
            }
        });

        content.add(portrait).size(226,273);
    }
}
