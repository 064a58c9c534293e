/*
 * A scrollable menu page lays out a recipe building's production slot widgets side by side, with
 * the building level, production speed and an upgrade button in its top panel. init must run
 * before show or hide, because those read the controller, and initSlots adds one widget per
 * controller slot through addSlot. buildTopPanel must also have run before show, since
 * updateCurrentLevel writes to the label and panel it creates. Each show and each coin change
 * refreshes every widget's affordability, and hide passes the controller's slots back to its
 * panel.
 */
package com.dralevia.robotopia.ui.menu.pages;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.production.RecipeSlot;
import app.text.LocalizationKey;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.RecipeBuildingController;
import com.dralevia.robotopia.events.CoinsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.controllers.RecipeBuildingPanel;
import com.dralevia.robotopia.ui.menu.MenuPage;
import com.dralevia.robotopia.ui.widgets.ProductionWidget;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Locale;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.platform.GameApp;

public abstract class ProductionPage extends MenuPage {
	/**
	 * Widgets in insertion order, matching the content table's columns; index 1 is the only one
	 * checkAndHightlightLockedSlots looks at.
	 */
	protected final Array<ProductionWidget> slotWidgets = new Array<>();

	protected final Table scrollPaneContentTable = new Table();
	private final ScrollPane scrollPane;
	private ProductionWidget firstSlot;
	private TopPanel topPanel;
	private WrappingLabel levelLabel;
	private RecipeBuildingController<?> recipeBuildingController;

	public ProductionPage() {
		// Content table settings
		scrollPaneContentTable.top().left();

		scrollPane = new ScrollPane(scrollPaneContentTable);
		scrollPane.setOverscroll(false, false);
		// Only horizontal scrolling is left enabled, and overscroll is off on both axes.
		scrollPane.setScrollingDisabled(false, true);

		this.left().top();
		add(scrollPane).grow().pad(179, 46, 40, 30);
	}

	/**
	 * Acts only when there are at least two slots and the player level is 4 or higher; the second
	 * slot's coin view is reset only if it is locked and its cost is affordable.
	 */
	private void checkAndHightlightLockedSlots() {
		if(slotWidgets.size < 2) {
			return;
		}
		if(GameApp.getServices().getPlayerData().getLevel() < 4) {
			return;
		}
		ProductionWidget productionWidget = slotWidgets.get(1);
		if(productionWidget.getState() == RecipeSlot.SlotState.LOCKED) {
			if(productionWidget.canAffordCost()) {
				productionWidget.resetCoinsView();

			}
		}
	}

    /**
     * No row() is called, so each widget becomes a new column in one row; firstSlot is set only
     * while the list is still empty.
     */
    public void addSlot(RecipeSlot slot) {
        ProductionWidget widget = slot.getView();
        if(slotWidgets.size == 0) {
            this.firstSlot = widget;
        }
        slotWidgets.add(widget);

        scrollPaneContentTable.add(widget).padRight(18).padLeft(18).growY();
    }

	@Override
	protected void buildTopPanel(TimedBackgroundGroup topPanelWrapper, WrappingLabel titleLabel) {
		topPanel = new TopPanel();
		levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
		levelLabel.setAlignment(1);

		topPanelWrapper.justAdd(titleLabel).height(128 + 5).pad(10, 50, 20, 10);
		topPanelWrapper.justAdd(levelLabel).width(200).height(128 + 5).padBottom(10);
		topPanelWrapper.add(topPanel).height(128 - 2).pad(15, 0, 13, 180).expandX().right();
	}

	@Override
	public void hide() {
		super.hide();
		((RecipeBuildingPanel)recipeBuildingController.getUi()).updateSlots(recipeBuildingController.getSlots());
	}

	public void init(RecipeBuildingController<?> recipeBuildingController) {
		this.recipeBuildingController = recipeBuildingController;
		// initSlots clears nothing, so calling init again appends every slot a second time.
		initSlots();
	}

	public void initSlots() {
		for(RecipeSlot slot : recipeBuildingController.getSlots()) {
			addSlot(slot);
		}
	}

	@EventHandler(context = GameContext.GAME)
	public void onCoinsChange(CoinsChangeEvent event) {
		for(var productionWidget : slotWidgets) {
			productionWidget.refreshAffordability();
		}
	}

	public void scrollToSlot(RecipeSlot slot) {
		ProductionWidget widget = slot.getView();

		// Slots whose view was never added are ignored; contains(widget, false) compares with
		// equals rather than identity.
		if ( !slotWidgets.contains(widget, false) ) {
			return;
		}

		// Posted to run later on the application loop, so widget x and size are read at that
		// moment; y is 0 because the pane only scrolls horizontally.
		Gdx.app.postRunnable(() -> scrollPane.scrollTo(widget.getX(), 0, widget.getWidth(), widget.getHeight(), true, true));
	}

	@Override
	public void show() {
		super.show();
		updateCurrentLevel();
		for(var productionWidget : slotWidgets) {
			productionWidget.refreshAffordability();
		}
		// Runs after the affordability refresh, so canAffordCost reflects current coins.
		checkAndHightlightLockedSlots();
	}

	public void updateCurrentLevel() {
		RecipeBuildingController<?> controller = getController();
		int currentLevel = controller.getLevel();
		float productionSpeedByLevel = controller.getProductionSpeedByLevel(currentLevel);
		// The controller level is zero-based for display, e.g. level 0 shows as 1.
		this.levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL_SHORT, currentLevel + 1);
		topPanel.setProductionSpeed(productionSpeedByLevel);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public RecipeBuildingController<?> getController() {
		return this.recipeBuildingController;
	}


	private class TopPanel extends TimedBackgroundGroup {
		private final WrappingLabel speedLabel;

		public TopPanel() {
			LabeledButton button = ButtonFactory.greenButton(LocalizationKey.COMMON_UPGRADE, LabelFactory.FontSize.SIZE_50);
			button.refreshLabel();

			SizedTable speedGroup = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.DARK_SLATE_GRAY));
			speedLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
			speedLabel.setAlignment(1);
			speedGroup.justAdd(speedLabel).padLeft(50).padRight(35);

			TimedBackgroundGroup vintik = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-decor-gear", NamedColor.DEEP_GREEN));
			Image image = new Image(SpriteFactory.getDrawable("ui-decor-vintik"));
			image.setScaling(Scaling.fit);

			vintik.add(image).size(49, 52).expand();

			this.add(vintik).size(126);
			// Negative pads make the speed strip overlap the gear and the button; the toFront
			// calls below draw those two above it.
			this.add(speedGroup).height(68).growX().padLeft(-35).padRight(-20);
			this.add(button).height(114).minWidth(376);

			vintik.toFront();
			button.toFront();

			button.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Opens the upgrade dialog for this page's controller, then posts a global
					// audio event.
					GameApp.getServices().getHud().showUpgradeDialog(getController());
					GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				}

			});

			// Registers the button with the interaction manager for click tracking.
			GameApp.getServices().getInteractionManager().registerClickableUIElement(button);
		}

		void setProductionSpeed(float productionSpeedByLevel) {
			// Locale.US keeps a period as the decimal separator with two digits, e.g. 1.5 becomes
			// "1.50".
			String format = String.format(Locale.US, "%.2f", productionSpeedByLevel);
			speedLabel.setTextSource(LocalizationKey.PRODUCTION_SPEED, format);
		}


		@Override
		protected void secondlyAct() {
			super.secondlyAct();
		}
	}

	public ProductionWidget getFirstSlot() {
		return this.firstSlot;
	}
}
