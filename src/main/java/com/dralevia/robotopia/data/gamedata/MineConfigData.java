/*
 * Parses one mine's configuration in its constructor: identity, required level, mining speed, an
 * optional material build price, tags, an ordered list of segments with prices and material
 * probabilities, and rendering placement. Segments are later looked up by index.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.data.temporary.MaterialPriceData;

import com.badlogic.gdx.math.Vector2;

public class MineConfigData {

	private int ordinal;

	private String id;

	private int requiredLevel;

	private String title;

	public MaterialPriceData buildingPrice;

	private float miningSpeed;

	private String upgroundAnimation;

	private String underGroundRegion;

	private Vector2 renderingPosition = new Vector2();

	private Array<SegmentData> segments = new Array<>();

	public Array<String> tags = new Array<>();

	public MineConfigData(JsonValue dataJson) {
		ordinal = dataJson.getInt("ordinal");
		id = dataJson.getString("id");
		// requiredLevel defaults to 0 when absent; ordinal, id, title and miningSpeed are
		// required.
		requiredLevel = dataJson.getInt("requiredLevel", 0);
		title = dataJson.getString("title");

		miningSpeed = dataJson.getFloat("miningSpeed");

		if (dataJson.has("buildPrice")) {
			JsonValue buildingPriceJson = dataJson.get("buildPrice");
			// buildingPrice stays null when there is no buildPrice object, and getBuildPrice then
			// returns null.
			buildingPrice = new MaterialPriceData(buildingPriceJson.getString("material"), buildingPriceJson.getInt("amount"));
		}


		if (dataJson.hasChild("tags")) {
			JsonValue tagsArray = dataJson.get("tags");
			for (JsonValue tagJson : tagsArray) {
				tags.add(tagJson.asString());
			}
		}

		JsonValue seggs = dataJson.get("segments");
		for (JsonValue segg : seggs) {
			SegmentData newSegment = new SegmentData();

			// Each segment needs buildPrice; upgrade prices default to 400 and 30000, and
			// deployDuration defaults to 0.
			newSegment.buildPrice = segg.getLong("buildPrice");
			newSegment.initialUpgradePrice = segg.getLong("initialPrice", 400);
			newSegment.finalUpgradePrice = segg.getLong("finalPrice", 30000);

			newSegment.deployDuration = segg.getInt("deployDuration", 0);

			JsonValue probabilities = segg.get("materialProbabilities");
			// materialProbabilities is an array of objects whose entries are merged into one map,
			// e.g. [{"a":0.7},{"b":0.3}] gives a=0.7 then b=0.3 in that order; a repeated name
			// overwrites the earlier value.
			for (JsonValue probability : probabilities) {
				for (JsonValue jsonValue : probability) {
					newSegment.materialProbabilities.put(jsonValue.name, jsonValue.asFloat());
				}
			}
			segments.add(newSegment);
		}

		// The rendering object and its position x and y are required; position is read as integers
		// and stored as floats.
		JsonValue rendering = dataJson.get("rendering");
		upgroundAnimation = rendering.getString("upgroundAnimation");
		underGroundRegion = rendering.getString("underGroundRegion");
		JsonValue renderingPosition = rendering.get("position");
		this.renderingPosition.set(renderingPosition.getInt("x"), renderingPosition.getInt("y"));
	}

	public MaterialPriceData getBuildPrice() {
		return buildingPrice;
	}

	public String getId() {
		return id;
	}

	public float getMiningSpeed() {
		return miningSpeed;
	}

	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * Returns the internal Vector2 itself, so a caller that changes it changes this config.
	 */
	public Vector2 getRenderingPosition() {
		return renderingPosition;
	}

	public long getRequiredLevel() {
		return requiredLevel;
	}

	/**
	 * segmentIndex must lie within getSegmentsCount; libGDX Array.get throws otherwise.
	 */
	public SegmentData getSegment(int segmentIndex) {
		return segments.get(segmentIndex);
	}

	public int getSegmentsCount() {
		return segments.size;
	}

	public String getTitle() {
		return title;
	}

	public String getUnderGroundRegion() {
		return underGroundRegion;
	}

	public String getUpgroundAnimation() {
		return upgroundAnimation;
	}

	public class SegmentData {

		public long buildPrice;

		public long initialUpgradePrice;
		public long finalUpgradePrice;

		public OrderedMap<String, Float> materialProbabilities = new OrderedMap<>();

		public int deployDuration;

	}
}
