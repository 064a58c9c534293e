/*
 * Mini-offer dialog for a material reward, where the offer is expected to be a MaterialOffer whose
 * material id drives the icon region, the reward slot and the label text. In place of the base
 * icon and formatted amount, the reward row shows a resource slot carrying the material and the
 * amount. The label shows the material's localized name, found by id.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.widgets.warehouse.LegacyMaterialInfoWidget;

import calvaRo.MaterialOffer;
import calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

public class MiniOfferDockMaterialDialog extends MiniOfferAbstractDialog {

    public MiniOfferDockMaterialDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        // Non-material offers fall back to the missing-material region; otherwise the region is
        // ui-mat- followed by the id of the material looked up in game data.
        if (offer instanceof MaterialOffer){
            String itemID = ((MaterialOffer) offer).getMaterialId();
            return "ui-mat-" + GameApp.getServices().getGameData().getMaterialByID(itemID).getId();
        }

        return "ui-mat-missing";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_MATERIAL_DESCRIPTION;
    }

    @Override
    protected WrappingLabel getInfoLabel() {
        // Requires a MaterialOffer: the unchecked cast throws ClassCastException for any other
        // offer, and getOfferIconTable and updateInfoLabel make the same cast.
        MaterialOffer offer = (MaterialOffer) this.offer;
        String itemID = offer.getMaterialId();
        // No number appears in this label; it holds only the material's localized name, in BONE.
        WrappingLabel label = LabelFactory.createFull(LocalizationKey.find(KeyCategory.MATERIAL, itemID), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        return label;
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.ui.Image getMainImage() {
        com.badlogic.gdx.scenes.scene2d.ui.Image image = new com.badlogic.gdx.scenes.scene2d.ui.Image(mainTexture("images/ui-video-reward-image.png"));
        image.setScaling(Scaling.fit);
        return image;
    }

    @Override
    protected Table getOfferIconTable() {
        Table table = new Table();
        MaterialOffer materialOffer = (MaterialOffer)offer;
        String itemID = materialOffer.getMaterialId();
        // The slot shows both the material and the offer amount, replacing the base iconImage and
        // region.
        LegacyMaterialInfoWidget slot = UiFactory.createResourceSlot();
        slot.setMaterial(GameApp.getServices().getGameData().getMaterialByID(itemID));
        slot.setAmount(offer.getAmount());
        table.add(slot).size(250f);
        return table;
    }

    @Override
    protected void updateInfoLabel(WrappingLabel label) {
        MaterialOffer materialOffer = (MaterialOffer) offer;
        String itemID = materialOffer.getMaterialId();
        // Resets the text to the material name on each show, keeping the amount out of the label
        // because the slot already displays it.
        label.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, itemID));
    }
}
