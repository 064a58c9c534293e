/*
 * Adapts ResourceButton to show an office paper cost. setPricePair stores the level price pair,
 * puts that paper's sprite in the inherited icon and calls refreshCount. refreshCount writes
 * owned/required into the inherited label and colours it. Without a button name, the button uses
 * the green button sprite.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.dralevia.robotopia.data.gamedata.TelroNorData;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiColors;
import app.ui.buttons.ResourceButton;

public class OfficePaperButton extends ResourceButton {

    private TelroNorData.LevelPricePair pricePair;

    public OfficePaperButton (String buttonName, LocalizationKey initialText) {
        super(buttonName,
                "ui-advanced-mini-icon",
                initialText,
                LabelFactory.FontSize.SIZE_50
        );
    }

    public void refreshCount() {
        // Requires setPricePair to have run first, because pricePair is dereferenced here.
        int count = GameApp.getServices().getPlayerData().getOwnedOfficePaper(pricePair.getOfficePaper());
        int requiredAmount = pricePair.getAmount();
        label.setTextSource(LocalizationKey.COMMON_TEXT, count + "/" + requiredAmount);
        // For example, owning 3 of a required 5 shows 3/5 in burnt sienna, while owning 5 or more
        // shows it in white.
        setAvailable(count >= requiredAmount);
    }

    public void setPricePair(TelroNorData.LevelPricePair pricePair) {
        this.pricePair = pricePair;
        OfficePaperData officePaper = GameApp.getServices().getGameData().getOfficePaperByID(pricePair.getOfficePaper());
        icon.setDrawable(SpriteFactory.getDrawable(officePaper.getRegion()));
        refreshCount();
    }

    @Override
    public void setAvailable(boolean available) {
        if (available) {
            label.setColor(UiColors.white);
        } else {
            label.setColor(UiColors.burntSienna);
        }
    }

    public OfficePaperButton(LocalizationKey initialText) {
        this("ui-main-green-button", initialText);
    }
}
