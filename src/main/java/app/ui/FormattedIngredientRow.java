/*
 * An ingredient row whose two overridden formatters both call NumberFormatter.formatCompact with
 * identical arguments, so both numbers in the row's label come out in the same compact form.
 */
package app.ui;

import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.NumberFormatter;

class FormattedIngredientRow extends RecipeWidget.IngredientRow {

    FormattedIngredientRow(RecipeWidget recipeWidget, MaterialData data) {
        recipeWidget.super(data);
    }

    @Override
    protected String formatAmount (long amount) {
        return NumberFormatter.formatCompact(amount, 3, false, true);
    }

    @Override
    protected String formatFullAmount (long amount) {
        return NumberFormatter.formatCompact(amount, 3, false, true);
    }

}
