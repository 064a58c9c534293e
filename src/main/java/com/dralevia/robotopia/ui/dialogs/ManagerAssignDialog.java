/*
 * Lets the player pick a master card for one building slot and passes the choice back to the
 * caller. Cards for unlocked masters are built once into a cache keyed by id, at construction and
 * again on each unlock event. show records the slot and the caller's listener, then rebuilds the
 * horizontal card row from that cache. In game mode the row starts with the assigned master,
 * followed by the slot's seniority ranking; otherwise it lists the masters of the Lte manager.
 * Every card reports through one shared listener that forwards to the caller's listener.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;
import app.manager.ui.MasterCard;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MasterCardUnlockEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Set;

public class ManagerAssignDialog extends BaseDialog implements IObserver, AccountDialog {

	/**
	 * Cards keyed by master id, built only for unlocked masters; they are reused across shows and
	 * replaced on unlock.
	 */
	private final ObjectMap<String, MasterCard> managersCache;
	private final Table managersScrollPaneContentTable;
	private final ScrollPane managersScrollPane;
	private final Table scrollPaneWrapperTable;
	private final WrappingLabel noManagerUnlockedLabel;
	/**
	 * Every listed card gets this listener. Cards receive it only in updateMasterTable, which show
	 * runs after storing the caller's listener.
	 */
	private final StringEntryListener chooseMasterCallback;
	private final Table topTable;
	private final LabeledButton moreCardsButton;
	/**
	 * Master currently in the slot, or null; its card is listed first and shown in remove mode.
	 */
	private String currentAssignedMaster;
	private StringEntryListener chooseMasterForControllerCallback;
	/**
	 * Focus values of the target building, kept so updateEntry can rebuild the row without the
	 * caller passing them again.
	 */
	private Set<String> from;
	private String buildingId;
	private int slotIndex;

	public ManagerAssignDialog (Array<MasterData> masters) {


		EventManager.getInstance().registerObserver(this);

		this.setPrefSize(2191, 1100);

		top();

		managersCache = new ObjectMap<>();

		this.setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		managersScrollPaneContentTable = new TimedBackgroundGroup();
		managersScrollPaneContentTable.top().left();

		managersScrollPane = new ScrollPane(managersScrollPaneContentTable);
		// Only horizontal scrolling is enabled; the cards sit in a single row.
		managersScrollPane.setScrollingDisabled(false, true);

		scrollPaneWrapperTable = new Table();
		scrollPaneWrapperTable.add(managersScrollPane).grow();

		managersScrollPaneContentTable.left();

		this.setDialogTitle(LocalizationKey.MANAGER_ASSIGN);

		noManagerUnlockedLabel = LabelFactory.createFull(LocalizationKey.NO_UNLOCKED_MANAGERS, LabelFactory.FontSize.SIZE_70,
				GameResourceManager.FontType.BOLD, Palette.BONE);
		noManagerUnlockedLabel.setAlignment(Align.center);

		chooseMasterCallback = new StringEntryListener() {

			@Override
			public void addEntry (String masterId) {
				chooseMasterForControllerCallback.addEntry(masterId);
				// After forwarding the choice, the previous master's card leaves remove mode so it
				// shows as assignable the next time the dialog opens.
				if (currentAssignedMaster != null) {
					managersCache.get(currentAssignedMaster).setRemoveMode(false);
				}
				hide();
			}

			@Override
			public void updateEntry (String masterId) {
				chooseMasterForControllerCallback.updateEntry(masterId);
				// Rebuilds with the stored master and focus set, so card states refresh without
				// reopening the dialog.
				updateMasterTable(currentAssignedMaster, from);
			}

			@Override
			public void remove (String i) {
				chooseMasterForControllerCallback.remove(i);
			}
		};

		topTable = new Table();
		this.add(topTable).growX().height(154).row();

		moreCardsButton = ButtonFactory.colorButton("ui-main-yellow-button", LocalizationKey.GET_MORE_CARDS,
				LabelFactory.FontSize.SIZE_40, Palette.WHITE);
		moreCardsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (InputEvent actor, float x, float y) {
				super.clicked(actor, x, y);

				GameApp.getServices().getHud().showGetMoreCards();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				hide();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(moreCardsButton);

		initMastersTable(masters);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	/**
	 * Adds the scroll area below the top row and creates cards only for masters already unlocked.
	 * Nothing enters the row until updateMasterTable runs.
	 */
	private void initMastersTable (Array<MasterData> masters) {

		scrollPaneWrapperTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE_LIGHT));

		this.add(scrollPaneWrapperTable).grow().pad(20, 40, 40, 40);

		for (MasterData master : masters) {
			if (isMasterUnlocked(master.getId())) {
				MasterCard masterCard = UiFactory.createMasterDataWidget(master);
				managersCache.put(master.getId(), masterCard);
			}
		}
	}

	/**
	 * Refills the row on every call; with an empty cache a single message shows instead. A card is
	 * in remove mode only if it is the selected master. It is highlighted when the focus set holds
	 * its primary focus, or when that focus is "all".
	 */
	private void updateMasterTable (String selectedMasterId, Set<String> from) {
		this.from = from;
		managersScrollPaneContentTable.clearChildren();
		if (managersCache.size == 0) {
			managersScrollPaneContentTable.add(noManagerUnlockedLabel).grow().padLeft(80).padBottom(200);
		} else {
			Array<String> masters;

			// only if on game-mode
			if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {

				// look through the seniority list

				masters = new Array<>();

				// The selected master goes first and is skipped in the ranking below, so it
				// appears once, at the front; e.g. selected B with ranking A, B, C gives B, A, C.
				if (selectedMasterId != null) {
					masters.add(selectedMasterId);
				}

				// Reads the buildingId and slotIndex that show stored before calling this.
				Array<SkillManager.SkillResult> skillResults = GameApp.getServices().getSkillManager().generateBuildingSlotSimulationSeniorityResult(buildingId, slotIndex);

				for (SkillManager.SkillResult skillResult : skillResults) {

					if (skillResult.key.equals(selectedMasterId)) continue;

					masters.add(skillResult.key);
				}

			} else {
				masters = new Array<>();
				masters.clear();
				masters.addAll(GameApp.getLteState().getLteManager().getMasters());
			}

			for (String id : masters) {
				MasterCard masterCard = managersCache.get(id);

				if (selectedMasterId != null) {
					masterCard.setRemoveMode(id.equals(selectedMasterId));
				} else {
					masterCard.setRemoveMode(false);
				}

				// Each card takes a fixed 586 by 787 cell with 33 right padding.
				managersScrollPaneContentTable.add(masterCard).padRight(33).size(586, 787);
				masterCard.refreshPortrait();
				masterCard.show();
				MasterData master = getMasterDataById(id);
				masterCard.setHighlighted(from.contains(master.getType().getPrimaryFocus()) || master.getType().getPrimaryFocus().equals("all"));

				masterCard.setListener(chooseMasterCallback);
			}

		}
	}

	public LabeledButton getAssignButton (String masterDataId) {
		if (managersCache.get(masterDataId) == null) return null;
		return managersCache.get(masterDataId).getAssignButton();
	}

	/**
	 * Returns the assign button of whichever card the map yields first, or null with no unlocked
	 * master; ObjectMap iterates in hash order, not insertion or display order.
	 */
	public LabeledButton getFirstAssignButton () {
		for (ObjectMap.Entry<String, MasterCard> entry : managersCache) {
			return entry.value.getAssignButton();
		}

		return null;
	}

	/**
	 * Pulses every cached card, including ones not in the current row.
	 */
	public void highlightAssignButtons () {
		for (ObjectMap.Entry<String, MasterCard> entry : managersCache) {
			entry.value.playPulse();
		}
	}

	@EventHandler
	public void onMasterCardUnlock (MasterCardUnlockEvent event) {
		MasterData master = getMasterDataById(event.getMasterId());
		if (master != null) {
			managersCache.put(event.getMasterId(), UiFactory.createMasterDataWidget(master));
		}
	}

	/**
	 * Stores the slot first because the seniority ranking in updateMasterTable reads it. It resets
	 * the scroll to the start and shows the more-cards button only from player level 8 in game
	 * mode.
	 */
	public void show (StringEntryListener listener, String currentAssignedMaster, Set<String> from, String buildingId, int slotIndex) {
		this.buildingId = buildingId;
		this.slotIndex = slotIndex;

		super.show();
		managersScrollPane.scrollTo(0, 0, 0, 0);
		chooseMasterForControllerCallback = listener;
		this.currentAssignedMaster = currentAssignedMaster;

		topTable.clearChildren();
		topTable.left();

		if (GameApp.getServices().getPlayerData().getLevel() >= 8
				&& GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
			topTable.add(moreCardsButton).minWidth(506).maxWidth(700).padLeft(80).padBottom(25).padTop(25).growY();
		}

		updateMasterTable(currentAssignedMaster, from);
	}

	/**
	 * Both lookups go through the global services; being protected, a subclass can override them.
	 */
	protected MasterData getMasterDataById (String id) {
		return GameApp.getServices().getGameData().getMasterByID(id);
	}

	protected boolean isMasterUnlocked (String id) {
		return GameApp.getServices().getPlayerData().isMasterUnlocked(id);
	}

}
