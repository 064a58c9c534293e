/*
 * Particle component holding a minimum and maximum particle count, serialized with libGDX Json
 * under the keys minParticleCount and maxParticleCount.
 */
package particle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import component.ParticleComponent;

public abstract class ParticleCountSettings extends ParticleComponent {

    /**
     * Defaults of 0 and 4 stay in place until read overwrites both from JSON.
     */
    public int minCount = 0;
    public int maxCount = 4;

    @Override
    public void read(Json json, JsonValue jsonValue) {
        this.minCount = json.readValue("minParticleCount", int.class,
                jsonValue);
        this.maxCount = json.readValue("maxParticleCount", int.class,
                jsonValue);
    }

    @Override
    public void write(Json json) {
        json.writeValue("minParticleCount", this.minCount);
        json.writeValue("maxParticleCount", this.maxCount);
    }

}
