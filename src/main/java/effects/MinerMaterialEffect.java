/*
 * Sends mined material chunks to a miner: the target is the world position the miner's body
 * reports, read on each render so the chunk follows the miner as it moves.
 */
package effects;

import app.city.view.MineShaftActor;
import com.dralevia.robotopia.data.gamedata.MaterialData;

/**
 * A mined material flies from the shaft to a miner's body.
 */
public class MinerMaterialEffect extends MaterialChunkEffect {

    public void spawnMaterial(MaterialData material, float x, float y, MineShaftActor.Miner miner) {
        addChunk(material, x, y, miner);
    }

    @Override
    float targetX(Object target) {
        return ((MineShaftActor.Miner) target).body.getWorldX();
    }

    @Override
    float targetY(Object target) {
        return ((MineShaftActor.Miner) target).body.getWorldY();
    }
}
