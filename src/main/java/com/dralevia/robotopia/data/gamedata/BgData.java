/*
 * Describes one background from JSON: its spine name, a scale defaulting to 1, a position plus a
 * separate worldX, the ordered animation names and an optional list of parallel animations. An
 * animation's index is its position in the array.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.math.Vector2;

public class BgData {

	private int id;
	private String name;
	private float scale;
	private Vector2 pos = new Vector2();
	/**
	 * Read from the same position object as x and y, but stored apart from pos.
	 */
	public float worldX;

	private Array<String> animations = new Array<>();
	private Array<String> parallelAnimations = new Array<>();

	private String spine;

	public BgData(JsonValue data) {
		id = data.getInt("id");
		name = data.getString("name");

		spine = data.getString("spine");

		scale = data.getFloat("scale", 1f);

		for (JsonValue animationData : data.get("animations")) {
			animations.add(animationData.asString());
		}

		JsonValue positionData = data.get("position");
		pos.set(positionData.getFloat("x"),positionData.getFloat("y"));
		worldX = positionData.getFloat("worldX");

		JsonValue parallels = data.get("parallel");
		// The parallel list is optional and stays empty when absent, while animations and position
		// must be present.
		if (parallels != null) {
			for (JsonValue anim: parallels) {
				parallelAnimations.add(anim.asString());
			}
		}


	}

	public int getAnimIndex(String name) {
		// Compares with equals rather than identity and returns -1 for an unknown name.
		return animations.indexOf(name, false);
	}

	public String getAnimName(int animationIndex) {
		return animations.get(animationIndex);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Array<String> getParallelAnimations () {
		return parallelAnimations;
	}

	public Vector2 getPosition() {
		return pos;
	}

	public float getScale() {
		return scale;
	}

	public String getSpine() {
		return spine;
	}
}
