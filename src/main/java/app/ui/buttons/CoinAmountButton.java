/*
 * A coin-styled ResourceButton whose value label shows either a formatted coin amount or a
 * material's held-versus-needed count, with the icon switched to match. It registers itself with
 * the HUD when built. As a ResultCallback, it swaps the coin icon when onResult delivers a
 * GameMode. setAvailable tints the same label that carries these amounts.
 */
package app.ui.buttons;

import app.ads.ResultCallback;
import app.text.LocalizationKey;

import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;

public class CoinAmountButton extends ResourceButton implements ResultCallback {
    public CoinAmountButton (String backgroundName, LocalizationKey localizationKey) {
        super(backgroundName, "ui-coin-icon", localizationKey);
        top();
        GameApp.getServices().getHud().registerUiChangeable(this);
    }

    /**
     * Resets the icon to the current coin icon before writing the amount, so a button that last
     * showed a material cost goes back to coins; updateFit(true) refits the label to the new text.
     */
    public void setCoinAmount (long coins) {
        icon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCurrentCoinIconName()));
        label.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(coins));
        label.updateFit(true);
    }

    public void setMaterialCost(String materialID, int amount) {
        icon.setDrawable(MaterialIconCache.getIcon(GameApp.getServices().getGameData().getMaterialByID(materialID)));

        int currentAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialID);

        // Holding exactly the needed amount counts as enough, so 10 held against 10 needed is
        // drawn white.
        boolean isAvailable = currentAmount >= amount;
        String enoughSufficientColor = isAvailable ? "[#ffffff]" : "[#e76f51]";

        // Clears any tint left by setAvailable so that the inline color tags alone mark a
        // shortage.
        label.setColor(white);
        // Only the held count takes the chosen tag; the slash and needed amount are forced white.
        // With 3 held of 8 needed: the red tag, 3 formatted by formatWithDigits with 3, then a
        // white slash and 8 formatted by formatAuto.
        label.setTextSource(LocalizationKey.COMMON_TEXT, enoughSufficientColor + NumberFormatter.formatWithDigits(currentAmount, 3) + "[#ffffff]/" + NumberFormatter.formatAuto(amount));
        label.updateFit(true);
    }

    @Override
    public void setAvailable (boolean hasEnough) {
        if (hasEnough) {
            label.setColor(white);
        } else {
            label.setColor(burntSienna);
        }
    }

    @Override
    public void onResult (GameMode mode) {
        icon.setDrawable(SpriteFactory.getDrawable(GameApp.getServices().getCoinVisuals().getCoinIconName(mode)));
    }
}
