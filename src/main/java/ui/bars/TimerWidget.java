/*
 * Wraps a ProgressBase in a stack, with a content layer holding a clock icon and a centered time
 * label over the bar. On each secondlyAct it passes the bar's timer to onProgress and skips the
 * call when no timer is attached. Subclasses implement onProgress to react, for example by calling
 * setTimeText.
 */
package ui.bars;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class TimerWidget<T extends ProgressBase> extends TimedBackgroundGroup {

    private final T bar;
    private final WrappingLabel timeLabel;

    public TimerWidget(T bar) {
        this.bar = bar;

        timeLabel = createLabel();

        final Table content = new Table();
        // The bar is stacked first so the content layer draws over it.
        stack(bar, content).grow();
        buildContent(content, timeLabel);
    }

    protected void buildContent(Table content, WrappingLabel label) {
        Image icon = new Image(SpriteFactory.getDrawable("ui-clock-icon"), Scaling.fit);
        icon.setSize(72, 76);
        // Negative offsets push the icon past the content's lower-left corner.
        icon.setPosition(-7f, -11f);
        content.addActor(icon);


        // Filling the content keeps the centered label in the middle of the bar.
        label.setFillParent(true);
        content.addActor(label);
    }

    protected WrappingLabel createLabel() {
        final WrappingLabel label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(1);
        return label;
    }

    @Override
    protected void secondlyAct() {
        super.secondlyAct();

        Measurable measurable = bar.getTimer();
        if(measurable == null) return;
        onProgress(measurable);
    }

    // Must be overridden by subclasses.
    protected void onProgress(Measurable progress) {
        // throw null raises a NullPointerException when a subclass doesn't override this.
        throw null;
    }

    public T getBar() {
        return bar;
    }

    /**
     * Formats a count of seconds with TimeFormatter.formatShort and shows it in the overlay label.
     */
    public void setTimeText(int seconds) {
        timeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(seconds));
    }
}
