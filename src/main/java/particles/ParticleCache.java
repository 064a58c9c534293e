package particles;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

/**
 * Session-wide pool of particle effect instances, keyed by effect name. It is emptied when the
 * game is created and when it is released, so no instance from an earlier session is reused.
 */
public class ParticleCache {

    private static final ObjectMap<String, Array<ParticleEffectInstance>> pools = new ObjectMap<>();

    public static void clear() {
        pools.clear();
    }
}
