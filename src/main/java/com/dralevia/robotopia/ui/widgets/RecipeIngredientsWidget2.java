/*
 * Vertical list of a recipe's ingredients, with one MaterialAmountWidget per ingredient showing
 * its required amount. Each entry is tappable and opens that material's tooltip. setRecipe
 * rebuilds the list from scratch on each call and looks materials up in the main game data.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Iterator;

public class RecipeIngredientsWidget2 extends TimedBackgroundGroup {

    public RecipeIngredientsWidget2() {
        construct();
    }

    private void construct() {
        final Label topLabel = LabelFactory.createFull(LocalizationKey.RECIPE_MADE_FROM, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        topLabel.setAlignment(Align.center);
        topLabel.setEllipsis(true);

        // These defaults apply to every cell that setRecipe adds later: expand horizontally, align
        // left, 3 units apart.
        defaults().expandX().left().space(3);
    }

    public void setRecipe(RecipeData recipe) {
        this.clearChildren();
        // Iterates over a copied array of the ingredient ids, in the map's own order.
        final Iterator<String> iterator = recipe.getIngredientsMap().keys().toArray().iterator();
        while (iterator.hasNext()) {
            final String materialId = iterator.next();
            final MaterialData material = GameApp.getServices().getGameData().getMaterialByID(materialId);
            final MaterialAmountWidget materialAmountWidget = new MaterialAmountWidget(material);
            // The id comes from the same map, so the key is present and the default of 0 is never
            // used.
            materialAmountWidget.setAmount(recipe.getIngredientsMap().get(materialId, 0));

            materialAmountWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    GameApp.getServices().getTooltipManager().showMaterialTooltip(material, materialAmountWidget);
                    event.cancel();
                }
            });

            // Preferred size is 130 by 70; row() puts each ingredient on its own line.
            this.add(materialAmountWidget).prefSize(130, 70).row();
        }
    }
}
