package com.dralevia.robotopia;

import static com.dralevia.robotopia.CityBuildingsTest.press;
import static com.dralevia.robotopia.HeadlessGame.await;
import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.MineBuildingPanel;
import com.dralevia.robotopia.ui.controllers.MiningBuildingPanel;
import com.dralevia.robotopia.ui.dialogs.ManagerAssignDialog;
import com.dralevia.robotopia.ui.widgets.SkillDetailsButton;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ads.WrappingLabel;
import app.platform.GameApp;

/** The mines of a saved player at level 5 past the tutorial, who owns the first mine with no floor built yet, and the smelting and crafting buildings. */
public class MinesTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();

	private static MineAreaController mine(String id) {
		return GameApp.getServices().getGameScreen().getMineAreasControllerByID(id);
	}

	private static Rectangle area(BaseController c) {
		return new Rectangle(c.getRenderer().getX(), c.getRenderer().getY(), c.getRenderer().getWidth2(), c.getRenderer().getHeight2());
	}

	/** The first mine builds its floors; at level 7 the copper mine waits for its repair, also after a restart, and the first mine still opens with its panels, where a floor upgrades at the data's price and a master's skill tooltip shows its rarity colours. */
	@Test
	public void minesBuildUpgradeRepairAndOpen() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			CityBuildingsTest.savedCity(5);
			GameApp.getServices().getPlayerData().addBaseBuilding("crafting_building");
		});
		try {
			onGame(() -> { GameApp.getServices().getDialogManager().hideAllDialogs(); return null; });
			// the first mine stands clear of the smelting building, so either takes its own taps
			assertFalse(onGame(() -> area(GameApp.getServices().getSmeltingController()).overlaps(area(mine("iron_energon_mine_area")))));
			// floor 1 is built at once, and the deploy panel stays up to offer floor 2
			assertEquals(2, (int) onGame(() -> {
				mine("iron_energon_mine_area").startDeployMiningBuilding();
				return GameApp.getServices().getHud().getBuildMiningBuildingWidget().isVisible() ? mine("iron_energon_mine_area").getCurrentSegment() : 0;
			}));
			// level 7 brings the copper mine in repair mode; its build button repairs it
			assertTrue(onGame(() -> {
				GameApp.getServices().getPlayerData().levelUp();
				GameApp.getServices().getPlayerData().levelUp();
				return mine("copper_hyperion_mine_area").isInRepairMode();
			}));
			// and still waits for it after a restart
			HeadlessGame.stop(app);
			app = HeadlessGame.start(prefs.getRoot().getPath(), () -> { });
			assertTrue(onGame(() -> mine("copper_hyperion_mine_area").isInRepairMode()));
			assertFalse(onGame(() -> {
				GameApp.getServices().getDialogManager().hideAllDialogs();
				press(((MineBuildingPanel) mine("copper_hyperion_mine_area").getUi()).getBuildButton());
				return mine("copper_hyperion_mine_area").isInRepairMode();
			}));
			// the copper mine is now the current one, and the first mine still opens with its floor's panel,
			// whose first upgrade costs the start of the data's price curve (400), and that is what is paid
			// the camera stands still first
			await(() -> !GameApp.getServices().getCameraController().isAnimating());
			onGame(() -> { mine("iron_energon_mine_area").clicked(); return null; });
			await(() -> CityBuildingsTest.arrived(NavigationManager.LocationMode.UNDERGROUND));
			assertArrayEquals(new long[] {400, 400}, onGame(() -> {
				MiningBuildingController floor = GameApp.getServices().getMiningBuildingManager().getBuildings("iron_energon_mine_area").first();
				long price = floor.getCurrentUpgradePrice(), coins = GameApp.getServices().getPlayerData().getCoins();
				press(((MiningBuildingPanel) floor.getUi()).upgradeButton);
				return new long[] {price, coins - GameApp.getServices().getPlayerData().getCoins()};
			}));
			// with a master on the floor, the rows of its skill details tooltip take the rarity colours as markup, not as text
			MiningBuildingController floor = onGame(() -> GameApp.getServices().getMiningBuildingManager().getBuildings("iron_energon_mine_area").first());
			onGame(() -> {
				GameApp.getServices().getPlayerData().addMasterCard("lillypi", 1, OriginType.shop, "test");
				MastersFlowTest.tap(((MiningBuildingPanel) floor.getUi()).getMasterCard());
				for (ManagerAssignDialog d : MastersFlowTest.onUi(ManagerAssignDialog.class)) MastersFlowTest.tap(d.getAssignButton("lillypi"));
				return null;
			});
			Actor details = await(() -> {
				Array<SkillDetailsButton> found = MastersFlowTest.find(floor.getUi(), SkillDetailsButton.class);
				return found.isEmpty() ? null : found.first();
			});
			String rows = onGame(() -> {
				MastersFlowTest.tap(details);
				StringBuilder text = new StringBuilder();
				for (WrappingLabel row : MastersFlowTest.find(GameApp.getServices().getTooltipManager().currentTooltip, WrappingLabel.class)) text.append(row.getText()).append('\n');
				return text.toString();
			});
			assertTrue(rows, rows.contains("[#"));
			assertFalse(rows, rows.replaceAll("\\[#[0-9a-f]{8}\\]", "").matches("(?s).*\\b[0-9a-f]{8}\\b.*"));
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
