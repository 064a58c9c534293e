/*
 * A button that locks itself for 30 seconds after a tap on the no-ads path, but only once it has
 * been marked active. A grey bar and a "next in" label then cover its title. afterNoAdsTap records
 * the start time and shows the overlay. secondlyAct rebuilds the label and bar from the wall clock
 * each second, and calls reset once more than 30 seconds have passed. reset hides the overlay,
 * refills the bar and makes the button touchable again.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.AbstractVideoAdWidget;
import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import ui.bars.AnimatedBar;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.text.LocalizationKey;

public class CountdownButton extends AbstractVideoAdWidget {

    private long startTime;

    private boolean active = false;
    private boolean counting = false;

    private float speed = 1f;

    private final AnimatedBar countdown = UiFactory.createGreyTransparentButton();

    private final TimedBackgroundGroup frontPanel;
    private final Table overlay;
    private final WrappingLabel titleLabel;
    private final WrappingLabel countLabel;

    public CountdownButton(LocalizationKey key, Object... keyValues) {
        this(key, FontSize.SIZE_50, keyValues);
    }

    @Override
    protected void afterNoAdsTap() {
        // active starts false, so taps do nothing until setActive(true) is called.
        if (!active) return;

        // Resetting first puts the bar back to full before the new run starts.
        reset();

        countdown.beginOverflow();

        overlay.setVisible(true);

        setTouchable(Touchable.disabled);

        counting = true;
        startTime = System.currentTimeMillis();

        speed = 1f;
    }

    @Override
    protected void secondlyAct() {
        // Elapsed time comes from the clock, not from a count of ticks. For example, 12 s elapsed
        // gives 18 on the label and 17 as the bar value; reset comes at 31 s.
        int timePassed = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (timePassed <= 30) {
            int timeLeft = 30 - timePassed;

            countLabel.setTextSource(LocalizationKey.NEXT_IN, TimeFormatter.formatShort(timeLeft));

            countdown.resetCycle();
            countdown.setValue(timeLeft - 1);
        } else {
            // This branch is also reached while idle, and the counting flag keeps reset from
            // running every second.
            if (counting) {
                reset();
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // The countdown bar gets the same drawable as the button itself.
        countdown.setBackground(background);
    }

    protected void layoutContent(TimedBackgroundGroup container, Image icon,
        WrappingLabel titleLabel) {
        container.add(icon).size(71).padLeft(50).padRight(20);
        // width(0) lets the growing label take the leftover width, so its preferred width cannot
        // widen the row.
        container.add(titleLabel).grow().width(0f).padRight(50f);
    }

    public void reset() {
        overlay.setVisible(false);
        // The bar is skipped ahead and its shown and target values are both set to 30, so it reads
        // full at once.
        countdown.skipAhead();
        countdown.setShownValue(30f);
        countdown.setValue(30);

        setTouchable(Touchable.enabled);

        counting = false;
    }

    public CountdownButton(LocalizationKey key, FontSize size, Object... keyValues) {

        // setup countdown bar
        countdown.setMaxValue(30f);
        countdown.setShownValue(30f);
        countdown.setValue(30);
        countdown.setThreshold(1f);

        frontPanel = new TimedBackgroundGroup();
        overlay = new TimedBackgroundGroup();

        this.left();
        titleLabel = LabelFactory.createFull(key, size, FontType.BOLD, Palette.WHITE, keyValues);
        titleLabel.setAlignment(Align.center);
        titleLabel.setLineLimit(2);
        titleLabel.setFitting(true);

        this.setBackground(SpriteFactory.getDrawable("ui-main-yellow-button"));

        this.stack(frontPanel, overlay).grow();

        layoutContent(frontPanel, icon, titleLabel);

        // The overlay sits above frontPanel in the stack, so while visible it covers the icon and
        // title.
        overlay.add(countdown).grow();
        overlay.setVisible(false);

        // Created with 30 as its value; secondlyAct overwrites it while counting.
        countLabel = LabelFactory.createFull(LocalizationKey.NEXT_IN, FontSize.SIZE_40, FontType.BOLD, Palette.WHITE, 30);
        countLabel.setAlignment(Align.center);
        countLabel.setActive(true);
        countLabel.setFillParent(true);
        countLabel.setPosition(0f, 0f);
        // Added as a free actor that fills the overlay, not as a table cell, so it draws over the
        // bar instead of beside it.
        overlay.addActor(countLabel);
    }

    public void refresh() {
        titleLabel.refreshText();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTitle(LocalizationKey key, Object... keyValues) {
        titleLabel.setTextSource(key, keyValues);
    }

    /**
     * A compact button keeps its title on a single line instead of up to two.
     */
    public void setCompact(boolean compact) {
        titleLabel.setLineLimit(compact ? 1 : 2);
    }
}
