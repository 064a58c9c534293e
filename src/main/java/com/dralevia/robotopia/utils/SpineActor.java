/*
 * Adapts an EffectPlayer to a scene2d Actor. act copies the actor's color alpha into the player
 * and ticks it, and draw pushes the actor's rotation and position into it and sizes the actor to
 * its bounds. The scale setters mirror the actor's scale into the player, and guarded methods
 * return early or give 0 while no player is loaded. getSkeleton, findRegionAttachment,
 * getAnimationDuration, hasAnimation, setOffset and resetPose use the player directly, so
 * loadSkeleton or the String constructor must run before them.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import effects.RegionAttachment;

public class SpineActor  extends com.badlogic.gdx.scenes.scene2d.Actor {
	private EffectPlayer skeleton;

	private com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2();
	private com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2();

	public SpineActor() {

	}

	@Override
	public void act (float delta) {
		super.act(delta);

		if(skeleton == null) return;

		// Alpha is copied every frame, so fading the actor's color, for example with an alpha
		// action, also fades the skeleton.
		skeleton.getTransform().a = this.getColor().a;

		skeleton.tick(delta);
	}

	public void setAnimation(String name) {
		if(skeleton == null) return;

		skeleton.playOnDefaultTrack(name, true);
	}


	public void addAnimation(String name, float delay) {
		if(skeleton == null) return;

		skeleton.startDelayed(name, true, 0, delay);
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if(skeleton == null) return;

		// The actor's rotation value is what goes to setSkeletonScale. Offset and size are
		// refreshed on every draw, so moving the actor moves the skeleton and the actor's size
		// follows the bounds.
		skeleton.setSkeletonScale(getRotation());
		skeleton.baseOffset.set(getX(), getY());
		setSize(skeleton.boundsSize.x, skeleton.boundsSize.y);


		skeleton.applyTransform();
		skeleton.draw(batch, parentAlpha);
	}

	public com.esotericsoftware.spine.Skeleton getSkeleton() {
		return skeleton.getSkeleton();
	}

	/**
	 * The parameter is used only for its current skin, while the effect map comes from the field's
	 * player. Within that skin's entry it returns the first attachment whose bone name equals the
	 * slot's bone name, or null if the map, the skin, the entry or a match is missing.
	 */
	public RegionAttachment findRegionAttachment(com.esotericsoftware.spine.Skeleton skeleton, com.esotericsoftware.spine.Slot slot) {
		String slotName = slot.getBone().getData().getName();
		com.esotericsoftware.spine.Skin currentAttachmentKey = skeleton.getSkin();
		ObjectMap<String, ObjectMap<String, Array<RegionAttachment>>> effectMap = this.skeleton.getEffectMap();
		if(effectMap == null || currentAttachmentKey == null || effectMap.get(currentAttachmentKey.getName()) == null) return null;
		for(Array<RegionAttachment> myList : effectMap.get(currentAttachmentKey.getName()).values()) {
			for(int i = 0; i < myList.size; i++ ) {
				RegionAttachment attachment = myList.get(i);
				if(attachment.getBone().getData().getName().equals(slotName)) {
					return attachment;
				}
			}
		}
		return null;
	}

	@Override
	public float getHeight() {
		if(skeleton == null) return 0;
		return skeleton.boundsSize.y;
	}

	public float getAnimationDuration(String animationName) {
		return skeleton.getAnimationDuration(animationName);
	}

	@Override
	public float getWidth() {
		if(skeleton == null) return 0;
		return skeleton.boundsSize.x;
	}

	/**
	 * Both setSkin overloads start an animation through playAnimation, which loops unless loop is
	 * false.
	 */
	public void setSkin(String animationName) {
		if(skeleton == null) return;
		skeleton.playAnimation(animationName, true);
    }

	public void setSkin(String animationName, boolean loop) {
		if(skeleton == null) return;
		skeleton.playAnimation(animationName, loop);
	}


	/**
	 * The actor's own scale is set even when no player is loaded, and this overload uses one value
	 * for both axes.
	 */
	public void setScale(float scale) {
		super.setScale(scale);
		if(skeleton == null) return;
		skeleton.setScale(scale, scale);
	}

	public void setScaleX(float scale) {
		super.setScaleX(scale);
		if(skeleton == null) return;
		skeleton.setScaleX(scale);
	}

	public void setScaleY(float scale) {
		super.setScaleY(scale);
		if(skeleton == null) return;
		skeleton.setScaleY(scale);
	}

	public SpineActor(String name) {
		loadSkeleton(name);
	}

	public void setScale(float x, float y) {
		super.setScale(x, y);
		if(skeleton == null) return;
		skeleton.setScale(x, y);
	}

	public boolean hasAnimation(String name) {
		return skeleton.hasAnimation(name);
	}

	public void setOffset(int x, int y) {
		skeleton.setCameraOffset(x, y);
	}

	public void loadSkeleton(String name) {
		skeleton = new EffectPlayer(name);
	}

	public void resetPose() {
		getSkeleton().setToSetupPose();
	}


}
