package data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The particle effects bound to one skeleton, parsed from its "&lt;spine&gt;-bvb.json":
 * <pre>
 * { "&lt;slot key, e.g. default&gt;": { "&lt;animation&gt;": [ { "effect": "vfx-...", "bone": "root",
 *   "startEvent": "", "endEvent": "", "behind": false, "offsetX": 0, "offsetY": 0, "scale": 1 } ] } }
 * </pre>
 */
public class AssetData {

    private final ObjectMap<String, ObjectMap<String, Array<AttachmentData>>> attachmentMap = new ObjectMap<>();

    public AssetData(JsonValue root) {
        if (root == null) return;
        for (JsonValue slot = root.child; slot != null; slot = slot.next) {
            ObjectMap<String, Array<AttachmentData>> byAnimation = new ObjectMap<>();
            for (JsonValue animation = slot.child; animation != null; animation = animation.next) {
                Array<AttachmentData> attachments = new Array<>();
                for (JsonValue entry = animation.child; entry != null; entry = entry.next) {
                    attachments.add(new AttachmentData(entry));
                }
                byAnimation.put(animation.name, attachments);
            }
            attachmentMap.put(slot.name, byAnimation);
        }
    }

    public ObjectMap<String, ObjectMap<String, Array<AttachmentData>>> getAttachmentMap() {
        return attachmentMap;
    }

    /**
     * The effects of one slot key and animation; empty when there are none.
     */
    public Array<AttachmentData> getAttachments(String key, String id) {
        ObjectMap<String, Array<AttachmentData>> byAnimation = attachmentMap.get(key);
        if (byAnimation == null) return new Array<>();
        Array<AttachmentData> attachments = byAnimation.get(id);
        return attachments == null ? new Array<AttachmentData>() : attachments;
    }
}
