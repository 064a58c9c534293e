/*
 * Builds a round badge whose only child is a centred, bold, white label that fills it. setNumber
 * sets the label's text from the common text key, with the number as its argument.
 */
package offers;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Red circle with a number in it, placed over a corner of an offer card.
 */
public class NumberBadge extends TimedBackgroundGroup {

    private final WrappingLabel numberLabel;

    public NumberBadge() {
        super(SpriteFactory.getDrawable("ui-notification-red-circle"));
        numberLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        numberLabel.setAlignment(Align.center);
        // The bottom padding of 10 moves the centred digits up inside the circle.
        justAdd(numberLabel).grow().padBottom(10);
    }

    public void setNumber(int number) {
        numberLabel.setTextSource(LocalizationKey.COMMON_TEXT, number);
    }
}
