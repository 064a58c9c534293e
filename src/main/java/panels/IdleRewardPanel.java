package panels;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Idle reward panel of the event's welcome-back dialog: the time spent away on top, then the
 * content table the dialog fills (the materials gained meanwhile).
 */
public class IdleRewardPanel extends TimedBackgroundGroup {

    private final WrappingLabel idleTimeLabel;

    public IdleRewardPanel(Table content) {
        super(SpriteFactory.getDrawableWithTint("ui-manager-upgrade-stats-background", NamedColor.COPPER));
        top();

        idleTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        idleTimeLabel.setAlignment(Align.center);

        justAdd(idleTimeLabel).growX().pad(20, 20, 10, 20).row();
        add(content).grow();
    }

    /**
     * Shows the time away, for example 5400 seconds as the short form of 1 h 30 min.
     */
    public void setIdleTime(int seconds) {
        idleTimeLabel.setTextSource(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort(seconds));
    }
}
