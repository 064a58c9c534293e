/*
 * Builds a yellow unlock button with a preferred size of 312 by 160: a cost row with a currency
 * icon and an amount, above a localized unlock title. setCost writes the formatted cost, and
 * setAvailable colours it white or burnt sienna.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UnlockButton extends AnimatedButton<UnlockButton> implements UiColors {
    private final WrappingLabel amountLabel;

    public UnlockButton () {
        setPrefSize(312, 160);

        Drawable background = SpriteFactory.getDrawable("ui-main-yellow-button");
        setBackground(background);

        // The currency icon is chosen once from the coin visuals service during construction and
        // is not refreshed afterwards.
        Drawable gemDrawable = SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCurrentCoinIconName());
        Image icon = new Image(gemDrawable);
        icon.setScaling(Scaling.fit);

        WrappingLabel title = LabelFactory.create(
                LocalizationKey.COMMON_UNLOCK,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD
        );
        title.setAlignment(Align.center);

        amountLabel = LabelFactory.create(
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD
        );
        amountLabel.setAlignment(Align.left);

        title.setFitting(true);
        amountLabel.setFitting(true);

        Table costLayout = new Table();
        costLayout.defaults().space(5);
        // The icon expands and sits at the right of its space while the amount grows and sits at
        // the left, so the two meet near the middle of the row, 5 units apart.
        costLayout.add(icon)
                .expand()
                .right()
                .size(68);
        costLayout.add(amountLabel)
                .grow()
                .left()
                .padBottom(5);

        // Padding runs top, left, bottom, right. The cost row and the title both grow to share the
        // remaining space, 2 units apart.
        pad(11, 10, 16, 10).defaults().space(2);
        add(costLayout).grow().row();
        justAdd(title).grow();
    }

    public void setAvailable(boolean available) {
        if (available) {
            amountLabel.setColor(UiColors.white);
        } else {
            amountLabel.setColor(UiColors.burntSienna);
        }
    }

    public void setCost(long removeCost) {
        amountLabel.setTextSource(
                LocalizationKey.COMMON_TEXT,
                NumberFormatter.formatAuto(removeCost)
        );
    }
}
