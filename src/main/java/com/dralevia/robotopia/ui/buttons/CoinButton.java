/*
 * Builds a claim button: a localized claim label, a coin icon and an amount, laid over a
 * background table whose sprite can be switched between green and blue without touching the
 * content. The button registers itself with the HUD when it is constructed. onResult replaces the
 * coin icon with the region that the coin visuals service names for the given game mode. setAmount
 * and setFormattedAmount both fill the amount label through the common text key and differ only in
 * which NumberFormatter method formats the number.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CoinButton extends AnimatedButton<CoinButton> implements ResultCallback {

    private final Image coinIcon;
    private final WrappingLabel amountLabel;
    private final Table background;

    public CoinButton () {
        GameApp.getServices().getHud().registerUiChangeable(this);
        background = new Table();
        Table content = new Table();
        // Stacking places the background behind the content at the same size, so
        // setGreenBackground and setBlueBackground change only that layer.
        stack(background, content).grow();

        WrappingLabel label = LabelFactory.createFull(
                LocalizationKey.COMMON_CLAIM,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );

        Drawable coin = SpriteFactory.getDrawable("ui-coin-icon");
        coinIcon = new Image(coin);
        coinIcon.setScaling(Scaling.fit);

        amountLabel = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );

        // 1 is the centre value among libGDX's Align constants.
        label.setAlignment(1);
        label.setFitting(true);

        // Width 0 drops the label's preferred width, so the label takes only the space left after
        // the 69-unit icon and the 175-unit amount column instead of pushing them outward.
        content.add(label).growX().width(0).pad(0, 20, 10, 20);
        content.add(coinIcon).size(69).pad(20);
        content.add(amountLabel).width(175).padBottom(10);

        setGreenBackground();
    }

    public void setGreenBackground() {
        Drawable greenBackground = SpriteFactory.getDrawable("ui-main-green-button");
        background.setBackground(greenBackground);
    }

    public void setBlueBackground() {
        Drawable blueBackground = SpriteFactory.getDrawable("ui-main-blue-button");
        background.setBackground(blueBackground);
    }

    @Override
    public void onResult(GameMode gameMode) {
        String iconRegion = GameApp.getServices().getCoinVisuals().getCoinIconName(gameMode);
        coinIcon.setDrawable(SpriteFactory.getDrawable(iconRegion));
    }

    public Image getCoinIcon () {
        return coinIcon;
    }

    public void setAmount(int amount) {
        amountLabel.setTextSource(
                LocalizationKey.COMMON_TEXT,
                NumberFormatter.formatAuto(amount)
        );
    }

    public void setFormattedAmount(long amount, int digits) {
        amountLabel.setTextSource(
                LocalizationKey.COMMON_TEXT,
                NumberFormatter.formatWithDigits(amount, digits)
        );
    }
}
