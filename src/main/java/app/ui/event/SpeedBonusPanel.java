/*
 * Event card for a mining or production speed bonus, tinted with the bonus color. The enum
 * constant picks the icon sprite and the title key. From the top, the panel stacks a large value
 * label, the icon and the title. The value label gets its text only from setBonusPercent.
 */
package app.ui.event;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.SpriteFactory;

public class SpeedBonusPanel extends CurrencyRewardPanel{

    private final WrappingLabel valueLabel;

    public SpeedBonusPanel(SpeedBonusType speedBonusType) {
        super(NamedColor.LTE_BONUS);

        Image bonusImage = new Image(SpriteFactory.getDrawable(speedBonusType.iconName));
        bonusImage.setScaling(Scaling.fit);

        WrappingLabel label = LabelFactory.createFull(speedBonusType.labelKey, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        // centered
        label.setAlignment(1);

        valueLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        valueLabel.setAlignment(1);

        // Aligns the stacked rows to the top of the panel.
        top();

        add(valueLabel).growX().padTop(10f).row();
        add(bonusImage).expand().pad(20f).row();
        label.setFitting(true);
        // Width 0 with growX keeps the label's own text width from widening the cell, so it takes
        // the width left after 10 padding on each side.
        justAdd(label).growX().width(0).height(90).pad(0,10,20,10);
    }

    public void setBonusPercent(float bonusPercent) {
        // The bonus goes to toPercent as 1 + bonusPercent, so a bonus of 0.25 passes 1.25.
        valueLabel.setTextSource(LocalizationKey.COMMON_TEXT, "+ " + IdleTimeUtils.toPercent(1 + bonusPercent) + "%");
    }

    /**
     * Each constant pairs an icon sprite name with the title key the panel shows.
     */
    public enum SpeedBonusType {

        MINING("ui-event-mining-speed-icon", LocalizationKey.LTE_MINING_SPEED),
        PRODUCTION("ui-event-crafting-speed-icon", LocalizationKey.LTE_PRODUCTION_SPEED);

        private final String iconName;
        private final LocalizationKey labelKey;
        SpeedBonusType(String iconName, LocalizationKey labelKey) {
            this.iconName = iconName;
            this.labelKey = labelKey;
        }
    }
}
