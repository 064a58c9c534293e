/*
 * Builds a material cost button: a slot with the material's icon and an owned-over-required
 * amount, and a localized title below, on a background sprite named by the caller. setMaterial
 * should run first. It stores the required amount that setCurrentAmount compares against and
 * chooses which game data resolves the material id for the icon.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

public class MaterialButton extends AnimatedButton<MaterialButton> {

    private final WrappingLabel amountLabel;
    private final Image icon;
    private final Table slot;
    private final WrappingLabel titleLabel;
    private int requiredAmount;


    public MaterialButton(String buttonType, LocalizationKey key) {
        top();

        slot = new TimedBackgroundGroup();
        icon = new Image();
        amountLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.BONE);
        amountLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        titleLabel.setAlignment(Align.center);

        setBackground(SpriteFactory.getDrawable(buttonType));
        slot.setBackground(SpriteFactory.getDrawable("ui-main-button-currency-slot"));

        add(slot)
                .size(250, 67)
                .padTop(5)
                .row();
        // Width 0 together with growX lets the title fill the button's width without the length of
        // its text widening the button.
        add(titleLabel)
                .growX()
                .width(0)
                .pad(0, 20, 0, 20);

        slot.add(icon)
                .size(51)
                .pad(5, 15, 10, 10);

        slot.add(amountLabel)
                .growX()
                .pad(5, 10, 15, 15);

    }


    public void setCurrentAmount(int amount) {
        String color = "[#e5dabf]";
        // Amounts at or above the requirement get the first colour tag and smaller amounts get the
        // second. For example, with a requirement of 5, an amount of 3 puts the second tag before
        // the formatted 3 and the first tag before the slash and the formatted 5.
        if (amount >= requiredAmount) {
           color = "[#e5dabf]";
        } else {
            color = "[#ec5a33]";
        }

        // A white label colour leaves the inline colour tags as they are written.
        amountLabel.setColor(UiColors.white);
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, color + NumberFormatter.formatAuto(amount) + "[#e5dabf]/" + NumberFormatter.formatAuto(requiredAmount));
    }

    public void setMaterial(String materialId, int requiredAmount, boolean fromR2) {
        this.requiredAmount = requiredAmount;

        MaterialData materialData;
        // fromR2 selects the game data from getLteState() instead of the services' game data.
        if (fromR2) {
            materialData = GameApp.getLteState().getGameData().getMaterialByID(materialId);
        }
        else {
            materialData = GameApp.getServices().getGameData().getMaterialByID(materialId);
        }

        icon.setDrawable(MaterialIconCache.getIcon(materialData));
    }
}
