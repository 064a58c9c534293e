/*
 * Builds a master's static definition from JSON: identity and art fields, tags, rarity, per-level
 * prices and multipliers, and a Type derived from its first skill. Skills are stored as numeric
 * ids and resolved on demand through the game data's skill registry. That registry must already
 * hold them when a master is constructed, because the constructor resolves the first and third
 * skills to derive its type and extra-skill fields. The constructor also registers the instance as
 * an unlockable before any field is parsed.
 */
package com.dralevia.robotopia.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.UnlockableDataUtil;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.masters.skills.BuildingBoostSkill;
import com.dralevia.robotopia.masters.skills.BuildingSlotBoostSkill;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.Rarity;

import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import java.util.Iterator;
import java.util.Locale;

public class MasterData implements IUnlockable {

	/**
	 * Display summary of the master's main skill; primaryFocus is lower-cased with Locale.US so
	 * the result does not depend on the device locale.
	 */
	public static class Type {

		private final String primaryFocus;

		private final String statIcon;
		private final LocalizationKey skillShortDescription;
		private final LocalizationKey skillTitle;

		Type(String primaryFocus, String statIcon, LocalizationKey skillShortDescription, LocalizationKey skillTitle) {
			this.primaryFocus = primaryFocus.toLowerCase(Locale.US);
			this.statIcon = statIcon;
			this.skillShortDescription = skillShortDescription;
			this.skillTitle = skillTitle;
		}

		public String getPrimaryFocus() {
			return primaryFocus;
		}

		public LocalizationKey getSkillShortDescription() {
			return skillShortDescription;
		}

		public LocalizationKey getSkillTitle() {
			return skillTitle;
		}

		public String getStatIcon() {
			return statIcon;
		}
	}

	/**
	 * Inner per-level record; the enclosing constructor fills coinPrice and cardPrice before it
	 * calls setMultipliers.
	 */
	public class MasterLevelData {
		public void setMultipliers(JsonValue dataJson) {
			// The three named multipliers are required keys; a missing one makes the JsonValue
			// getter throw.
			primarySpeedMul = dataJson.getFloat("primarySpeedMul");
			secondarySpeedMul = dataJson.getFloat("secondarySpeedMul");
			extraActionMul = dataJson.getFloat("extraActionMul");

			// Every child whose name ends in "Mul" is also stored by name, including the three
			// above, so getMulByName("primarySpeedMul") equals getPrimarySpeedMul().
			for (JsonValue jsonValue : dataJson) {
				if (jsonValue.name.endsWith("Mul")) {
					multiplierMap.put(jsonValue.name, jsonValue.asFloat());
				}
			}
		}

		float primarySpeedMul;
		float secondarySpeedMul;
		float extraActionMul;
		int coinPrice;
		int cardPrice;

		private ObjectFloatMap<String> multiplierMap = new ObjectFloatMap<>();

		public int getCoinPrice () {
			return coinPrice;
		}

		public int getCardPrice () {
			return cardPrice;
		}

		public float getPrimarySpeedMul () {
			return primarySpeedMul;
		}

		public float getSecondarySpeedMul () {
			return secondarySpeedMul;
		}

		public float getExtraActionMul () {
			return extraActionMul;
		}

		/**
		 * Unknown names yield 1f, a neutral factor, so a level without a given multiplier leaves
		 * the value it scales unchanged.
		 */
		public float getMulByName (String name) {
			return multiplierMap.get(name, 1f);
		}
	}

	public enum Tag {
		REGULAR,
		SECRET,
		MALE,
		FEMALE,
		GAY,
		ROBOT,
		ELDERLY
	}

	public enum ExtraAction {
		NONE("none"),
		OTHER_COLLECTING("other_collecting"),
		KARAOKE_BUILDING("karaoke_building"),
		BUFFET_BUILDING("buffet_building"),
		MINERAL_SELL("mineral_sell"),
		ALL_SELL("all_sell"),
		BANDIT_CAR("bandit_car"),
		INNER_BUILDING("inner_building");

		private final String value;

		ExtraAction(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Linear, case-sensitive match on the lower-case value; e.g. "all_sell" gives ALL_SELL,
		 * while "ALL_SELL" or an unknown string gives null.
		 */
		public static ExtraAction fromValue(String value) {
			for (ExtraAction extraAction : ExtraAction.values()) {
				if (extraAction.value.equals(value)) {
					return extraAction;
				}
			}
			return null;
		}
	}

	private String id;

	private String title;

	private String description;

	private int unlockLevel;

	private String imageRegion;

	private String spineName;

	private Array<Integer> basicSkills = new Array<>();

	private Array<AbstractSkill> tmp = new Array<>();

	private MasterData.Type type;

	private ExtraAction extraAction;
	private LocalizationKey extraSkillTitle;
	private LocalizationKey extraSkillShortDescription;

	private String extraSkillIcon;

	private Array<MasterLevelData> levels;

	private final ObjectSet<Tag> tags;

	private Rarity rarity;

