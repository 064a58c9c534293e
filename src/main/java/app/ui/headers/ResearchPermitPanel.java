/*
 * Displays one research permit as a wide card with three looks: locked, when the player's level is
 * below the requirement and the footer holds a lock widget; unlockable, with a build button; and
 * unlocked, a turquoise card with a done mark and the research building's progress. setResearch
 * should run first, because canUnlock, onLevelUpdated, onLanguageChanged and showLocked all
 * dereference the research field it stores. setResearch rebuilds the header and ingredient tiles
 * and picks the look. Clicking the button spends the ingredient office papers, records the unlock,
 * fires events and saves, while clicking an ingredient tile offers to travel to the office.
 */
package app.ui.headers;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.ResearchData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.ResearchUnlockedEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ResearchPermitPanel extends TimedBackgroundGroup {

	private final Table headerTable;
	private final Table footerTable;
	private final Table rightTable;
	private final Table ingredientsTable;
	private final Table ingredientsWrapper;
	private final ResearchIncomeWidget researchInfo;
	private final BusinessIncomeWidget buildingProgress;
	private final Image researchIcon;

	private final WrappingLabel titleLabel;
	private final WrappingLabel levelLabel;

	/**
	 * Null until setResearch stores it.
	 */
	private ResearchData research;

	private final LabeledButton unlockButton;

	/**
	 * Set to true by showUnlocked and never reset in this class; canUnlock reads it to decide
	 * whether to refresh buildingProgress.
	 */
	private boolean unlocked = false;
	private final WrappingLabel doneIcon;
	private final TimedBackgroundGroup checkCircle;

	public ResearchPermitPanel() {
		setPrefHeightOnly(334);

		final Table iconTable = new Table();
		headerTable = new Table();
		footerTable = new Table();
		rightTable = new Table();
		ingredientsTable = new Table();
		ingredientsWrapper = new TimedBackgroundGroup();
		researchInfo = new ResearchIncomeWidget();
		buildingProgress = new BusinessIncomeWidget();

		footerTable.bottom().right();

		left();
		add(iconTable).size(276).pad(29, 30, 29, 13);
		add(headerTable).grow().pad(41, 0, 36, 16);
		// The right column stacks the research info above the footer; the footer's bottom-right
		// alignment keeps the lock widget or button in that corner.
		add(rightTable).width(376).growY().padRight(30);
		rightTable.add(researchInfo).size(376, 106).padTop(22).row();
		rightTable.add(footerTable).size(376, 114).padTop(15);

		researchIcon = new Image();
		iconTable.add(researchIcon).grow();
		researchIcon.setScaling(Scaling.fit);

		titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		levelLabel.setAlignment(1);

		unlockButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.MINE_BUILDING_BUILD, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
		unlockButton.refreshLabel();

		unlockButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// unlockResearch2 re-checks order and ingredients itself instead of relying on
				// canUnlock having disabled the button.
				unlockResearch2();
			}
		});

		// doneIcon and checkCircle are built once here, and showUnlocked is the only place that
		// puts them in rightTable.
		doneIcon = LabelFactory.createFull(LocalizationKey.COMMON_DONE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
		doneIcon.setAlignment(1);

		checkCircle = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-green-circle"));
		final Image check = new Image(SpriteFactory.getDrawable("ui-check-icon"));
		check.setScaling(Scaling.fit);
		checkCircle.add(check).grow().pad(10);
	}

	/**
	 * From outside, the office is entered at once. From a base building, station building or the
	 * underground mine, the current place is exited first and the office entered 0.5 seconds later
	 * through the libGDX Timer. In any other location mode nothing happens.
	 */
	private void goToOffice() {
		if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			GameApp.getServices().getNavigationManager().enterOfficeBuilding();
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
			GameApp.getServices().getNavigationManager().exitBaseBuilding();
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getServices().getNavigationManager().enterOfficeBuilding();
				}
			}, 0.5f);

		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			GameApp.getServices().getNavigationManager().exitStationBuilding();
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getServices().getNavigationManager().enterOfficeBuilding();
				}
			}, 0.5f);
		} else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			GameApp.getServices().getNavigationManager().exitMineLocation();
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GameApp.getServices().getNavigationManager().enterOfficeBuilding();
				}
			}, 0.5f);
		}
	}

	/**
	 * Replaces the header, footer and right column with the unlocked layout: the title and the
	 * building progress widget on the left, the check circle and done label on the right. It does
	 * not fill buildingProgress; canUnlock does that once unlocked is true.
	 */
	private void showUnlocked() {
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.TURQUOISE_GREEN));
		unlocked = true;

		headerTable.clearChildren();
		footerTable.clearChildren();
		rightTable.clearChildren();

		final Table tableHeader = new TimedBackgroundGroup();
		final Table productionInfo = new TimedBackgroundGroup();
		productionInfo.left();

		// growX together with width(0) keeps the label's own text width from setting the column
		// width, so the row decides how wide the title is.
		tableHeader.add(titleLabel).growX().width(0).pad(0, 10, 0, 10);

		headerTable.left().top();
		headerTable.add(tableHeader).growX().padRight(40).padBottom(10).left().row();
		headerTable.add(productionInfo).grow().padRight(40).padBottom(10);

		productionInfo.add(buildingProgress).size(376, 106);

		rightTable.add(checkCircle).size(68);
		rightTable.add(doneIcon).growX();
	}

	private void unlockResearch2() {
		// researches are unlocked in order
		if (research.getIndex() > GameApp.getServices().getPlayerData().getUnlockedResearches().size) {
			GameApp.getServices().getDialogManager().showMessage(LocalizationKey.PERMIT_UNLOCK_PREVIOUS);
			return;
		}

		// check for ingredients
		boolean canAfford = true;
		// Stops at the first ingredient the player holds too little of; an empty ingredient map
		// leaves canAfford true.
		for (ObjectIntMap.Entry<String> ingredient : research.getIngredientsMap()) {
			int requiredAmount = ingredient.value;
			int ownedAmount = GameApp.getServices().getPlayerData().getOwnedOfficePaper(ingredient.key);
			if (ownedAmount < requiredAmount) {
				canAfford = false;
				break;
			}
		}
		if (canAfford) {
			// remove ingredients
			for (int i = 0; i < research.getIngredientsMap().keys().toArray().size; i++) {
				String ingredient = research.getIngredientsMap().keys().toArray().get(i);
				int amountRequired = research.getIngredientsMap().get(ingredient, 0);
				GameApp.getServices().getPlayerData().spendOfficePaper(ingredient, amountRequired);

				OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
				event.setItemId(ingredient);
				event.setChangeAmount(-amountRequired);
				event.setRarity(GameApp.getServices().getGameData().getOfficePaperByID(ingredient).getRarity().getDisplayName());
				event.setFinalAmount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(ingredient));
				event.setOrigin(research.getId());
				event.setOriginType(OriginType.unlock_permit);
				EventManager.getInstance().fireEvent(event);
			}

			// unlock
			GameApp.getServices().getPlayerData().unlockResearch(research.getId());

			// Runs after the unlock is recorded; any open dialog is hidden and the HUD is
			// refreshed.
			if (GameApp.getServices().getDialogManager().currentDialog() != null)
				GameApp.getServices().getDialogManager().currentDialog().hide();
			GameApp.getServices().getHud().refresh();


			// Fired after the player data already lists the research as unlocked, so listeners
			// that query it see the new state.
			ResearchUnlockedEvent researchUnlockedEvent = EventManager.getInstance().obtainEvent(ResearchUnlockedEvent.class);
			researchUnlockedEvent.setResearchId(research.getId());
			EventManager.getInstance().fireEvent(researchUnlockedEvent);

			GameApp.getServices().getSaveManager().save();
			GameApp.getServices().getSaveManager().forceSave();
			// Switches this card directly; a later setResearch call reaches the same layout
			// through isResearchUnlocked.
			showUnlocked();
		} else {
			GameApp.getServices().getDialogManager().showMessage(LocalizationKey.NOT_ENOUGH_OFFICE_ITEMS);
		}
	}

	/**
	 * Returns whether the player holds enough of every ingredient; when short, the button drops to
	 * half alpha and stops taking touches. Only ingredients are checked, not order or level. If
	 * the card is unlocked, it first refreshes buildingProgress from the building whose id is the
	 * research id plus "_building". For example, research "r1" at building level 3 shows
	 * getSpeed(3) and the number 4.
	 */
	public boolean canUnlock() {
		boolean canAfford = true;

		if (unlocked) {
			final String researchBuildingId = research.getId() + "_building";
			final int level = GameApp.getServices().getBaseBuildingController().getTelroNorByID(researchBuildingId).getLevel();
			final float speed = GameApp.getServices().getGameData().getTelroNorData(researchBuildingId).getSpeed(level);

			buildingProgress.updateResource(research.getSmallIcon(), speed, level + 1);
		}

		for (ObjectIntMap.Entry<String> ingredient : research.getIngredientsMap()) {
			int requiredAmount = ingredient.value;
			int ownedAmount = GameApp.getServices().getPlayerData().getOwnedOfficePaper(ingredient.key);
			if (ownedAmount < requiredAmount) {
				canAfford = false;
				break;
			}
		}

		if (canAfford) {
			unlockButton.setTouchable(Touchable.enabled);
			unlockButton.getColor().a = 1.0f;
		} else {
			unlockButton.setTouchable(Touchable.disabled);
			unlockButton.getColor().a = 0.5f;
		}

		return canAfford;
	}

	public void onLevelUpdated(int newLevel) {
		// A level below the requirement only swaps in the locked look; otherwise setResearch
		// rebuilds the card and chooses between the unlocked and unlockable looks.
		if (newLevel < research.getUnlockLevel()) {
			showLocked();
		} else {
			setResearch(research);
		}
	}

	public void onLanguageChanged(String newLocaleKey) {
		setResearch(research);
		// setResearch does not touch the button, so canUnlock is called afterwards to refresh the
		// button state and, when unlocked, the building widget.
		canUnlock();
	}

	/**
	 * Refreshes the info widget, title and icon, then branches. An unlocked research goes straight
	 * to showUnlocked. Otherwise the header is rebuilt with the title, the requirements caption
	 * and one OfficePaperItem per ingredient, and the player level then decides between showLocked
	 * and showUnlockable.
	 */
	public void setResearch(ResearchData research) {
		researchInfo.setResearch(research);
		headerTable.clearChildren();
		ingredientsTable.clearChildren();
		ingredientsTable.left();

		this.research = research;

		final WrappingLabel addMats = LabelFactory.createFull(LocalizationKey.BUSINESS_PERMIT_REQ_LICENSES, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

		titleLabel.setTextSource(LocalizationKey.find(KeyCategory.RESEARCH, research.getId(), KeyPart.TITLE));
		researchIcon.setDrawable(SpriteFactory.getDrawable(research.getTextureRegion()));

		if (GameApp.getServices().getPlayerData().isResearchUnlocked(research.getId())) {
			showUnlocked();
			// Returning here skips building the ingredient tiles; showUnlocked clears the tables
			// it replaces itself.
			return;
		}

		final Table tableHeader = new TimedBackgroundGroup();

		ingredientsWrapper.clearChildren();
		// ingredientsWrapper is a reused field, so it is cleared before the caption is added
		// again.
		ingredientsWrapper.add(addMats).growX().width(0).height(53).pad(0, 10, 0, 10);
		tableHeader.add(titleLabel).growX().width(0).pad(0, 10, 0, 10);

		headerTable.left();
		levelLabel.setTextSource(LocalizationKey.COMMON_REQ_LEVEL, research.getUnlockLevel());

		headerTable.add(tableHeader).growX().height(66).padBottom(10).left().row();
		headerTable.add(ingredientsWrapper).growX().padBottom(6).left().row();
		headerTable.add(ingredientsTable).grow();

		ingredientsTable.clearChildren();
		for (ObjectIntMap.Entry<String> ingredient : research.getIngredientsMap()) {
			final OfficePaperData ingredientData = GameApp.getServices().getGameData().getOfficePaperByID(ingredient.key);

			final OfficePaperItem item = new OfficePaperItem(ingredientData);
			// Each tile compares stock with the requirement only when it is built, and it is
			// rebuilt only when setResearch runs again.
			item.setRequiredAmount(ingredient.value);

			ingredientsTable.add(item).size(180, 169).padRight(33);

			item.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Confirming closes every open dialog and then travels to the office;
					// cancelling does nothing.
					GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {
							GameApp.getServices().getDialogManager().hideAllDialogs();

							goToOffice();
						}

						@Override
						public void onCancel() {

						}
					});
				}
			});
		}

		// A player level equal to the unlock level counts as reached.
		if (GameApp.getServices().getPlayerData().getLevel() < research.getUnlockLevel()) {
			showLocked();
		} else {
			showUnlockable();
		}
	}

	/**
	 * Only the background and footer change, and the header built by setResearch stays. Each call
	 * creates a new LockedWidget.
	 */
	public void showLocked() {
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PASTEL_GRAY));
		footerTable.clearChildren();

		final LockedWidget lockedWidget = new LockedWidget();
		lockedWidget.setRequiredLevel(research.getUnlockLevel());
		footerTable.add(lockedWidget).size(375, 116);
	}

	/**
	 * Reuses the single unlockButton, so its touchable state and alpha from the last canUnlock
	 * call carry over.
	 */
	public void showUnlockable() {
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));
		footerTable.clearChildren();
		footerTable.add(unlockButton).size(376, 114);
	}
}
