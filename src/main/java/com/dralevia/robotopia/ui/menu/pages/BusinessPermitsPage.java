/*
 * A menu page that lists every research from the game data as a permit panel, with a side panel
 * that groups office papers into common, rare and epic rows. From level 15, that side panel also
 * shows a button that opens the paper trade dialog. The list keeps locked researches first, then a
 * separator, then unlocked ones, each group ordered by unlock level. The separator stays hidden
 * until something is unlocked. The side panel is rebuilt on show and on every paper change. Event
 * handlers count unlockable permits at game start, pass level and paper changes on to each panel,
 * and refresh the list when a research is unlocked.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.headers.ResearchPermitPanel;
import app.ui.headers.SeparatorLabel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.ResearchData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameStartEvent;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.ResearchUnlockedEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.widgets.PaperCard;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.selectablelist.SelectableList;
import ui.selectablelist.SortingArranger;

import java.util.Comparator;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BusinessPermitsPage extends MenuPage {
	/**
	 * These four tables are recreated on every buildMaterialsTable call.
	 * buildMaterialsTableStructure places them, so it must run after they are assigned.
	 */
	private WrappingLabel researchMaterialsTextLabel;
	private Table common;
	private Table epic;
	private Table rare;

	public static final int BUY_PERMITS_UNLOCK_LEVEL = 15;
	/**
	 * Keyed by research id, plus the one "separator" key.
	 */
	private final SelectableList<String, TimedBackgroundGroup> permitsTable;
	private final Comparator<OfficePaperData> officePaperDataComparator = BusinessPermitsPage::papersCompare;
	private final SortingArranger<String, TimedBackgroundGroup> permitsSortedBuildCommand = new SortingArranger<>();
	private final LabeledButton getPermitsButton;
	private final TimedBackgroundGroup materialsTable;

	public BusinessPermitsPage () {
		top().left();

		permitsTable = new SelectableList<>();
		permitsTable.addArranger(permitsSortedBuildCommand);

		getPermitsButton = ButtonFactory
				.colorButton("ui-main-blue-button", LocalizationKey.TRADE_LICENSES, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

		materialsTable = new TimedBackgroundGroup();

		// The list grows to fill the space left of the fixed 561 px materials column.
		add(permitsTable).grow().pad(161, 116, 101, 25);

		add(materialsTable).growY().width(561).pad(182, 0, 101, 109);

		materialsTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

		SeparatorLabel separatorLabel = new SeparatorLabel(LabelFactory.FontSize.SIZE_50, Palette.DARK_SLATE_GRAY);
		separatorLabel.setLabelText(LocalizationKey.PERMITTED_BUSINESSES);

		permitsTable.addItem("separator", separatorLabel);

		// the separator is only shown once at least one research is unlocked
		permitsTable.setFilter((s1) ->
					!s1.equals("separator") || GameApp.getServices().getPlayerData().getUnlockedResearches().size > 0);

		getPermitsButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().showOfficePaperTrade();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(getPermitsButton);
		// Unlocked sorts after locked because Boolean.compare puts false first, and ties fall back
		// to unlock level. For example, locked A at level 3, locked B at level 5 and unlocked C at
		// level 1 sort as A, B, separator, C.
		permitsSortedBuildCommand.setComparator((id1, id2) -> {
			if (id1.equals("separator")) {
				return GameApp.getServices().getPlayerData().isResearchUnlocked(id2) ? -1 : 1;
			}

			if (id2.equals("separator")) {
				return GameApp.getServices().getPlayerData().isResearchUnlocked(id1) ? 1 : -1;
			}

			// These lookups run only when neither key is the separator. Every other key was added
			// from this same research map in the loop below.
			ResearchData data1 = GameApp.getServices().getGameData().getBuildingsData().getResearches().get(id1);
			ResearchData data2 = GameApp.getServices().getGameData().getBuildingsData().getResearches().get(id2);

			int i = Boolean.compare(GameApp.getServices().getPlayerData().isResearchUnlocked(id1),
					GameApp.getServices().getPlayerData().isResearchUnlocked(id2));

			if (i != 0) {
				return i;
			}

			return Integer.compare(data1.getUnlockLevel(), data2.getUnlockLevel());
		});

		permitsTable.setSpacingBottom(20);
		permitsTable.setSpacingTop(20);

		// Adds one permit panel per research, keyed by its id, so the comparator and event
		// handlers can look the research up again by key.
		for (String researchId : GameApp.getServices().getGameData().getBuildingsData().getResearches().keys()) {
			permitsTable.addItem(researchId, createWidget(GameApp.getServices().getGameData().getBuildingsData().getResearches().get(researchId)));
		}

		buildMaterialsTable();
	}

	/**
	 * Creates new rarity tables and labels, places them via buildMaterialsTableStructure, then
	 * fills the rarity tables. Filling after placement works because materialsTable already holds
	 * the very Table objects being filled.
	 */
	private void buildMaterialsTable () {
		materialsTable.clearChildren();

		common = new Table();
		rare = new Table();
		epic = new Table();

		Table commonPapers = new Table();
		Table rarePapers = new Table();
		Table epicPapers = new Table();

		researchMaterialsTextLabel = LabelFactory.createFull(LocalizationKey.BUSINESS_PERMIT_LICENSES, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		Label commonLabel = LabelFactory.createFull(LocalizationKey.RARITY_COMMON, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		Label rareLabel = LabelFactory.createFull(LocalizationKey.RARITY_RARE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		Label epicLabel = LabelFactory.createFull(LocalizationKey.RARITY_EPIC, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

		commonLabel.setAlignment(1);
		rareLabel.setAlignment(1);
		epicLabel.setAlignment(1);
		researchMaterialsTextLabel.setAlignment(1);

		researchMaterialsTextLabel.setWrap(true);

		buildMaterialsTableStructure();

		TimedBackgroundGroup commonTable = new TimedBackgroundGroup(SpriteFactory
				.getCachedDrawable("ui-white-square", Rarity.COMMON.getFillColor()));
		TimedBackgroundGroup rareTable = new TimedBackgroundGroup(SpriteFactory
				.getCachedDrawable("ui-white-square", Rarity.RARE.getFillColor()));
		TimedBackgroundGroup epicTable = new TimedBackgroundGroup(SpriteFactory
				.getCachedDrawable("ui-white-square", Rarity.EPIC.getFillColor()));

		commonTable.add(commonLabel).grow();
		rareTable.add(rareLabel).grow();
		epicTable.add(epicLabel).grow();

		// With growX and a preferred width of 0, the rarity header spans the row without its label
		// widening the column.
		common.add(commonTable).growX().width(0).row();
		common.add(commonPapers).grow();
		rare.add(rareTable).growX().width(0).row();
		rare.add(rarePapers).grow();
		epic.add(epicTable).growX().width(0).row();
		epic.add(epicPapers).grow();

		// Sorted by id using papersCompare, a plain string compareTo, so cards appear in id order
		// inside each rarity row.
		Array<OfficePaperData> officePapersList = GameApp.getServices().getGameData().getOfficePapersList();
		officePapersList.sort(officePaperDataComparator);

		for (OfficePaperData officePaperData : officePapersList) {
			PaperCard paper = UiFactory.createLabelWidget(officePaperData.getId());

			// The paper is fetched again by id for its rarity. A rarity other than these three
			// adds no card.
			OfficePaperData data = GameApp.getServices().getGameData().getOfficePaperByID(officePaperData.getId());

			switch (data.getRarity()) {
				case COMMON -> commonPapers.add(paper).pad(0, 17, 0, 18);
				case RARE -> rarePapers.add(paper).pad(0, 17, 0, 18);
				case EPIC -> epicPapers.add(paper).pad(0, 17, 0, 18);
			}

		}
	}

	/**
	 * The level check runs only when the structure is built, so the trade button appears on the
	 * next show or paper change after the player reaches BUY_PERMITS_UNLOCK_LEVEL.
	 */
	private void buildMaterialsTableStructure () {
		materialsTable.clearChildren();

		materialsTable.top();

		materialsTable.add(researchMaterialsTextLabel).growX().padTop(25).padBottom(25).row();
		materialsTable.add(common).growX().height(228).pad(0, 20, 20, 20).row();
		materialsTable.add(rare).growX().height(228).pad(0, 20, 20, 20).row();
		materialsTable.add(epic).growX().height(228).pad(0, 20, 20, 20).row();

		if (GameApp.getServices().getPlayerData().getLevel() >= BUY_PERMITS_UNLOCK_LEVEL) {
			materialsTable.add(getPermitsButton).size(462, 126);
		}
	}

	private ResearchPermitPanel createWidget (ResearchData research) {
		ResearchPermitPanel researchPermitPanel = UiFactory.createPanelWidget();
		researchPermitPanel.setResearch(research);
		return researchPermitPanel;
	}

	private static int papersCompare (OfficePaperData paperDataA, OfficePaperData paperDataB) {
		return paperDataA.getId().compareTo(paperDataB.getId());
	}

	@Override
	public LocalizationKey getTitle () {
		return LocalizationKey.BUSINESS_PERMITS;
	}

	@Override
	public void layout () {
		super.layout();

		for (String key : permitsTable.getItems().orderedKeys()) {
			permitsTable.getItem(key).setPrefWidthOnly(permitsTable.getWidth() - 30);
		}
	}

	@EventHandler
	public void onGameStartEvent (GameStartEvent event) {
		GameApp.getServices().getMenu().setBusinessNotifications(0);

		for (ObjectMap.Entry<String, TimedBackgroundGroup> permitEntry : permitsTable.getItems()) {
			if (permitEntry.value instanceof ResearchPermitPanel) {
				ResearchPermitPanel permit = (ResearchPermitPanel) permitEntry.value;
				if (permit.canUnlock()) {
					if (!GameApp.getServices().getPlayerData().isResearchUnlocked(permitEntry.key)) {
						ResearchData research = GameApp.getServices().getGameData().getBuildingsData().getResearches().get(permitEntry.key);
						if (GameApp.getServices().getPlayerData().getLevel() >= research.getUnlockLevel()) {
							GameApp.getServices().getMenu().addBusinessNotifications(1);
						}
					}
				}
			}
		}

	}

	@EventHandler
	public void onLevelChangeEvent(LevelChangeEvent event) {
		for (ObjectMap.Entry<String, TimedBackgroundGroup> permitEntry : permitsTable.getItems()) {
			if(permitEntry.value instanceof ResearchPermitPanel permit) {
				permit.onLevelUpdated(event.getLevel());
			}
		}
	}

	@EventHandler
	public void onOfficePaperChange(OfficePaperChangeEvent event) {
		buildMaterialsTable();

		for (ObjectMap.Entry<String, TimedBackgroundGroup> permitEntry : permitsTable.getItems()) {
			if(permitEntry.value instanceof ResearchPermitPanel permit) {
				permit.onLanguageChanged(event.getItemId());
			}
		}
	}

	@Override
	public void show () {
		super.show();
		GameApp.getServices().getMenu().setManagerNotifications(0);
		GameApp.getServices().getMenu().setBusinessNotifications(0);

		for (ObjectMap.Entry<String, TimedBackgroundGroup> permitEntry : permitsTable.getItems()) {
			if(permitEntry.value instanceof ResearchPermitPanel permit) {
				permit.canUnlock();
			}
		}

		buildMaterialsTable();
	}

	@EventHandler
	public void onResearchUnlock(ResearchUnlockedEvent event) {
		permitsTable.refresh();
	}
}
