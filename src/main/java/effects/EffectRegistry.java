package effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Effects kept per owner (an actor or a controller). The owner creates or reuses its effects,
 * advances them once a frame with update and, for world effects, draws them with render.
 * Finished effects are dropped during update.
 */
public class EffectRegistry {

    private final ObjectMap<Object, Array<OwnedEffect>> effectsByOwner = new ObjectMap<>();

    /**
     * Returns the owner's running effect of this type, or a new one when it has none.
     */
    public <T extends OwnedEffect> T obtain(Object owner, Class<T> type) {
        Array<OwnedEffect> effects = effectsByOwner.get(owner);
        if (effects != null) {
            for (OwnedEffect effect : effects) {
                if (effect.getClass() == type && !effect.isFinished()) {
                    return type.cast(effect);
                }
            }
        }
        return createEffect(owner, type);
    }

    /**
     * Always builds a new effect of this type and adds it to the owner's effects.
     */
    public <T extends OwnedEffect> T createEffect(Object owner, Class<T> type) {
        T effect;
        try {
            effect = ClassReflection.newInstance(type);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException("Cannot create effect " + type.getName(), e);
        }

        Array<OwnedEffect> effects = effectsByOwner.get(owner);
        if (effects == null) {
            effects = new Array<>();
            effectsByOwner.put(owner, effects);
        }
        effects.add(effect);
        return effect;
    }

    public void update(Object owner, float delta) {
        Array<OwnedEffect> effects = effectsByOwner.get(owner);
        if (effects == null) return;

        for (int i = effects.size - 1; i >= 0; i--) {
            OwnedEffect effect = effects.get(i);
            effect.update(delta);
            if (effect.isFinished()) {
                effects.removeIndex(i);
            }
        }
    }

    public void render(Object owner, Batch batch) {
        Array<OwnedEffect> effects = effectsByOwner.get(owner);
        if (effects == null) return;

        for (OwnedEffect effect : effects) {
            effect.render(batch);
        }
    }
}
