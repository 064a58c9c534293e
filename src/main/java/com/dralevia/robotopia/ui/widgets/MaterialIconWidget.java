/*
 * Deprecated slot that shows a material icon, fitted within 140 units, over a caller-supplied
 * background.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SizedTable;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

@Deprecated
public class MaterialIconWidget extends SizedTable {

    private Image icon;

    public MaterialIconWidget(Drawable background) {
        setBackground(background);
        icon = new Image();
        icon.setScaling(Scaling.fit);

        add(icon).size(140);
    }

    public void setMaterial(MaterialData material) {
        // Each call replaces the drawable on the same Image; the icon is empty before the first
        // call.
        icon.setDrawable(MaterialIconCache.getIcon(material));
    }
}
