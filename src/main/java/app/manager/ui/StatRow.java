/*
 * A 450x94 row pairing a stat icon with a description of up to two lines, whose text
 * setDescription fills in later.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.Color;

public class StatRow extends TimedBackgroundGroup {

    private final WrappingLabel label;

    public StatRow(String sprite) {
        var width = 450f;
        var height = 94f;
        setPrefSize(width, height);

        Table textTable = new Table();

        Image imageTable;
        // A null sprite still gives an empty image, so the 80-pixel icon cell keeps the text lined
        // up with other rows.
        if (sprite != null) {
            imageTable = new Image(SpriteFactory.getDrawable(sprite));
        } else {
            imageTable = new Image();
        }
        
        imageTable.setScaling(Scaling.fit);

        label = LabelFactory.createWithStyle(FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setLineLimit(2);
        label.setAlignment(Align.topLeft);
        // This color replaces the white the factory was given.
        label.setColor(Color.valueOf("#264653"));
        textTable.add(label).growX().width(0f);
        
        add(imageTable).size(80).padLeft(10);
        add(textTable).grow().padLeft(10);
    }


    /**
     * The params go to the localized text source unchanged, for example a skill description key
     * with a percent value.
     */
    public void setDescription(LocalizationKey localizationKey, Object... params) {
        label.setTextSource(localizationKey, params);
    }
    
}
