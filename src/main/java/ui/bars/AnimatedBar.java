/*
 * Animates a value bar from a previously shown value to a new target over a window of threshold
 * seconds, unless a timer is attached, in which case the base class timer logic drives it.
 * setValue records the target, setShownValue or resetCycle sets the starting point, and
 * resetCycle, beginOverflow or skipAhead open the time window by raising maxFraction. maxFraction
 * starts at zero, so progress stays at the start until one of those runs. Each act takes one of
 * three paths: a full burst, an interpolated run when complete is set, or a snap to either the
 * shown or the target value. It then recolors or swaps the fill image, depending on which
 * constructor built the bar.
 */
package ui.bars;

import app.ads.NamedColor;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class AnimatedBar extends ProgressBase {

    /**
     * Upper clamp for elapsed / threshold: zero until a cycle method runs, 1 for a normal run and
     * 1.1 after skipAhead, so progress can pass 1.
     */
    private float maxFraction;

    private float lastFillWidth;

    private double targetValue;
    /**
     * Length of one animation cycle in seconds, compared against elapsed, which sums the act
     * deltas.
     */
    private double threshold = 0.35;
    /**
     * Double copy of maxValue used for the ratio and label text; concatenation prints a max of 10
     * as "10.0", e.g. "3 / 10.0".
     */
    protected double maxValue2;
    private float elapsed;
    private boolean complete = false;
    private double shownValue;
    private boolean showText;



    private NamedColor partialImage;
    private String partialName;
    private NamedColor fullImage;
    private String fullName;
    /**
     * True for the tint constructors, where fill state is shown by recoloring; false for the name
     * constructor, where the fill region is swapped by atlas name.
     */
    private final boolean usesImages;

    public AnimatedBar(NamedColor backgroundTint, NamedColor fillTint, NamedColor fullFillTint, String texture, boolean showLabel) {
        super(Mode.VALUE, backgroundTint, fillTint, texture, showLabel);
        partialImage = fillTint;
        showText = showLabel;
        fullImage = fullFillTint;
        usesImages = true;
    }


    public AnimatedBar(NamedColor fillTint, NamedColor fullFillTint, TextureAtlas.AtlasRegion texture, Drawable bg, boolean showLabel) {
        super(Mode.VALUE, fillTint, texture, bg, showLabel);
        partialImage = fillTint;
        showText = showLabel;
        fullImage = fullFillTint;
        usesImages = true;
    }
    @Override
    public void act(float delta) {
        // Timer-driven bars use the base class path and skip the cycle animation and the elapsed
        // update.
        if(timer!= null){
            super.act(delta);
            return;
        }

        // With alpha 1 the fade interpolation returns its end value, so both animated fields snap
        // to the current and max values that getFillFraction below reads.
        animatedValue = Interpolation.fade.apply(animatedValue, currentValue, 1f);
        animatedMax = Interpolation.fade.apply(animatedMax, maxValue, 1f);
        fill.setWidth(getWidth() - padding * 2f);
        fill.setHeight(getHeight() - padding * 2f);

        // Ratio of the starting value, e.g. shownValue 3 of 10 gives 0.3.
        float fillRatio = (float) (shownValue / maxValue2);
        float targetRatio = getFillFraction();

        // E.g. threshold 0.35 and elapsed 0.175 give 0.5; after skipAhead, elapsed 0.45 gives
        // 1.29, clamped to 1.1.
        float timePercent = (float) (MathUtils.clamp(elapsed / threshold, 0.0, maxFraction));
        // Burst case: the start ratio is already at or past full, or at or below empty, so the
        // fill is drawn at full inner width in the full look whatever the progress.
        if ((fillRatio >= 1 && currentValue > fillRatio) || (fillRatio <= 0 && fillRatio > currentValue)) {
            // BURST
            if(usesImages){
                fill.setColor(fullImage.getColor());
            }else{
                setFillImage(fullName);
            }
            lastFillWidth = (getWidth() - padding * 2);
            fill.setLength(lastFillWidth);
            if (showText) {
                if (complete) {
                    // Counts linearly, e.g. shownValue 2, targetValue 6 and timePercent 0.5 give
                    // 4.
                    int number = (int)(shownValue + (targetValue - shownValue) * timePercent);
                    label.setTextSource(LocalizationKey.COMMON_TEXT, number + " / " + maxValue2);
                } else {
                    label.setTextSource(LocalizationKey.COMMON_TEXT, targetValue + " / " + maxValue2);
                }
            }
        } else if (complete) {
            // Nothing is updated once timePercent passes 1, so the last width and text stay on
            // screen.
            if(timePercent <= 1) {
                // Linear blend from start ratio to target ratio, e.g. inner width 200, fillRatio
                // 0.25, targetRatio 0.75 and timePercent 0.5 give 50 + 0.5 * 200 * 0.5 = 100.
                lastFillWidth = (getWidth() - padding * 2) * fillRatio +
                        (targetRatio - fillRatio) * (getWidth() - padding * 2) * timePercent;
                fill.setLength(lastFillWidth);

                int number = (int)(shownValue + (targetValue - shownValue) * timePercent);
                if (showText) {
                    label.setTextSource(LocalizationKey.COMMON_TEXT, number + " / " + maxValue2);
                }
                // The full look appears only at the end of the cycle with a full target; earlier
                // frames keep the partial look.
                if(timePercent >= 1 && getFillFraction() >= 1){
                    if(usesImages){
                        fill.setColor(fullImage.getColor());
                    }else{
                        setFillImage(fullName);
                    }
                }else {
                    if (usesImages) {
                        fill.setColor(partialImage.getColor());
                    } else {
                        setFillImage(partialName);
                    }
                }
            }
        } else {
            // Reachable only after skipAhead, since maxFraction otherwise caps timePercent at 1;
            // the bar then shows the shown value instead of the target.
            if(timePercent > 1) {
                lastFillWidth = fillRatio * (getWidth() - padding * 2);
                fill.setLength(lastFillWidth);
                label.setTextSource(LocalizationKey.COMMON_TEXT, (int) shownValue + " / " + maxValue2);
                if(shownValue >= maxValue2){
                    if(usesImages){
                        fill.setColor(fullImage.getColor());
                    }else{
                        setFillImage(fullName);
                    }
                }else{
                    if(usesImages){
                        fill.setColor(partialImage.getColor());
                    }else{
                        setFillImage(partialName);
                    }
                }
            } else {
                lastFillWidth = getFillFraction() * (getWidth() - padding * 2);
                fill.setLength(lastFillWidth);
                if (showText) {
                    // targetValue is a double, so a target of 3 prints as "3.0 / 10.0".
                    label.setTextSource(LocalizationKey.COMMON_TEXT, targetValue + " / " + maxValue2);
                }
                if(targetValue >= maxValue2){
                    if(usesImages){
                        fill.setColor(fullImage.getColor());
                    }else{
                        setFillImage(fullName);
                    }
                }else{
                    if(usesImages){
                        fill.setColor(partialImage.getColor());
                    }else{
                        setFillImage(partialName);
                    }
                }
            }
        }

        elapsed += delta;
    }

    @Override
    public void setMaxValue(float value){
        super.setMaxValue(value);
        this.maxValue2 = value;
    }



    @Override
    public void setValue(float value) {
        super.setValue(value);

        // Only the target changes; shownValue keeps the old start until resetCycle or
        // setShownValue.
        this.targetValue = value;
    }


    public void resetCycle() {
        // Has no effect while a cycle is still running; the target becomes the new start value.
        if(elapsed >= threshold) {
            this.elapsed = 0;
            this.maxFraction = 1;
            setShownValue(targetValue);
        }
    }
    public void beginOverflow() {
        this.elapsed = 0;
        this.maxFraction = 1;
        // complete is written only here, so once set, later frames stay on the interpolated path.
        this.complete = true;
    }
    public void skipAhead() {
        // Puts elapsed past the threshold and lets timePercent exceed 1, selecting the branches
        // that show the end state at once.
        this.elapsed = (float) (threshold + 0.1f);
        this.maxFraction = 1.1f;
    }
    public double getThreshold() {
        return threshold;
    }
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Only affects the tint constructors; the name constructor uses partialName instead.
     */
    public void setFillColor(NamedColor partialImage) {
        this.partialImage = partialImage;
    }

    public AnimatedBar(String background, String fill, String fillFull, boolean showLabel) {
        super(Mode.VALUE, background, fill, showLabel);

        partialName = fill;
        fullName = fillFull;
        showText = showLabel;
        usesImages = false;
    }

    /**
     * Sets the start of the next cycle directly, without the elapsed check that resetCycle makes.
     */
    public void setShownValue(double targetValue) {
        this.shownValue = targetValue;
    }
}
