package effects;

import app.particles.ParticleDrawer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

/**
 * One particle effect drawn on the UI stage as an actor. EffectsManager keeps these in pools per
 * effect name ("vfx-ui-..."), places them, restarts the effect and activates them; the effect
 * runs and draws only while active, at the actor's position. Returning it to the pool deactivates
 * it and takes it off the stage.
 */
public class UiParticleActor extends Actor implements Pool.Poolable {

    private final ParticleEffectInstance effect;
    private final ParticleDrawer drawer;
    private boolean active;

    public UiParticleActor(String name, ParticleEffectInstance effect, ParticleDrawer drawer) {
        this.effect = effect;
        this.drawer = drawer;
        setName(name);
    }

    public ParticleEffectInstance getEffect() {
        return effect;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            effect.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!active) {
            return;
        }
        // Inside groups without transform, getX/getY already hold the stage position while drawing.
        effect.setPosition(getX(), getY());
        effect.alpha = getColor().a * parentAlpha;
        effect.render(drawer);
    }

    @Override
    public void reset() {
        active = false;
        clearActions();
        remove();
    }
}
