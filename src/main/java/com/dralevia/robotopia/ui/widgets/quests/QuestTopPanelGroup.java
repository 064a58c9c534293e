/*
 * Top HUD panel that holds the player level badge, a compact quest list, a drop-down expanded
 * quest list and a level-up view with its button. It switches between the QUESTS and LEVEL_UP
 * states: setLevelUpView slides the quest widgets away and brings in the pulsing button. Clicking
 * the button slides that view off and calls levelUp, which a subclass must supply. Every frame,
 * act measures the seconds since lastActivityTime and may call triggerAttention, which shows a tap
 * arrow on the button or on a suggested quest when no higher-priority UI is up. Touch, drag,
 * dialog and menu events call hideAttention, which removes the arrow and restarts that timer.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.DialogOpenEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameTouchDownhEvent;
import com.dralevia.robotopia.events.GameTouchDraggedEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpButtonShowEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.events.QuestWidgetClickedEvent;
import com.dralevia.robotopia.events.UITouchDownEvent;
import com.dralevia.robotopia.events.UserActionToCity;
import com.dralevia.robotopia.events.firebase.QuestCollapseEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.LevelWidget;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;

public abstract class QuestTopPanelGroup extends Table implements IObserver {
	private QuestPanelState state = QuestPanelState.QUESTS;
	/**
	 * True from the end of showLevelUpButton's delayed step until the button is clicked or
	 * setQuestsView runs; it selects the shorter attention threshold in act.
	 */
	private boolean levelupShown = false;
	/**
	 * True while this panel's tap arrow is shown; it blocks further triggerAttention calls until
	 * hideAttention clears it.
	 */
	private boolean attentionOn = false;
	/**
	 * Set by drop-down and cleared by collapse; QuestCollapseEvent fires only when it was true.
	 */
	private boolean expanded = false;

	private Actor attentionActor = null;
	private QuestEntryWidget highlightedWidget = null;

	private final Table levelUpViewTable;
	private final LevelWidget playerLevelUpWidget;
	private final PlayerLevelWidget playerLevelWidget;
	private final LabeledButton levelUpButton;
	protected final QuestListPanel questGroupWidget;
	protected final QuestGroupExpandedWidget questGroupExpandedWidget;

	float x = 743;
	float y = 0;

	/**
	 * Millisecond timestamp that act subtracts from the current time to get idle seconds.
	 */
	private long lastActivityTime;


	public QuestTopPanelGroup() {
		EventManager.getInstance().registerObserver(this);
		this.setTransform(false);
		// Integer arithmetic: 1400 * 110 / 1000 = 154 px of height.
		this.setSize(1400, 1400 * 110 / 1000);
		levelUpViewTable = new Table();
		playerLevelUpWidget = new LevelWidget();
		playerLevelWidget = new PlayerLevelWidget();
		levelUpButton = ButtonFactory.colorButton("ui-levelup-button", LocalizationKey.QUESTS_LEVEL_UP, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
		questGroupWidget = UiFactory.createQuestWidget();
		questGroupExpandedWidget = new QuestGroupExpandedWidget();

		levelUpViewTable.add(playerLevelUpWidget).size(526, 154).row();
		levelUpViewTable.add(levelUpButton).size(376, 150);

		levelUpButton.addListener(new ClickListener() {

			private void hideAndLevelUp () {
				// The view is detached before levelUp runs.
				levelUpViewTable.remove();
				levelUp();
			}

			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Cleared right away so act stops prompting at the button during its slide-out.
				levelupShown = false;
				// Blocks a second click during the 0.25 s slide; setLevelUpView turns touch back
				// on.
				levelUpButton.setTouchable(Touchable.disabled);
				GameApp.getServices().getTooltipManager().hideCurrentTooltip();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803);
				// Slides the view up 500 px, then detaches it and levels up only once the slide
				// ends.
				levelUpViewTable.addAction(Actions.sequence(Actions.moveBy(0, 500, 0.25f), Actions.run(() -> hideAndLevelUp())));
			}
		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(levelUpButton);
		lastActivityTime = TimeUtils.millis();
	}

	private void hideAttention () {
		// The timer restarts even when no arrow is showing, so any touch postpones the next
		// prompt.
		lastActivityTime = TimeUtils.millis();
		if (attentionOn) {
			attentionOn = false;
			if (attentionActor != null) {
				GameApp.getServices().getGameHelperManager().hideArrowIf(attentionActor);
			}
			if (highlightedWidget != null) {
				highlightedWidget.noOpUpdate();
			}
		}
	}

	private void scaleLevelUpButton () {
		// 1 = center alignment
		levelUpButton.setOrigin(1);
		// Scale actions only render with transform on; clearAllActions turns it off again.
		levelUpButton.setTransform(true);
		levelUpButton.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.33f, Interpolation.smooth),
				Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth),
				Actions.run(new Runnable() {
					@Override
					public void run () {
						// Re-queues the same pulse, so it loops until the button's actions are
						// cleared.
						scaleLevelUpButton();
					}
				})));
	}

	/**
	 * maxLevel is an exclusive upper bound. Example: act passes 8 for the level-up button, so
	 * levels 2 to 7 get the arrow; it passes 7 for quest hints (levels 2 to 6); the city action
	 * passes 6 (levels 2 to 5).
	 */
	private void triggerAttention (int maxLevel) {
		int playerLevel = GameApp.getServices().getPlayerData().getLevel();
		if (playerLevel >= 2 && playerLevel < maxLevel) {
			// check priority stuff ----------
			if (GameApp.getServices().getDialogManager().hasDialogsOpen()) return;
			if (GameApp.getServices().getHud().hasOpenPopup()) return;
			if (GameApp.getServices().getGameHelperManager().getConstraints().isShown()) return;
			if (GameApp.getServices().getGameHelperManager().isGameHelperShown()) return;
			if (GameApp.getServices().getGameHelperManager().isArrowShown()) return;
			//--------------------------------

			// Now we can check our own stuff
			if (attentionOn) {
				return; // we already have attention
			}

			if (levelupShown) {
				// level up is shown, we should say tap me up
				GameApp.getServices().getGameHelperManager().showTapArrow(levelUpButton, 0, 0);
				attentionActor = levelUpButton;
				attentionOn = true;
			} else {
				// level up is not shown, see if we can do something
				QuestEntryWidget smartHighlightedWidget = GameApp.getServices().getGameHelperManager().getSmartSuggestionOnActiveQuestAttention();

				if (smartHighlightedWidget != null) {
					// A hint is shown only while the list is collapsed; with the list expanded or
					// no suggestion, the code falls through and restarts the timer, so the next
					// try waits a full threshold.
					if (!this.isExpanded()) {
						GameApp.getServices().getGameHelperManager().showTapArrow(smartHighlightedWidget, 0, 0);
						attentionActor = smartHighlightedWidget;
						attentionOn = true;
						return;
					}
				}

				// reset timer
				lastActivityTime = TimeUtils.millis();
			}

		}

	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// first threshold, we check for level up button
		float maxThreshold = GameApp.getServices().getPlayerData().getLevel() <= 4 ? 3 : 4;
		float currentTime = (TimeUtils.millis() - lastActivityTime) / 1000f;
		// With the button shown, 2.5 s of idleness is enough; below that the else branch cannot
		// fire either, because its threshold is at least 3 s.
		if (currentTime > 2.5f && levelupShown) {
			triggerAttention(8);
		} else {
			if (currentTime > maxThreshold) {
				// we have the second in line
				triggerAttention(7);
			}
		}

		if (attentionOn) {
			// check of something with higher priority appeared
			if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) {
				hideAttention();
			}
		}
	}

	protected void addMainComponents() {
		this.add(playerLevelWidget).size(144).padRight(26).padTop(20).top();
		this.add(questGroupWidget).padRight(170);
		this.addActor(questGroupExpandedWidget);
		// Lines the expanded list up with the compact list's x in stage coordinates and parks it
		// at y 333, where the drop-down starts from.
		float posX = questGroupWidget.localToStageCoordinates(new Vector2()).x;
		questGroupExpandedWidget.setPosition(posX, 333f);
	}

	protected void clearAllActions() {
		questGroupWidget.clearActions();
		playerLevelWidget.clearActions();
		playerLevelUpWidget.clearActions();
		levelUpButton.clearActions();
		// Pairs with scaleLevelUpButton, which turned transform on for the pulse.
		levelUpButton.setTransform(false);
	}

	public void collapseQuestsExpandedView() {
		questGroupExpandedWidget.updateView();
		questGroupExpandedWidget.clearActions();
		if (questGroupExpandedWidget.hasActions()) return;
		float posX = questGroupWidget.localToStageCoordinates(new Vector2()).x;
		questGroupExpandedWidget.addAction(Actions.moveTo(posX, 333f, 0.2f));
		// Only a real expanded-to-collapsed change fires the event; collapsing an already
		// collapsed list stays silent.
		if (expanded) {
			EventManager.quickFire(QuestCollapseEvent.class);
		}
		expanded = false;

		GameApp.getServices().getAudio().postGlobalEvent(3629327361L);
	}

	public void dropDownQuestsExpandedView(int questId) {
		// An index of -1 makes the lookup use the quest id.
		this.dropDownQuestsExpandedView(questId, -1);
	}

	public void onLevelChangeEvent(int level) {
		playerLevelUpWidget.onLevelChangeEvent(level);
		playerLevelWidget.onLevelChangeEvent(level);
	}

	public void setLevelUpView() {
		// Repeat calls while already in the level-up state do nothing.
		if (this.state == QuestPanelState.LEVEL_UP) return;
		this.state = QuestPanelState.LEVEL_UP;
		// Undoes the disable applied when the button was last clicked.
		levelUpButton.setTouchable(Touchable.enabled);
		GameApp.getServices().getTooltipManager().hideQuestTooltip();
		clearAllActions();
		clearChildren();
		// Added before the main components, so the level-up view draws beneath them.
		addActor(levelUpViewTable);
		addMainComponents();
		levelUpViewTable.setSize(650,500);
		// Centres the view horizontally on the UI stage.
		levelUpViewTable.setPosition((GameApp.getServices().getGameScreen().getUiStage().getWidth() - levelUpViewTable.getWidth()) / 2, 0);
		// Slides the compact list up 200 px over 0.3 s, then hides it and empties the expanded
		// list.
		questGroupWidget.addAction(Actions.sequence(
				Actions.run(() -> GameApp.getServices().getAudio().postGlobalEvent(1026370314)),
				Actions.moveBy(0, 200, 0.3f),
				Actions.run(() -> {
					questGroupWidget.hide();
					questGroupExpandedWidget.hide();
				})));
		playerLevelWidget.addAction(Actions.sequence(Actions.moveBy(0, 200, 0.3f), Actions.run(() -> playerLevelWidget.setVisible(false))));
		// The button starts appearing 0.15 s into the 0.3 s slide-away.
		this.addAction(Actions.sequence(Actions.delay(0.15f), Actions.run(this::showLevelUpButton)));
	}

	public void setQuestsView() {
		// Clearing this flag and the button's actions stops both the attention prompt and the
		// pulse loop.
		levelupShown = false;
		levelUpButton.clearActions();
		levelUpButton.setColor(Color.WHITE);
		state = QuestPanelState.QUESTS;
		questGroupWidget.show();
		playerLevelWidget.setVisible(true);
		// Counterpart of spinGears, which runs when the button finishes appearing.
		playerLevelUpWidget.stopGears();
		clearAllActions();
		clearChildren();
		addMainComponents();
	}

	protected void showLevelUpButton() {
		// The attention timer is measured from when the button appears.
		lastActivityTime = TimeUtils.millis();
		levelupShown = true;
		levelUpViewTable.clearActions();
		// Slides the view to y -154 with a swing-in over 0.2 s; only then does it fire the show
		// event, spin the gears and start the pulse.
		levelUpViewTable.addAction(Actions.sequence(Actions.moveTo(levelUpViewTable.getX(), -154f, .2f, Interpolation.swingIn),
			Actions.run(() -> {
				EventManager.quickFire(LevelUpButtonShowEvent.class);
				playerLevelUpWidget.spinGears();
				scaleLevelUpButton();
			})));
	}

	public void dropDownQuestsExpandedView(int questId, int index) {
		questGroupExpandedWidget.updateView();
		questGroupExpandedWidget.clearActions();
		if (questGroupExpandedWidget.hasActions()) return;
		float posX = questGroupWidget.localToStageCoordinates(new Vector2()).x;
		// Snaps to y 330, then slides to -330 over 0.2 s, so every drop-down plays from the same
		// start.
		questGroupExpandedWidget.addAction(Actions.sequence(Actions.moveTo(posX, 330f, 0f), Actions.moveTo(posX, -330f, .2f)));
		expanded = true;

		QuestCard questWidget;
		// Example: dropDownQuestsExpandedViewByIndex(2) passes questId 0, which is ignored because
		// index 2 is above -1.
		if (index > -1) {
			questWidget = questGroupExpandedWidget.getQuestWidgetByIndex(index);
		} else {
			questWidget = questGroupExpandedWidget.getQuestWidgetById(questId);
		}

		// The card is null for an unknown id or an empty list; the drop-down still happens.
		if (questWidget != null) {
			questWidget.wiggle();
		}
		GameApp.getServices().getAudio().postGlobalEvent(4059802898L);
	}

	public void dropDownQuestsExpandedViewByIndex(int index) {
		dropDownQuestsExpandedView(0, index);
	}

	public LabeledButton getLevelUpButton() {
		return levelUpButton;
	}

	public LevelWidget getPlayerLevelUpWidget() {
		return playerLevelUpWidget;
	}

	public PlayerLevelWidget getPlayerLevelWidget() {
		return playerLevelWidget;
	}

	public QuestGroupExpandedWidget getQuestGroupExpandedWidget() {
		return questGroupExpandedWidget;
	}

	public QuestListPanel getQuestGroupWidget() {
		return questGroupWidget;
	}

	public QuestPanelState getState() {
		return state;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Called only after the level-up view has slid off and been detached; a subclass performs the
	 * level-up itself.
	 */
	public abstract void levelUp ();

	@EventHandler
	public void onDialogOpenEvent (DialogOpenEvent dialogOpenEvent) {
		hideAttention();
	}

	@EventHandler
	public void onGameTouchDownEvent (GameTouchDownhEvent e) {
		hideAttention();
	}

	@EventHandler
	public void onGameTouchDraggedEvent (GameTouchDraggedEvent e) {
		hideAttention();
	}

	@EventHandler
	public void onMenuPageShowEvent (MenuPageShowEvent e) {
		hideAttention();
	}

	@EventHandler
	public void onQuestWidgetSelect(QuestWidgetClickedEvent event) {
		// Tapping a quest in the compact list drops down the expanded list and wiggles that
		// quest's card.
		this.dropDownQuestsExpandedView(event.questData.getId());
	}

	@EventHandler
	public void onUITouchDownEvent(UITouchDownEvent e) {
		hideAttention();
	}

	@EventHandler
	public void onUserActionToCity (UserActionToCity userActionToCity) {
		// Waits 0.7 s, then tries a prompt with limit 6, so only levels 2 to 5 are hinted here.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				triggerAttention(6);
			}
		}, .7f);
	}

	public void startGameDialogOpeningAnimation() {
		GameApp.getServices().getDialogManager().openGameDialogAnimation(this);
	}

	public void startLteDialogOpeningAnimation() {
		GameApp.getServices().getDialogManager().openLteDialogAnimation(this);
	}

	/**
	 * Which of the two layouts the panel shows; setLevelUpView and setQuestsView switch between
	 * them.
	 */
	public enum QuestPanelState {
		LEVEL_UP,
		QUESTS
	}
}
