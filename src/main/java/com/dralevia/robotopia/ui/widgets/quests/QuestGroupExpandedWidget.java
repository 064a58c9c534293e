/*
 * Drop-down panel that lists quest cards under a heading built from the player's level. Cards come
 * in through addQuestWidget and are indexed two ways: by quest id in a map and by insertion order
 * in an array. hide empties the table and both indexes together. updateView passes refreshes on to
 * every card. The panel registers for level changes to update its heading, and it marks touches on
 * itself as handled.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.QuestData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class QuestGroupExpandedWidget extends TimedBackgroundGroup implements IObserver {
	/**
	 * Keyed by quest id; adding a second card with the same id replaces only the map entry, while
	 * the older card stays in the table and array.
	 */
	private final ObjectMap<Integer, QuestCard> widgetMap = new ObjectMap<>();
	/**
	 * Insertion order of the cards, which is what index-based lookups use.
	 */
	private final Array<QuestCard> expandedWidgets;
	private final Table questsTable;
	private final WrappingLabel completeAllQuestsLabel;

	public QuestGroupExpandedWidget() {
		EventManager.getInstance().registerObserver(this);

		this.setPrefWidthOnly(1270);
		this.setTouchable(Touchable.enabled);
		this.setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#4B5552")));

		expandedWidgets = new Array<>();
		questsTable = new Table();
		questsTable.pad(20f);
		completeAllQuestsLabel = LabelFactory.createFull(LocalizationKey.QUESTS_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, GameApp.getServices().getPlayerData().getLevel());
		completeAllQuestsLabel.setTouchable(Touchable.disabled);
		// Only the cards take touches; the table's own empty area does not.
		questsTable.setTouchable(Touchable.childrenOnly);

		this.top();
		justAdd(completeAllQuestsLabel).padTop(20f).row();
		add(questsTable).grow();

		this.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Marking the event handled lets the stage report the touch as consumed, so a
				// later input processor does not get it.
				event.handle();
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}

	public void addQuestWidget(QuestCard widget, QuestData questData) {
		questsTable.add(widget).growX().height(120f).padBottom(25f);
		questsTable.row();
		widgetMap.put(questData.getId(), widget);
		expandedWidgets.add(widget);
		// Resizes the panel to fit the newly added row.
		this.pack();
	}

	public QuestCard getQuestWidgetByIndex(int index) {
		// Returns null only for an empty list; an out-of-range index on a non-empty list still
		// throws from Array.get.
		if (expandedWidgets.isEmpty()) return null;
		return expandedWidgets.get(index);
	}

	public void hide() {
		// All three collections are cleared together so neither lookup can return a card that is
		// no longer shown.
		questsTable.clearChildren();
		expandedWidgets.clear();
		widgetMap.clear();
	}

	public void updateView() {
		for (QuestCard expandedWidget : expandedWidgets) {
			expandedWidget.updateView();
		}
	}

	public QuestCard getQuestWidgetById (int id) {
		// Returns null for an id that was never added or was cleared by hide.
		return widgetMap.get(id);
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		completeAllQuestsLabel.setTextSource(LocalizationKey.QUESTS_TEXT, event.getLevel());
	}

}
