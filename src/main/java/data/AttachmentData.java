package data;

import com.badlogic.gdx.utils.JsonValue;

/**
 * One particle effect bound to a skeleton, as read from a "&lt;spine&gt;-bvb.json" entry: the
 * effect's name, the bone it follows, its offset and scale, the animation events that start and
 * stop it (empty for none), and whether it is drawn behind the skeleton.
 */
public class AttachmentData {

    private final String effectName;
    private final String boneName;
    private final String startEvent;
    private final String endEvent;
    private final boolean behind;
    private final float offsetX;
    private final float offsetY;
    private final float scale;

    public AttachmentData(JsonValue json) {
        effectName = json.getString("effect", "");
        boneName = json.getString("bone", "root");
        startEvent = json.getString("startEvent", "");
        endEvent = json.getString("endEvent", "");
        behind = json.getBoolean("behind", false);
        offsetX = json.getFloat("offsetX", 0f);
        offsetY = json.getFloat("offsetY", 0f);
        scale = json.getFloat("scale", 1f);
    }

    public String getEffectName() {
        return effectName;
    }

    public String getBoneName() {
        return boneName;
    }

    public String getStartEvent() {
        return startEvent;
    }

    public String getEndEvent() {
        return endEvent;
    }

    public boolean isBehind() {
        return behind;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getScale() {
        return scale;
    }
}
