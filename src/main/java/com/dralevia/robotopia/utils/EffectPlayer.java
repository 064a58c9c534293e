/*
 * Loads a Spine skeleton and its AnimationState by name from the services atlas, along with
 * optional attachment data from which RegionAttachment effects are built. The effects are grouped
 * by slot key, then by animation id. tick places and scales the skeleton from baseOffset plus
 * offset, advances and applies the state, then updates every effect; draw renders the effects
 * whose isBehind() is true, then the skeleton, then the remaining effects. Spine listeners start
 * and stop effects on their named events and on track completion, and a "camera-shake" event
 * shakes the camera. Call load or the named constructor before startDelayed, setSpeed,
 * setTimeScale or addListener, which use effectController without a null check.
 */
package com.dralevia.robotopia.utils;

import data.AssetData;
import data.AttachmentData;
import effects.RegionAttachment;
import com.badlogic.gdx.graphics.Color;
import app.platform.GameApp;
import com.esotericsoftware.spine.attachments.VertexAttachment;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class EffectPlayer {

    /**
     * Stays null when load finds no skeleton data, and most methods then return early.
     */
    private Skeleton skeleton;
    private AnimationState effectController;
    private AnimationStateData skeletonData;
    private AssetData effectData;

    /**
     * Set by switchAnimation; effect updates, effect drawing and the listeners read its name to
     * pick effects.
     */
    private Animation currentAnimation;

    /**
     * World position for the skeleton; offset is added to it each frame.
     */
    public Vector2 baseOffset = new Vector2();

    public Vector2 boundsSize = new Vector2();
    private Vector2 currentPosition = new Vector2();
    /**
     * Shift from baseOffset to the skeleton position, set by computeBounds or replaced by
     * setCameraOffset.
     */
    private Vector2 offset = new Vector2();

    private Array<Event> triggeredEvents = new Array<>();

    /**
     * Remembers the last track each animation name was started on, so switchAnimation can keep
     * effects on other tracks running.
     */
    private ObjectMap<String, Integer> layerIndices = new ObjectMap<>();

    private String defaultSlot = "default";
    /**
     * Slot key -> animation id -> effects; defaultSlot is the only key the listeners and
     * currentEffects look up.
     */
    private ObjectMap<String, ObjectMap<String, Array<RegionAttachment>>> effectsByName = new ObjectMap<>();

    /**
     * Shared scratch array returned by collectAllEffects and, when nothing matches, by effectsFor;
     * each such call clears it, so a caller's earlier result changes.
     */
    Array<RegionAttachment> collectedEffects = new Array<>();

    private Color savedTransform = new Color();
    private float scaleX = 1f, scaleY = 1f;

    /**
     * Plain white; draw sets it on both the batch and the skeleton, and getTransform returns this
     * same instance, so changing it tints what draw renders.
     */
    private Color identityTransform = new Color(Color.WHITE);

    private boolean enabled = true;

    public EffectPlayer (String name) {
        load(name);
    }

    public EffectPlayer () {

    }

    private void setSize (float w, float h) {
        boundsSize.set(w, h);
    }

    private void updateEffects (float delta) {
        // Covers every slot and animation, not only the current one, so effects left running by
        // other tracks keep advancing.
        Array<RegionAttachment> effects = collectAllEffects();
        if (effects == null) return;

        for (RegionAttachment effect : effects) {
            effectController.getTracks().first().getAnimationTime();
            currentAnimation.getDuration();

            effect.update(delta);
        }
    }

    /**
     * name must exist in the skeleton data, since currentAnimation is dereferenced at once.
     */
    private void switchAnimation (String name, int layer) {
        if (skeleton == null) return;

        currentAnimation = skeleton.getData().findAnimation(name);
        layerIndices.put(name, layer);
        triggeredEvents.clear();

        for (Animation.Timeline timeline : currentAnimation.getTimelines()) {
            if (timeline instanceof Animation.EventTimeline) {
                Animation.EventTimeline eventsTimeline = (Animation.EventTimeline) timeline;
                for (Event event : eventsTimeline.getEvents()) {
                    triggeredEvents.add(event);
                }
            }
        }

        for (String key : effectsByName.keys()) {
            ObjectMap<String, Array<RegionAttachment>> mapping = effectsByName.get(key);

            for (String id : mapping.keys()) {
                Array<RegionAttachment> arr = mapping.get(id);

                // Example: "walk" was started on track 0 and "shoot" is now started on track 1.
                // walk's effects start because 0 != 1, shoot's effects start because the id
                // matches, and ids recorded on track 1 or never played are reset.
                if (id.equals(name) || (layerIndices.containsKey(id) && layerIndices.get(id) != layer)) {
                    for (RegionAttachment effect : arr) {
                        effect.start();
                    }
                } else {
                    for (RegionAttachment effect : arr) {
                        effect.reset(true);
                    }
                }
            }
        }
    }

    private Array<RegionAttachment> currentEffects () {
        return effectsFor(defaultSlot, currentAnimation.getName());
    }

    /**
     * Vertices are read as x,y pairs in the box attachment's local space.
     */
    private void computeBounds (VertexAttachment data) {
        if (skeleton == null) return;
        float[] verts = data.getVertices();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < verts.length; i += 2) {
            float x = verts[i];
            float y = verts[i + 1];

            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        // Example: vertices (-10,0) and (30,50) give min (-10,0) and max (30,50), so the size is
        // 40 by 50.
        float w = maxX - minX, h = maxY - minY;

        setSize(w, h);

        // With the root bone at 0,0 this gives an offset of (10,0), so the box's lower-left corner
        // lands on baseOffset once the skeleton is positioned.
        offset.set(skeleton.getRootBone().getX() - minX, skeleton.getRootBone().getY() - minY);
    }

    private void buildEffects () {
        // Keeps a reload from adding effects on top of the old ones.
        effectsByName.clear();

        for (String key : effectData.getAttachmentMap().keys()) {

            if (!effectsByName.containsKey(key)) {
                effectsByName.put(key, new ObjectMap<String, Array<RegionAttachment>>());
            }

            ObjectMap<String, Array<AttachmentData>> allAttachmentsForEffect = effectData.getAttachmentMap().get(key);
            for (String id : allAttachmentsForEffect.keys()) {
                if (!effectsByName.get(key).containsKey(id)) {
                    effectsByName.get(key).put(id, new Array<RegionAttachment>());
                }

                Array<AttachmentData> allAttachments = effectData.getAttachments(key, id);
                for (AttachmentData attachmentData : allAttachments) {
                    // Each effect is bound to the newly loaded skeleton, so buildEffects must run
                    // after skeleton is assigned.
                    RegionAttachment regionAttachment = new RegionAttachment(attachmentData, skeleton);
                    effectsByName.get(key).get(id).add(regionAttachment);
                }
            }
        }


        // Registered on the new effectController before the camera-shake listener that load adds.
        effectController.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                // effects start and stop on the events named by their start and end event
                for (RegionAttachment effect : effectsFor(defaultSlot, currentAnimation.getName())) {
                    String firstLayerName = effect.getStartEvent(), secondLayerName = effect.getEndEvent();

                    // One event can both start and stop the same effect if both of its event names
                    // match; start runs first.
                    if (firstLayerName.equals(event.getData().getName())) {
                        effect.start();
                    }

                    if (secondLayerName.equals(event.getData().getName())) {
                        effect.stop();
                    }
                }
            }

            // Runs on each completed loop of any track. Effects with no end event stop and effects
            // with no start event start, which restarts them every loop.
            @Override
            public void complete (AnimationState.TrackEntry entry) {

                Array<RegionAttachment> effects = currentEffects();
                if (effects == null) return;
                for (RegionAttachment effect : effects) {
                    if (effect.getEndEvent().equals(""))
                        effect.stop();
                    if (effect.getStartEvent().equals(""))
                        effect.start();
                }

                super.complete(entry);
            }

            @Override
            public void start (AnimationState.TrackEntry entry) {
                super.start(entry);
            }
        });
    }

    /**
     * Like tick, but it skips updateWorldTransform and effect updates.
     */
    public void updateState (float deltaTime) {
        currentPosition.set(baseOffset);
        if (skeleton == null) return;
        skeleton.setPosition(currentPosition.x + offset.x, currentPosition.y + offset.y);
        skeleton.setScale(scaleX, scaleY);
        effectController.update(deltaTime);
        effectController.apply(skeleton);

    }

    public void startAnimation (String name, boolean loop, int trackIndex) {
        try {
            // AnimationState throws for an unknown name; the catch only prints it, so the player
            // stays on its previous animation.
            effectController.setAnimation(trackIndex, name, loop);
            switchAnimation(name, trackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSkeletonScale (float scale) {
        if (skeleton == null) return;
        skeleton.getRootBone().setRotation(scale);
    }

    public void setScale (float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /**
     * When the atlas has no skeleton data, every field is left as it was; a fresh player stays
     * inert.
     */
    public void load (String name) {
        SkeletonData skeletonDataCopy = GameApp.getServices().getAtlas().getSkeletonData(name);

        if (skeletonDataCopy == null) {
            return;
        }

        skeletonData = new AnimationStateData(skeletonDataCopy);
        skeleton = new Skeleton(skeletonDataCopy);

        effectController = new AnimationState(skeletonData);

        // A skeleton without a "box" attachment, or with an attachment of another type, throws
        // here; the exception is ignored and the size and offset stay at their previous values.
        try {
            computeBounds((VertexAttachment)skeleton.getAttachment("box", "box"));
        } catch (Exception e) {

        }
        effectData = GameApp.getServices().getAtlas().getBvbSkeleton(name);

        // Without attachment data, tick and draw skip all effect work.
        if (effectData != null) {
            buildEffects();
        }

        effectController.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                if (event.getData().getName().equals("camera-shake")) {
                    GameApp.getServices().getCameraController().shake(12f, 27, 1f);
                }
            }
        });
    }

    /**
     * Must come before effectController.apply in tick, so the animation is applied against the
     * current position and scale.
     */
    public void applyTransform () {
        currentPosition.set(baseOffset);

        if (skeleton == null) return;


        skeleton.setPosition(currentPosition.x + offset.x, currentPosition.y + offset.y);
        skeleton.setScale(scaleX, scaleY);

        skeleton.updateWorldTransform();
    }


    public void tick (float delta) {
        if (skeleton == null) return;

        applyTransform();

        effectController.update(delta);
        effectController.apply(skeleton);

        if (effectData != null && currentAnimation != null) {
            updateEffects(delta);
        }
    }

    private void renderBack (Batch canvas, float delta) {
        if (skeleton == null) return;

        // Routes the effects manager's particle batch onto the same Batch the skeleton is drawn
        // with.
        GameApp.getServices().getEffectsManager().getBatch().setBatch(canvas);

        Array<RegionAttachment> effects = collectAllEffects();
        if (effects == null) return;

        for (RegionAttachment effect : effects) {
            // Only effects with isBehind() false are drawn here, after the skeleton.
            if (effect.isBehind()) continue;

            for (ParticleEffectInstance particleEffectInstance : effect.getParticleEffects()) {
                GameApp.getServices().getEffectsManager().getBatch().render(particleEffectInstance);
            }
        }
    }

    public void draw (Batch canvas, float delta) {
        if (!enabled) return;
        if (skeleton == null) return;

        // savedTransform is passed back to canvas.setColor at the end, so the batch colour is
        // restored after drawing in white.
        ColorUtils2.copy(savedTransform, canvas.getColor());

        canvas.setColor(identityTransform);

        if (effectData != null && currentAnimation != null) {
            // Effects with isBehind() true are drawn first, so the skeleton covers them.
            renderFront(canvas, delta);
        }

        skeleton.setColor(identityTransform);

        GameApp.getServices().getGameScreen().getGameRenderer().getSkeletonRenderer().draw(canvas, skeleton);

        if (effectData != null && currentAnimation != null) {
            renderBack(canvas, delta);
        }

        canvas.setColor(savedTransform);
    }

    public Color getTransform () {
        return identityTransform;
    }

    private void renderFront (Batch canvas, float delta) {
        if (skeleton == null) return;

        GameApp.getServices().getEffectsManager().getBatch().setBatch(canvas);
        Array<RegionAttachment> effects = collectAllEffects();
        if (effects == null) return;

        for (RegionAttachment effect : effects) {

            // Skips effects with isBehind() false; they are left for renderBack.
            if (!(effect.isBehind())) continue;

            for (ParticleEffectInstance particleEffectInstance : effect.getParticleEffects()) {
                GameApp.getServices().getEffectsManager().getBatch().render(particleEffectInstance);
            }
        }
    }

    private Array<RegionAttachment> collectAllEffects () {
        collectedEffects.clear();
        for (ObjectMap<String, Array<RegionAttachment>> mapping : effectsByName.values()) {
            for (Array<RegionAttachment> regionAttachmentArray : mapping.values()) {
                collectedEffects.addAll(regionAttachmentArray);
            }
        }
        return collectedEffects;
    }

    /**
     * Returns the live array stored in the map when it exists, so callers must not clear it;
     * otherwise returns the emptied scratch array.
     */
    private Array<RegionAttachment> effectsFor (String slot, String name) {
        if (!effectsByName.containsKey(slot)) {
            collectedEffects.clear();
            return collectedEffects;
        }
        Array<RegionAttachment> effects = effectsByName.get(slot).get(name);
        if (effects == null) {
            collectedEffects.clear();
            return collectedEffects;
        }
        return effects;
    }

    public boolean hasAnimation (String name) {
        if (skeleton == null) return false;
        return skeleton.getData().findAnimation(name) != null;
    }

    public void playAnimation (String name, boolean loop) {
        startAnimation(name, loop, 0);
    }

    /**
     * Queues name after the track's current entry with the given delay, but effects are switched
     * at once.
     */
    public void startDelayed (String name, boolean loop, int trackIndex, float delay) {
        effectController.addAnimation(trackIndex, name, loop, delay);
        switchAnimation(name, trackIndex);
    }

    /**
     * Overrides the offset computed from the box bounds.
     */
    public void setCameraOffset (int x, int y) {
        offset.set(x, y);
    }

    public void setScaleX (float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY (float scaleY) {
        this.scaleY = scaleY;
    }

    public ObjectMap<String, ObjectMap<String, Array<RegionAttachment>>> getEffectMap () {
        return effectsByName;
    }

    public Skeleton getSkeleton () {
        return skeleton;
    }

    public void setSpeed (float speed) {
        effectController.setTimeScale(speed);
    }

    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    public float getScaleX () {
        return scaleX;
    }

    public float getScaleY () {
        return scaleY;
    }

    public boolean isEnabled () {
        return enabled;
    }

    public void playOnDefaultTrack (String name, boolean loop) {
        startOnTrack(name, loop, 0);
    }

    public void startOnTrack (String name, boolean loop, int trackIndex) {
        startDelayed(name, loop, trackIndex, 0);
    }

    /**
     * name must exist; 0 is returned only when no skeleton is loaded.
     */
    public float getAnimationDuration (String name) {
        if (skeleton == null) return 0;
        return skeleton.getData().findAnimation(name).getDuration();
    }

    public void addListener (AnimationState.AnimationStateListener listener) {
        effectController.addListener(listener);
    }

    public void dispose () {

    }

    public void setTimeScale (int timeScale) {
        effectController.setTimeScale(timeScale);
    }
}
