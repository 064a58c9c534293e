/*
 * Draws a material as an icon on a rounded, tag-tinted background, with an optional amount label
 * laid over it. setMaterial sets the icon and picks the tint. The selected flag only chooses
 * between the outlined and the filled background sprite, and it takes effect on the next
 * setMaterial call.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class MaterialTileWidget extends TimedBackgroundGroup {

    private final Image iconImage;
    /**
     * Kept so that a label created later by addAmountLabel starts with the last amount set.
     */
    private int amount;
    private boolean selected;

    protected WrappingLabel amountLabel;

    public MaterialTileWidget() {
        iconImage = new Image();
        iconImage.setScaling(Scaling.fit);
        setPrefSize(252f, 202f);

        add(iconImage).size(160);
    }


   /**
    * The label sits in a table that fills the tile, so alignment places it against the tile's
    * edges, over the icon.
    */
   public void addAmountLabel(int alignment) {
       amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
       amountLabel.setText(amount);

       final Table labelTable = new Table();
       labelTable.setFillParent(true);
       labelTable.add(amountLabel).expand().pad (4,11,4,11).align(alignment);

       addActor(labelTable);
   }


    public void setAmount(int amount) {
        this.amount = amount;
        if (amountLabel == null) return;
        amountLabel.setText(amount);
    }

    public void setMaterial(MaterialData materialData) {
        iconImage.setDrawable(MaterialIconCache.getIcon(materialData));
        // Tags are checked in a fixed order, so a material tagged both smeltable and craftable
        // gets the yellow tint. contains with false compares tags by equals and not by identity.
        if(materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            setBackground(SpriteFactory.getDrawableWithTint(getBackgroundName(), NamedColor.HANSA_YELLOW));
        } else if(materialData.getTags().contains(ItemTags.craftableTag, false)) {
            setBackground(SpriteFactory.getDrawableWithTint(getBackgroundName(), NamedColor.MEDIUM_TURQUOISE));
        } else if(materialData.getTags().contains(ItemTags.makeryTag, false)) {
            setBackground(SpriteFactory.getDrawableWithTint(getBackgroundName(), NamedColor.LIGHT_PASTEL_PURPLE));
        } else {
            setBackground(SpriteFactory.getDrawableWithTint(getBackgroundName(), NamedColor.LIGHT_GRAY));
        }

    }

    private String getBackgroundName() {
        return selected ? "ui-white-stroke-squircle-24" : "ui-white-squircle-24";
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

    }
}
