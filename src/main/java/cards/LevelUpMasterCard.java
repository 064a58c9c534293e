package cards;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.f0_2;
import com.dralevia.robotopia.data.gamedata.MasterData;

import app.manager.ui.MasterPortrait;
import app.platform.GameApp;
import q0.d_2;

public class LevelUpMasterCard extends CardBase {

    public LevelUpMasterCard(int level) {
        super(level);
    }

    /**
     * Runs from the CardBase constructor and reads the reward data for this card's level.
     */
    @Override
    protected void fillContent(q_2 content) {
        f0_2 masters = GameApp.getLteState().getLteManager().getLteLevelUpRewardDataByLevel(level).getMasters();
        // Returns before building a portrait, leaving the content area empty.
        if (masters.d <= 0) return;

        // Only one master ID is taken and shown. It is cast to String. Final, so the click
        // listener below can capture it.
        final MasterData master = GameApp.getServices().getGameData().getMasterByID((String) masters.i().next());

        MasterPortrait portrait = new MasterPortrait();
        portrait.setMaster(master);
        portrait.showLevelDetails();
        portrait.reset();

        // opens the master's details when the portrait is clicked
        portrait.addListener(new d_2(){
            @Override
            public void l(f_2 event, float x, float y) {
                // Keeps the base click handling before opening the details.
                super.l(event, x, y);
                GameApp.getServices().getRewardsManager().showMasterDetails(master);
            }
        });

        content.add(portrait).P(226,273);
    }
}
