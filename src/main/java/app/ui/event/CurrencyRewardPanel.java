/*
 * Base card for event rewards: a background sprite tinted with the given color, with a preferred
 * size of 290 by 375.
 */
package app.ui.event;

import app.ads.NamedColor;

import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class CurrencyRewardPanel extends TimedBackgroundGroup {

    public CurrencyRewardPanel(NamedColor backgroundColor) {


        setBackground(SpriteFactory.getDrawableWithTint("ui-reward-currency-background", backgroundColor));
        setPrefSize(290, 375);
    }
}
