/*
 * Shows an event day number inside a sun badge, with a sunburst drawn behind it that can spin. The
 * constructor puts the sunburst in the background and a 154-square sun container in front.
 * setLevel rebuilds that container's children with sprite digits for the level. layout places the
 * digits by hand: one centred digit, or two digits shifted 25 either side of centre. startSunSpin
 * starts an endless rotation of the sunburst.
 */
package app.ui.event;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class DayLevelPanel extends TimedBackgroundGroup {

    private final Image sunburst;
    private final Table sunContainer;

    private final Image dayBackground;

    private final Image tensDigit, onesDigit;
    private final WrappingLabel dayLabel;

    /**
     * Read by layout to choose between one-digit and two-digit placement.
     */
    private int level;

    public DayLevelPanel() {
        setPrefSize(260, 260);

        sunburst = new Image(SpriteFactory.getDrawable("ui-event-sun-sunburst"));

        sunContainer = new TimedBackgroundGroup();
        sunContainer.setBackground(SpriteFactory.getDrawable("ui-event-sun"));

        // rotate around the center
        sunburst.setOrigin(1);
        sunburst.setScaling(Scaling.fit);

        dayBackground = new Image(SpriteFactory.getDrawable("ui-event-sun-day-background"));

        onesDigit = new Image();
        tensDigit = new Image();

        dayLabel = LabelFactory.createFull(LocalizationKey.LTE_DAY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        // centered
        dayLabel.setAlignment(1);

        onesDigit.setScaling(Scaling.fit);
        tensDigit.setScaling(Scaling.fit);

        // The sizes are fixed here because these actors are added with addActor, outside the table
        // cells, so the table never sizes them.
        onesDigit.setSize(65,65);
        tensDigit.setSize(65,65);
        dayLabel.setSize(200, 50);

        addToBackground(sunburst).grow();
        add(sunContainer).size(154f);
    }

    public void setLevel(int level) {
        // Clearing first lets setLevel run again without stacking children; the day background is
        // re-added as the only cell, padded 7.
        sunContainer.clearChildren();
        sunContainer.add(dayBackground).expand().bottom().pad(7f);
        this.level = level;
        // Splits the level into two digits: 27 gives ones 7 and tens 2, while 5 gives ones 5 and
        // tens 0.
        int ones = level % 10;
        int tens = level / 10;

        onesDigit.setDrawable(SpriteFactory.getDrawable("ui-level-number-"+ones));

        sunContainer.addActor(dayLabel);
        sunContainer.addActor(onesDigit);

        // A single-digit level leaves the tens image out, so only the ones digit is drawn.
        if (tens != 0) {
            sunContainer.addActor(tensDigit);
            tensDigit.setDrawable(SpriteFactory.getDrawable("ui-level-number-"+tens));
        }
    }

    public void startSunSpin() {
        sunburst.clearActions();
        // Turns -10 degrees every 0.1 s, or 100 degrees per second, without end; clearing first
        // keeps repeated calls from stacking spins.
        sunburst.addAction(Actions.forever(Actions.rotateBy(-10, 0.1f)));
    }

    @Override
    public void layout() {
        super.layout();

        float width = sunContainer.getWidth();
        float height = sunContainer.getHeight();

        // This centres a digit in the container and raises it 20; with a 154 container and 65
        // digits, x = 77 - 32.5 = 44.5 and y = 64.5.
        float x = width / 2 - onesDigit.getWidth() / 2f;
        float y = height / 2 - onesDigit.getHeight() / 2f + 20f;

        dayLabel.setPosition(width / 2 - dayLabel.getWidth() / 2f, 15f);

        // Two digits sit 25 either side of the centred spot, so with x = 44.5 the tens digit goes
        // at 19.5 and the ones digit at 69.5.
        if (level >= 10) {
            onesDigit.setPosition(x + 25, y);
            tensDigit.setPosition(x - 25, y);

        } else {
            onesDigit.setPosition(x, y);
        }
    }
}