	public MasterData(JsonValue dataJson) {
		// Registration happens first, so the registry already holds this object while its fields
		// are still being parsed.
		GameApp.getServices().getGameData().registerUnlockable(this);
		id = dataJson.getString("id");
		title = dataJson.getString("title");
		description = dataJson.getString("description");
		unlockLevel = dataJson.getInt("unlockLevel");
		imageRegion = dataJson.getString("image");
		// spine is optional and defaults to an empty string; title, description, unlockLevel and
		// image are required.
		spineName = dataJson.getString("spine", "");

		if (dataJson.hasChild("basicSkills")) {
			JsonValue basicSkills = dataJson.get("basicSkills");
			for (JsonValue value : basicSkills) {
				this.basicSkills.add(value.asInt());
			}
		}

		levels = new Array<>();
		tags = new ObjectSet<>();

		if (dataJson.has("tags")) {
			JsonValue tagsJson = dataJson.get("tags");
			for (JsonValue tagJson : tagsJson) {
				// Tag names are upper-cased with Locale.US to match the enum, e.g. "robot" becomes
				// ROBOT; a name with no matching constant adds REGULAR instead of failing the
				// load.
				try {
					tags.add(Tag.valueOf(tagJson.asString().toUpperCase(Locale.US)));
				} catch (IllegalArgumentException e) {
					tags.add(Tag.REGULAR);
				}
			}
		} else {
			// A master with no tags key is tagged REGULAR.
			tags.add(Tag.REGULAR);
		}


		JsonValue jsonLevels = dataJson.get("levels");
		// Levels keep the JSON array order, so index 0 of getLevels is the first level entry.
		for (JsonValue levelsDatum : jsonLevels) {
			MasterLevelData level = new MasterLevelData();
			level.coinPrice = levelsDatum.getInt("coin_price");
			level.cardPrice = levelsDatum.getInt("card_price");

			level.setMultipliers(levelsDatum);

			levels.add(level);
		}

		// Requires at least one resolvable skill id; with none, get(0) on the empty list throws.
		AbstractSkill skill = getBasicSkills().get(0);
		String buildingName = "";
		if (skill instanceof BuildingBoostSkill) {
			buildingName = ((BuildingBoostSkill) skill).getBuildingTag();
		} else if (skill instanceof BuildingSlotBoostSkill) {
			buildingName = ((BuildingSlotBoostSkill) skill).getBuildingTag();
		}

		// The building tag of a building-boost skill takes priority; any other skill type, or an
		// empty tag, falls back to the skill's primary focus.
		if (buildingName.equals("")) {
			String primaryFocus = skill.getPrimaryFocus();
			buildingName = primaryFocus;
		}

		type = new Type(buildingName, skill.getStatIcon(), skill.getSkillShortDescription(), skill.getSkillTitle());

		// With at most two skill ids there is no extra skill: extraAction becomes NONE, both text
		// keys become EMPTY, and extraSkillIcon and extraSkill stay null.
		if (this.basicSkills.size <= 2) {
			extraAction = ExtraAction.NONE;
			extraSkillShortDescription = extraSkillTitle = LocalizationKey.EMPTY;
		} else {
			AbstractSkill extraAbstractSkill = getBasicSkills().get(2);
			extraSkillShortDescription = extraAbstractSkill.getSkillShortDescription();
			extraSkillTitle = extraAbstractSkill.getSkillTitle();

			extraSkillIcon = extraAbstractSkill.getStatIcon();

			extraSkill = extraAbstractSkill;

			// An extra skill with the refresh icon is shown with the special-stat icon instead.
			if (extraSkillIcon.equals("ui-refresh-icon")) {
				extraSkillIcon = "ui-special-stat-icon";
			}
		}


		// rarity is a required key matched against each Rarity's display name; with no match the
		// field stays null, and with several matches the last one wins.
		Rarity[] values = Rarity.values();
		for (Rarity value : values) {
			if (value.getDisplayName().equals(dataJson.getString("rarity"))) {
				rarity = value;
			}
		}
	}

	private AbstractSkill extraSkill;

	/**
	 * Resolves each stored id through the skill registry in order, dropping ids it does not know.
	 * The returned list is the shared tmp field, cleared on the next call, so callers must copy it
	 * if they keep it.
	 */
	public Array<AbstractSkill> getBasicSkills() {
		tmp.clear();
		Iterator<Integer> iterator = basicSkills.iterator();
		while (iterator.hasNext()) {
			Integer next = iterator.next();
			AbstractSkill skillById = GameApp.getServices().getGameData().getSkillById(next);

			if (skillById != null) tmp.add(skillById);
		}

		return tmp;
	}

	/**
	 * Returns the extra skill's value for this master's id, or 0 when the master has no extra
	 * skill.
	 */
	public float getExtraSkillValue () {
		if (extraSkill != null) {
			return extraSkill.getValue(getId());
		} else {
			return 0;
		}
	}

	@Override
	public Object getData(GameContext gameContext, Class dataClass) {
		return UnlockableDataUtil.getUnlockableData(this, gameContext, dataClass);
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Keys are built from id, not from the title or description strings read from JSON.
	 */
	public LocalizationKey getDescriptionKey() {
		return LocalizationKey.find(KeyCategory.MASTER, this.id, KeyPart.DESC);
	}

	public ExtraAction getExtraAction() {
		return extraAction;
	}

	public String getExtraSkillIcon() {
		return extraSkillIcon;
	}

	public LocalizationKey getExtraSkillShortDescription() {
		return extraSkillShortDescription;
	}

	public LocalizationKey getExtraSkillTitle() {
		return extraSkillTitle;
	}

	public String getId() {
		return id;
	}

	public String getImageRegion() {
		return imageRegion;
	}

	public Array<MasterLevelData> getLevels() {
		return levels;
	}

	public Rarity getRarity() {
		return rarity;
	}

	public String getSpineName() {
		return spineName;
	}

	public ObjectSet<Tag> getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public LocalizationKey getTitleKey() {
		return LocalizationKey.find(KeyCategory.MASTER, this.id, KeyPart.TITLE);
	}

	public Type getType() {
		return type;
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public IUnlockable.Type type() {
		return IUnlockable.Type.MASTER;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	@Override
	public int unlockLevel() {
		return unlockLevel;
	}
}
