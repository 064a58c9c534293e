package effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * One effect held by an EffectRegistry for an owner. The registry advances it every frame through
 * update, draws it through render when the owner asks, and drops it once it reports finished.
 */
public abstract class OwnedEffect {

    public void update(float delta) {

    }

    /**
     * World-space effects draw here with the owner's batch; effects that live on the UI stage draw
     * through their actors and leave this empty.
     */
    public void render(Batch batch) {

    }

    public abstract boolean isFinished();
}
