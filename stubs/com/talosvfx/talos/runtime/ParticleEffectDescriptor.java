// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.talosvfx.talos.runtime.assets.BaseAssetProvider;

/**
 * An effect loaded from its file. The stand-in reads two optional keys from a JSON file:
 * "duration" (seconds an instance runs, default 1) and "continuous" (runs until allowed to
 * complete, default false); anything else in the file, or a file that is not JSON, is ignored.
 */
public class ParticleEffectDescriptor {
    public static final float DEFAULT_DURATION = 1f;

    private BaseAssetProvider assetProvider;
    private String name = "";
    private float duration = DEFAULT_DURATION;
    private boolean continuous;

    public void setAssetProvider(BaseAssetProvider assetProvider) {
        this.assetProvider = assetProvider;
    }

    public BaseAssetProvider getAssetProvider() {
        return assetProvider;
    }

    public void load(FileHandle file) {
        name = file.nameWithoutExtension();
        duration = DEFAULT_DURATION;
        continuous = false;
        if (!file.exists()) return;
        try {
            JsonValue root = new JsonReader().parse(file);
            if (root != null && root.isObject()) {
                duration = root.getFloat("duration", DEFAULT_DURATION);
                continuous = root.getBoolean("continuous", false);
            }
        } catch (RuntimeException notJson) {
            // Not JSON: the defaults stay.
        }
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public ParticleEffectInstance createEffectInstance() {
        return new ParticleEffectInstance(this);
    }
}
