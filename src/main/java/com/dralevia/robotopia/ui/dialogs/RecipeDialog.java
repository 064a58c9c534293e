/*
 * Shows one recipe: the material's name as title, its blueprint icon, a result view and an
 * ingredient view, with a select button whose press is passed on to the caller. The widgets are
 * created once and reused. Each showRecipe call refills them from the given RecipeData and swaps
 * the select button's listener, so only the latest caller is notified.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.RecipeInfoWidget;
import com.dralevia.robotopia.ui.widgets.RecipeIngredientsWidget2;
import com.dralevia.robotopia.ui.widgets.MaterialIconWidget;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.SpriteFactory;

public class RecipeDialog extends BaseDialog implements AccountDialog {

	private WrappingLabel titleLabel;
	private MaterialIconWidget materialWidget;
	private RecipeInfoWidget ingredientsView;
	private RecipeIngredientsWidget2 resultView;
	private LabeledButton confirmButton;
	private EventListener confirmListener;

	public RecipeDialog () {
		// initWidgets must run first because construct places those fields into the layout and
		// would otherwise add nulls.
		initWidgets();
		construct();
	}

	private void construct () {
		// The base title table is hidden; titleLabel, filled with the material name, takes its
		// place.
		hideTitleTable();

		pad(10).setBackground(SpriteFactory.getDrawable("ui-recipe-background"));

		Table contentTable = constructContent();

		add(titleLabel).expandX().padTop(9).padBottom(12);
		row();
		add(contentTable).grow();
		row();
		add(confirmButton).expandX().minWidth(295).height(90).pad(20, 178,28, 178);
	}

	private Table constructContent () {
		// Two columns: blueprint and result side by side, with the ingredient view below spanning
		// both.
		TimedBackgroundGroup contentTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.CADET_BLUE));
		contentTable.pad(18, 44, 18, 44);

		contentTable.add(materialWidget).size(230).padBottom(30);
		contentTable.add(resultView).grow().padBottom(30).padLeft(55);
		contentTable.row();
		contentTable.add(ingredientsView).growX().colspan(2);

		return contentTable;
	}

	private void initWidgets () {
		titleLabel = LabelFactory.createWithStyle(
				LabelFactory.FontSize.SIZE_50,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE
		);
		titleLabel.setAlignment(1);
		materialWidget = UiFactory.createRecipeBlueprint();
		ingredientsView = UiFactory.createLabelledWidget();
		resultView = UiFactory.createCashWidget();

		confirmButton = ButtonFactory.colorButton("ui-main-yellow-button", LocalizationKey.COMMON_SELECT, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
	}

	public void showRecipe (RecipeData recipeData, ClickListener listener) {
		materialWidget.setMaterial(recipeData.getMaterialData());
		resultView.setRecipe(recipeData);
		ingredientsView.setRecipe(recipeData);
		// The title key is looked up by the material's id in the MATERIAL category.
		titleLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, recipeData.getMaterialData().getId()));
		if (confirmListener != null) confirmButton.removeListener(confirmListener);
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The caller's listener runs before the dialog hides and the confirm sound plays.
				listener.clicked(event, x, y);
				hide();
				GameApp.getServices().getAudio().postGlobalEvent(3121322963L);
			}
		});
		// Kept so the next showRecipe removes it and only the latest caller's listener fires.
		confirmListener = confirmButton.getListeners().peek();
		super.show();
	}

}
