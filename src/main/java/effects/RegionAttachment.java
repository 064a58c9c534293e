package effects;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import app.platform.GameApp;
import data.AttachmentData;

/**
 * A particle effect bound to a bone of a skeleton. It follows the bone (plus its offset), runs
 * between start() and stop(), and is drawn before or after the skeleton (isBehind).
 */
public class RegionAttachment {

    private final AttachmentData data;
    private final Skeleton skeleton;
    private final Bone bone;
    private final Array<ParticleEffectInstance> particleEffects = new Array<>();
    private boolean running;

    public RegionAttachment(AttachmentData data, Skeleton skeleton) {
        this.data = data;
        this.skeleton = skeleton;
        Bone found = skeleton.findBone(data.getBoneName());
        this.bone = found != null ? found : skeleton.getRootBone();

        ParticleEffectDescriptor descriptor = GameApp.getServices().getAtlas().getParticleEffect(data.getEffectName());
        if (descriptor != null) {
            particleEffects.add(descriptor.createEffectInstance());
        }
    }

    /**
     * Starts the effect over.
     */
    public void start() {
        running = true;
        for (ParticleEffectInstance effect : particleEffects) {
            effect.restart();
        }
    }

    /**
     * Lets the effect finish what it has emitted.
     */
    public void stop() {
        for (ParticleEffectInstance effect : particleEffects) {
            effect.allowCompletion();
        }
    }

    /**
     * Back to the beginning; with stop the effect also stops running.
     */
    public void reset(boolean stop) {
        for (ParticleEffectInstance effect : particleEffects) {
            effect.restart();
        }
        if (stop) {
            running = false;
        }
    }

    public void update(float delta) {
        if (!running) return;
        float x = bone.getWorldX() + data.getOffsetX();
        float y = bone.getWorldY() + data.getOffsetY();
        for (ParticleEffectInstance effect : particleEffects) {
            effect.setPosition(x, y);
            effect.update(delta);
        }
    }

    public String getStartEvent() {
        return data.getStartEvent();
    }

    public String getEndEvent() {
        return data.getEndEvent();
    }

    public boolean isBehind() {
        return data.isBehind();
    }

    public boolean isRunning() {
        return running;
    }

    public Array<ParticleEffectInstance> getParticleEffects() {
        return particleEffects;
    }

    public Bone getBone() {
        return bone;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }
}
