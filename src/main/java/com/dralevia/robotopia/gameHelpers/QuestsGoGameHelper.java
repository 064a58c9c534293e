/*
 * Points at the first active quest the player still needs to act on, and only for player levels 3
 * to 7. execute closes any open menu page and ends the helper unless the quest top panel is in its
 * QUESTS state. An unfinished gain-resources quest is passed over when a smelting or crafting slot
 * already has a recipe for that resource, with the material's tags choosing which slots to check.
 * The first quest not passed over gets a hint beside its widget, or the helper ends if no widget
 * is found. Any UI touch, or having every quest completed, ends the helper.
 */
package com.dralevia.robotopia.gameHelpers;

import app.production.RecipeSlot;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.quests.GainResourceQuest;
import com.dralevia.robotopia.ui.widgets.quests.QuestTopPanelGroup;
import com.dralevia.robotopia.utils.ItemTags;

import com.badlogic.gdx.math.Vector2;

public class QuestsGoGameHelper extends AbstractGameHelper {


	/**
	 * Cleared at the start of execute and set by dispose.
	 */
	private boolean disposed;

	private void showArrowOnUnDoneQuest () {
		if (!GameApp.getServices().getQuestManager().checkIfAllQuestsAreCompleted()) {
			for (AbstractQuest quest : GameApp.getServices().getQuestManager().getActiveQuests()) {
				if (!quest.isCompleted()) {
					if (quest.getData().getType().equals("gain_resources")) {
						boolean skip = false;
						GainResourceQuest gainResourceQuest = (GainResourceQuest) quest;

						String material = gainResourceQuest.getResource();

						final MaterialData materialData = GameApp.getServices().getGameData().getMaterialByID(material);
						// The smeltable tag is tested first, so a material tagged both smeltable
						// and craftable is only matched against smelting slots.
						if (materialData.getTags().contains(ItemTags.smeltableTag, false)) {
							for (RecipeSlot slot : GameApp.getServices().getSmeltingController().getSlots()) {
								if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().id().equals(material)) {
									skip = true;
								}
							}
						} else if (materialData.getTags().contains(ItemTags.craftableTag, false)) {
							for (RecipeSlot slot : GameApp.getServices().getCraftingController().getSlots()) {
								if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().id().equals(material)) {
									skip = true;
								}
							}
						}

						// A skipped quest does not end the loop; if every unfinished quest is
						// skipped, nothing is shown and the helper stays ongoing until a UI touch.
						if (skip) continue;
					}

					Actor expandableQuestWidget = getExpandableQuestWidget(quest.getData().getId());
					if (expandableQuestWidget == null) {
						dispose();
						return;
					}

					// Anchored at the widget's right edge and vertical middle.
					Vector2 expandableQuestWidgetPosition = expandableQuestWidget.localToStageCoordinates(
							new Vector2(expandableQuestWidget.getWidth(), expandableQuestWidget.getHeight() / 2));

					GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.HELPER_QUEST_GO, expandableQuestWidgetPosition.x,
							expandableQuestWidgetPosition.y, 16, 8);
					return;
				}
			}
		} else {
			dispose();
		}
	}

	private Actor getExpandableQuestWidget (int id) {
		return null;
	}

	@Override
	public void dispose () {
		GameApp.getServices().getGameHelperManager().hideHelper();
		super.dispose();
		disposed = true;

	}

	@Override
	public void execute () {
		super.execute();
		disposed = false;

		// Any open menu page is closed before the quest panel state is checked.
		if (GameApp.getServices().getMenu().getCurrentPage() != null) {
			GameApp.getServices().getMenu().closePage();
		}

		if (GameApp.getServices().getHud().getQuestTopPanelGroup().getState() != QuestTopPanelGroup.QuestPanelState.QUESTS) {
			dispose();
			return;
		}
		if (!disposed) {

			// Only levels 3 through 7 get the hint; any other level disposes at once.
			if (GameApp.getServices().getPlayerData().getLevel() == 3 || GameApp.getServices().getPlayerData().getLevel() == 4 || GameApp.getServices()
					.getPlayerData().getLevel() == 5 || GameApp.getServices().getPlayerData().getLevel() == 6 || GameApp.getServices().getPlayerData().getLevel() == 7) {
				showArrowOnUnDoneQuest();
			} else {
				dispose();
			}
		}
	}

	/**
	 * A touch anywhere on the UI ends the helper and hides its hint.
	 */
	@EventHandler
	public void onUITouchUpEvent (UITouchUpEvent event) {
		dispose();
	}
}
