/*
 * A tappable shop card that sells an amount of something for crystals, shown as a large white
 * amount label, a pack image, and a green price box holding a gem icon and the crystal price. The
 * widget registers itself as an event observer on construction, so each crystal-balance change
 * re-runs the affordability check against the price stored by the last call to set. The price text
 * turns burnt sienna when the player cannot afford it and white otherwise.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

public class ShopCoinPackWidget extends AnimatedButton<ShopCoinPackWidget> implements UiColors, IObserver {

    /**
     * Crystal cost from the latest set call; it stays 0 until set runs, so crystal events before
     * that test whether the player can afford 0.
     */
    private int price;
    private final WrappingLabel amountLabel;
    private final Image packImage;
    private final WrappingLabel priceLabel;

    public ShopCoinPackWidget(Drawable background) {
        EventManager.getInstance().registerObserver(this);
        setBackground(background);

        amountLabel = LabelFactory.createWithStyle(
                FontSize.SIZE_140,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        amountLabel.setAlignment(1);

        packImage = new Image();
        packImage.setScaling(Scaling.fit);

        TimedBackgroundGroup priceContainer = new TimedBackgroundGroup();
        priceContainer.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        Image crystalIcon = new Image(SpriteFactory.getDrawable("ui-gem-icon"));
        crystalIcon.setScaling(Scaling.fit);

        priceLabel = LabelFactory.createWithStyle(FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        priceContainer.add(crystalIcon).pad(10, 10, 20, 10);
        priceContainer.justAdd(priceLabel).pad(10, 10, 20, 10);

        top();
        // The cells stack vertically: the amount label, then the pack image at 306 high, then the
        // price box, which is at least 376 wide and 114 high with a 122 gap above it.
        justAdd(amountLabel).padTop(109).row();
        add(packImage).height(306).pad(20).padBottom(0).row();
        add(priceContainer).minWidth(376).height(114).pad(122, 20, 20, 20);
    }

    public void set(long amount, final int priceInCrystals, String packImageName) {
        this.price = priceInCrystals;

        setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(priceInCrystals));

        // The amount is formatted with formatWithDigits and a digit argument of 3, while the price
        // is passed as the raw int.
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatWithDigits(amount, 3));
        packImage.setDrawable(SpriteFactory.getDrawable(packImageName));
        priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, priceInCrystals);
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent crystalsChangeEvent) {
        setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(price));
    }

    public void setAvailable(boolean available) {

        priceLabel.setColor(available ? white : burntSienna);
    }
}
