package effects;

import app.platform.GameApp;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.utils.ScreenCoords;

/**
 * Produced items flying from a building to the warehouse counter of the HUD.
 */
public class ItemFlyEffect extends OwnedEffect {

    /**
     * Bursts count item icons (at most 4) from the world point; the burst runs on the UI stage by
     * itself, so the effect ends at once.
     */
    public void spawnItem(MaterialData item, int count, float x, float y) {
        Vector2 stagePos = new Vector2(ScreenCoords.worldToStage(x, y));
        GameApp.getServices().getEffectsManager().spawnMaterialBurst(stagePos, item.getId(), count, GameContext.GAME);
    }

    @Override
    public boolean isFinished() {
        return true;
    }
}
