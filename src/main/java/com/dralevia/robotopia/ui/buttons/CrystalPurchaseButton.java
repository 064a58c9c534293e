/*
 * Builds a green purchase button with a slot on top, holding a gem icon and a count, and a
 * localized title below it. setCrystalCount sets the state. A count of zero or less dims the
 * button to alpha 0.2 and stops touches. A positive count makes the button touchable and fully
 * opaque, and colours the count white or burnt sienna depending on whether the player can afford
 * that many crystals.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

public class CrystalPurchaseButton extends AnimatedButton<CrystalPurchaseButton> implements UiColors {

    private final Table slot;
    private final Image gemIcon;
    private final WrappingLabel countLabel;
    private final WrappingLabel titleLabel;
    private int crystalCount = 0;

    public CrystalPurchaseButton(LocalizationKey key) {
        top();
        slot = new TimedBackgroundGroup();
        gemIcon = new Image();
        gemIcon.setDrawable(SpriteFactory.getDrawable("ui-gem-icon"));
        countLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.BONE);
        countLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);

        setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        slot.setBackground(SpriteFactory.getDrawable("ui-main-button-currency-slot"));

        add(slot)
                .expandX()
                .size(250, 67)
                .padTop(5)
                .row();

        titleLabel.setFitting(true);

        // The title cell grows but stays between 200 and 402 units wide, at a fixed height of 60.
        justAdd(titleLabel)
                .grow()
                .minWidth(200)
                .maxWidth(402)
                .height(60)
                .pad(0, 20, 10, 20);

        titleLabel.setAlignment(Align.center);  // Center the text

        // Inside slot configuration
        slot.add(gemIcon)
                .size(51)
                .pad(5, 15, 10, 10);

        ((SizedTable) slot).justAdd(countLabel)
                .pad(10, 10, 20, 10);
    }

    public void setCrystalCount(int countPerDay) {
        // Only a value different from the stored one does anything, and the stored count starts at
        // 0, so affordability is checked again only when the count changes. Call setAvailable
        // directly to refresh the colour after the player's balance changes.
        if (crystalCount != countPerDay) {

            crystalCount = countPerDay;

            if (countPerDay <= 0) {
                setTouchable(Touchable.disabled);
                getColor().a = 0.2f;
            } else {
                // For example, a count of 50 that the player cannot afford leaves the button
                // enabled and opaque but shows the number in burnt sienna.
                setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(countPerDay));
                setTouchable(Touchable.enabled);
                getColor().a = 1f;
            }

            setCountText(NumberFormatter.formatAuto(countPerDay));

        }
    }

    public void setAvailable(boolean available) {
        if (available) {
            countLabel.setColor(UiColors.white);
        } else {
            countLabel.setColor(UiColors.burntSienna);
        }
    }

    public void setCountText(String text) {
        countLabel.setTextSource(LocalizationKey.COMMON_TEXT, text);
    }
}
