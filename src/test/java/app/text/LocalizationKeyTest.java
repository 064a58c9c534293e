package app.text;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;

public class LocalizationKeyTest {
	/** Data ids resolve to their text keys (hyphens and case folded); an unknown id gives EMPTY. */
	@Test
	public void findsKeysForDataIdsAndFallsBackToEmpty() {
		assertSame(LocalizationKey.INNER_BUILDING_GYM_BUILDING_TITLE, LocalizationKey.find(KeyCategory.INNER_BUILDING, "gym_building", KeyPart.TITLE));
		assertSame(LocalizationKey.MATERIAL_ECO_WOOD, LocalizationKey.find(KeyCategory.MATERIAL, "eco-wood"));
		assertSame(LocalizationKey.LOG_57_TEXT, LocalizationKey.find(KeyCategory.LOG, "57", KeyPart.TEXT));
		assertSame(LocalizationKey.EMPTY, LocalizationKey.find(KeyCategory.LOG, "99999", KeyPart.TITLE));
	}

	/** Each inner building of the game data has its title key, as TelroNor.getTitle looks it up (cinema, casino, stock market and money laundry had none). */
	@Test
	public void everyInnerBuildingHasATitle() {
		for (JsonValue building : new JsonReader().parse(new FileHandle("src/main/assets/data/innerBuildingsData.json")))
			assertNotSame(building.getString("id"), LocalizationKey.EMPTY, LocalizationKey.find(KeyCategory.INNER_BUILDING, building.getString("id"), KeyPart.TITLE));
	}
}
