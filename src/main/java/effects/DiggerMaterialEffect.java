/*
 * Sends mined material chunks to a digger: spawnMaterial passes the digger as the chunk's target,
 * and the base class reads targetX/targetY on each render, so the chunk follows a moving digger.
 */
package effects;

import app.city.view.MineShaftActor;
import com.dralevia.robotopia.data.gamedata.MaterialData;

/**
 * A mined material flies from the shaft to the middle of the digger.
 */
public class DiggerMaterialEffect extends MaterialChunkEffect {

    public void spawnMaterial(MaterialData material, float x, float y, MineShaftActor.Digger digger) {
        addChunk(material, x, y, digger);
    }

    @Override
    float targetX(Object target) {
        MineShaftActor.Digger digger = (MineShaftActor.Digger) target;
        // This is the centre of the animation bounds; for example, a base offset of 100 plus half
        // of a width of 80 gives 140.
        return digger.animation.baseOffset.x + digger.animation.boundsSize.x / 2f;
    }

    @Override
    float targetY(Object target) {
        MineShaftActor.Digger digger = (MineShaftActor.Digger) target;
        return digger.animation.baseOffset.y + digger.animation.boundsSize.y / 2f;
    }
}
