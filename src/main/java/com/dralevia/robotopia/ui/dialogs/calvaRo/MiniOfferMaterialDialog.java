/*
 * Shows a video-ad mini offer for a material by overriding the shared offer layout's hooks: the
 * material's icon region, its localized name as the info label, a material slot as the offer icon,
 * a fixed reward image and a material description key. Every method except getIconImageRegion
 * casts the offer to MiniOfferMaterial without a check, so this dialog needs that offer type.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import app.assets.GameResourceManager.FontType;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import calvaRo.MiniOffer;
import calvaRo.MiniOfferMaterial;

public class MiniOfferMaterialDialog extends MiniOfferAbstractDialog {
    public MiniOfferMaterialDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        // Any other offer type falls back to the missing-material region instead of throwing. The
        // id is looked up in game data and read back from the entry found, e.g. id "bolt" gives
        // "ui-mat-bolt".
        if(offer instanceof MiniOfferMaterial) {
            String materialId = ((MiniOfferMaterial) offer).getMaterialId();
            return "ui-mat-" + GameApp.getServices().getGameData().getMaterialByID(materialId).getId();
        }
        return "ui-mat-missing";
    }

    @Override
    protected WrappingLabel getInfoLabel() {
        String materialId = ((MiniOfferMaterial) offer).getMaterialId();

        WrappingLabel right_eh_button = LabelFactory.createFull(LocalizationKey.find(KeyCategory.MATERIAL, materialId),
                LabelFactory.FontSize.SIZE_60, FontType.BOLD , Palette.BONE);

        return right_eh_button;
    }

    @Override
    public Image getMainImage() {
        Image Image = new Image(mainTexture("images/ui-video-reward-image.png"));
        // Scaling.fit keeps the image's aspect ratio while fitting it into the space it is given.
        Image.setScaling(Scaling.fit);

        return Image;
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_MATERIAL_DESCRIPTION;
    }

    @Override
    protected Table getOfferIconTable() {
        Table offerIconTable = new Table();
        String materialId = ((MiniOfferMaterial) offer).getMaterialId();
        offerIconTable.add(UiFactory.createMaterialSlot(GameApp.getServices().getGameData().getMaterialByID(materialId))).size(250f);
        return offerIconTable;
    }
    @Override
    protected void updateInfoLabel(WrappingLabel infoLabel) {
        String materialId = ((MiniOfferMaterial) offer).getMaterialId();
        // Resets the same material name key that getInfoLabel used when it created the label.
        infoLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, materialId));
    }

}
