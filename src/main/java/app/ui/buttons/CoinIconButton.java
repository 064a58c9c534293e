/*
 * A ResourceButton preset with the coin icon that, as a ResultCallback, replaces the icon with the
 * coin icon for the GameMode handed to onResult.
 */
package app.ui.buttons;

import app.ads.ResultCallback;
import app.text.LocalizationKey;

import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;

/**
 * Extension of ResourceButton for coins
 */

public class CoinIconButton extends ResourceButton implements ResultCallback {

    /**
     * Text arguments pass straight through to the shared constructor, which uses the SIZE_50 font.
     */
    public CoinIconButton (String backgroundName, LocalizationKey localizationKey, Object... args) {
        super(backgroundName, "ui-coin-icon", localizationKey, args);
    }

    @Override
    public void onResult (GameMode mode) {
        icon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(mode)));
    }
}
