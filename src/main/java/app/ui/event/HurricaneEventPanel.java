/*
 * Hurricane event card: a reward panel tinted with the negative event color, holding the hurricane
 * icon above a centred bold title.
 */
package app.ui.event;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

public class HurricaneEventPanel extends CurrencyRewardPanel {
    public HurricaneEventPanel() {
        super(NamedColor.LTE_NEGATIVE);

        Image hurricaneImage = new Image(SpriteFactory.getDrawable("ui-event-hurricane-icon"));
        hurricaneImage.setScaling(Scaling.fit);

        Label label = LabelFactory.createFull(LocalizationKey.LTE_HURRICANE, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        // centered
        label.setAlignment(1);

        // The icon cell grows to fill the space above the label, while the label only grows across
        // and keeps 35 free below it.
        add(hurricaneImage).grow().pad(15f).row();
        add(label).growX().padBottom(35f);
    }
}
