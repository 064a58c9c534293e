/*
 * A recipe card that lays out a title, an ingredient section and a craft button in three stacked
 * cells, then swaps what those cells hold between a normal view and a ready view. Ingredient rows
 * are cached per MaterialData and indexed by material id for the recipe being shown, so
 * refreshIngredients can rebuild the grid and onWarehouseChanged can update one row's stock. A
 * craft click spends the recipe's materials from the LTE warehouse provider, records the crafted
 * part and switches to the ready view.
 */
package app.ui;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.KeyCategory;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.MaterialWidget;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RecipeWidget extends TimedBackgroundGroup {


	/**
	 * Shows a material icon above a centered amount label; updateAmount tints the icon background
	 * burnt sienna when currentAmount exceeds requiredAmount and dark slate gray otherwise.
	 */
	public class IngredientRow extends MaterialWidget {
		@Override
		protected void buildContent () {
			defaults().expand();
			add(container).size(118f).bottom();
			row();
			add(amountLabel).fillX().top();
		}

		@Override
		protected void init () {
			super.init();
			// align center
			amountLabel.setAlignment(1);
			textColor = Palette.DARK_SLATE_GRAY.getTag();
		}

		@Override
		protected void initHighlightColor () {
			super.initHighlightColor();
			container.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.BURNT_SIENNA));
		}

		/**
		 * Sets highlightColor to the same tag as textColor, so the whole amount label reads in one
		 * color.
		 */
		protected void markEnough() {
			highlightColor = Palette.DARK_SLATE_GRAY.getTag();
			container.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_SLATE_GRAY));
		}

		public IngredientRow(MaterialData data) {
			super(data);
		}

		@Override
		public void updateAmount() {
			// refreshIngredients stores the recipe's needed count in currentAmount and the
			// warehouse stock in requiredAmount. With need 5 and stock 3, 5 > 3 takes the
			// burnt-sienna branch. With stock 5, 5 > 5 is false and markEnough runs, so equal
			// counts count as enough.
			if (currentAmount > requiredAmount) {
				initHighlightColor();
			} else {
				markEnough();
			}
			// The text is requiredAmount in highlightColor, then the slash and currentAmount in
			// textColor; with need 5 and stock 3 it reads 3/5.
			amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, highlightColor + formatAmount(requiredAmount) + textColor + "/" + formatFullAmount(currentAmount));
		}

	}


	/**
	 * Rows for the recipe being shown, keyed by material id; each refreshIngredients call clears
	 * and refills this map.
	 */
	private final ObjectMap<String, IngredientRow> ingredientRows = new ObjectMap<>();
	/**
	 * Every row built so far, keyed by MaterialData; entries are never removed, so a later refresh
	 * that lists the same material reuses its row.
	 */
	private final ObjectMap<MaterialData, IngredientRow> materialRows = new ObjectMap<>();

	private Drawable normalBackground;
	private Drawable readyBackground;

	private WrappingLabel titleLabel;
	private Table titleContent;
	private Cell<?> titleCell;

	private Table ingredientsTable;
	private Cell<?> ingredientsCell;

	private Table checkContainer;

	private Table priceBackground;
	private Cell<?> buttonCell;

	private LabeledButton craftButton;

	private Table readyContent;

	/**
	 * Creates the row through FormattedIngredientRow on the first request for a material and
	 * returns the cached row after that.
	 */
	private IngredientRow getIngredientRow (MaterialData data) {
		if(!materialRows.containsKey(data)){
			FormattedIngredientRow row = new FormattedIngredientRow(this, data);
			materialRows.put(data, row);
		}

		return materialRows.get(data);
	}

	/**
	 * initWidgets must come first because construct only makes empty cells and showNormal puts the
	 * widgets into them.
	 */
	public RecipeWidget (RecipeData data) {
		initWidgets(data);
		construct();
		showNormal();
	}

	private void construct () {
		pad(6f);
		// Only the title cell grows; the other two cells are fixed at 223 and 172 high, so any
		// extra height goes to the title.
		titleCell = add().grow();
		row();
		ingredientsCell = add().height(223f).growX();
		row();
		buttonCell = add().height(172f).growX();
		row();
	}

	private void initWidgets (RecipeData data) {
		normalBackground = SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.CORNFLOWER);
		readyBackground = SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN);

		createTitle(data);
		createIngredientsSection(data);

		createCheckmark();
		createCraftButton(data);
		createReadyLabel();
	}

	private void createCheckmark () {
		Image checkMark = new Image(SpriteFactory.getDrawable("ui-check-icon"), Scaling.fit);
		Table circleBg = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-green-circle"));
		circleBg.add(checkMark).size(53f, 43f);
		checkContainer = new Table();
		checkContainer.add(circleBg).size(68f);
	}

	private void createCraftButton (final RecipeData data) {
		craftButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.LTE_ROBOT_CRAFT,
				LabelFactory.FontSize.SIZE_50, Palette.WHITE);
		craftButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				ObjectIntMap<String> resources = data.getIngredientsMap();
				GameApp.getServices().getPlayerData().getWarehouse().canAffordMaterials(resources);

				// Affordability is checked against the LTE warehouse provider, and the materials
				// are spent there before the part is recorded. If the check fails, the click does
				// nothing and the card keeps its normal view.
				if (GameApp.getLteState().getLteManager().getWarehouseProvider().canAffordMaterials(resources)) {
					GameApp.getLteState().getLteManager().getWarehouseProvider().spendMaterials(resources);
					GameApp.getLteState().getLteWorld().getRobotBuildingController().addCraftedPart(data.getId());
					showReady();
				}
			}
		});
		priceBackground = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-price-background", NamedColor.DEEP_GREEN));
		priceBackground.add(craftButton).height(114f).minWidth(376f);
	}

	private void createIngredientsSection (RecipeData data) {
		// The table must exist before refreshIngredients runs, because that method clears and
		// fills it.
		ingredientsTable = new Table();
		ingredientsTable.defaults().grow();
		refreshIngredients(data);
	}

	private void createTitle (RecipeData data) {
		titleLabel = LabelFactory.createFull(LocalizationKey.find(KeyCategory.MATERIAL, data.getId()),
				LabelFactory.FontSize.SIZE_40,
				GameResourceManager.FontType.BOLD, Palette.WHITE);
		// align center
		titleLabel.setAlignment(1);
		titleLabel.setUppercase();
		Image materialImage = new Image(MaterialIconCache.getIcon(data.getMaterialData()), Scaling.fit);
		Table materialImageBG = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24",
				NamedColor.DARK_SLATE_GRAY));
		materialImageBG.padLeft(45f).padRight(45f);
		materialImageBG.add(materialImage).size(164f);
		titleContent = new Table();
		titleContent.padTop(19f).defaults().space(14f);
		titleContent.add(titleLabel);
		titleContent.row();
		titleContent.add(materialImageBG).growY().expand();
	}

	private void createReadyLabel () {
		Label readyLabel = LabelFactory.createFull(LocalizationKey.LTE_ROBOT_READY,
				LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		// align center
		readyLabel.setAlignment(1);
		readyLabel.setWrap(true);
		readyContent = new Table();
		readyContent.add(readyLabel).growX().padLeft(70f).padRight(50f);
	}

	public void onWarehouseChanged (WarehouseChangeEvent event) {
		String materialID = event.getMaterial();
		int amount = event.getFinalAmount();
		// Events for materials outside the current recipe are ignored. For a match, the
		// warehouse's final amount goes into requiredAmount, the slot refreshIngredients fills
		// with stock.
		if (ingredientRows.containsKey(materialID)) {
			for (ObjectMap.Entry<String, IngredientRow> ingredientEntry : ingredientRows) {
				if (ingredientEntry.key.equals(materialID)) {
					ingredientEntry.value.setRequiredAmount(amount);
				}
			}
		}
	}

	/**
	 * The button that crafts this recipe's part.
	 */
	public LabeledButton getSelectButton () {
		return craftButton;
	}

	/**
	 * Puts the check mark where the ingredient grid was and the ready label where the button was;
	 * showNormal reverses this.
	 */
	public void showReady () {
		setBackground(readyBackground);
		titleLabel.setColor(Palette.DARK_SLATE_GRAY.getColor());

		titleCell.setActor(titleContent);
		ingredientsCell.setActor(checkContainer);
		buttonCell.setActor(readyContent);
	}

	public void enableCraft () {
		craftButton.getColor().a = 1f;
		craftButton.setTouchable(Touchable.enabled);
	}

	public void disableCraft () {
		// Half opacity marks the button as inactive, and Touchable.disabled stops clicks from
		// reaching the craft listener.
		craftButton.getColor().a = 0.5f;
		craftButton.setTouchable(Touchable.disabled);
	}

	public void showNormal () {
		setBackground(normalBackground);
		titleLabel.setColor(Palette.WHITE.getColor());

		titleCell.setActor(titleContent);
		ingredientsCell.setActor(ingredientsTable);
		buttonCell.setActor(priceBackground);
	}

	public void refreshIngredients (RecipeData data) {
		// Rows are detached and the id index is emptied, but the rows cached in materialRows are
		// kept for reuse.
		ingredientsTable.clearChildren();
		ingredientRows.clear();
		for (ObjectIntMap.Entry<String> requirement : data.getIngredientsMap()) {
			IngredientRow ingredientRow = getIngredientRow(GameApp.getLteState().getGameData().getMaterialByID(requirement.key));
			ingredientRow.setCurrentAmount(requirement.value);
			ingredientRow.setRequiredAmount(GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterialAmount(requirement.key));
			ingredientsTable.add(ingredientRow);
			ingredientRows.put(requirement.key, ingredientRow);
		}
	}

}
