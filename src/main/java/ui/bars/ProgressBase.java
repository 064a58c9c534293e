/*
 * Draws a background and a horizontal fill whose length is the ratio of a current value to a max
 * value, with an optional centered label. When a Measurable timer is attached, it drives both
 * values on every act: the current value becomes getTimeMillis minus getFraction, and the max
 * becomes getTimeMillis. Without a timer, the fill length is reset to zero each frame.
 * drawBackground paints the background first and then the fill, inset by padding. Subclasses read
 * the protected value fields and the fill directly.
 */
package ui.bars;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SplitDrawable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ProgressBase extends SizedTable<ProgressBase> {

    /**
     * TIME puts the label on its own row and shows a formatted clock; VALUE keeps it inline and
     * shows "current/max".
     */
    public enum Mode {TIME, VALUE}

    private final Mode mode;
    private final boolean showLabel;
    protected float padding;
    /**
     * animatedValue and animatedMax feed getFillFraction; they are assigned through a fade
     * interpolation at alpha 1, which returns the end value, so they match the raw values once
     * updated.
     */
    protected float currentValue, animatedValue;
    protected float maxValue, animatedMax;
    protected final TextureAtlas.AtlasRegion textureKind;
    /**
     * Fill drawable whose length is set in pixels and drawn on top of the background.
     */
    protected final SplitDrawable fill;

    protected final float scale = 1;

    protected Measurable timer;

    protected WrappingLabel label;

    private boolean fillComplete = false;
    /**
     * Last value written to the VALUE label, so the text is rebuilt only when the value changes.
     */
    private float lastValue = 0;

    public ProgressBase(Mode mode, NamedColor backgroundTint, NamedColor fillTint, boolean showLabel) {
        this(mode, backgroundTint, fillTint, "ui-white-squircle-24", showLabel);
    }

    public ProgressBase(Mode mode, NamedColor backgroundTint, NamedColor fillTint, String texture, boolean showLabel) {
        this.mode = mode;
        this.padding = 0;
        this.showLabel = showLabel;
        // Background and fill both come from this one region name, each tinted differently.
        textureKind = GameApp.getServices().getAtlas().getAtlasRegion(texture);
        Drawable bg = SpriteFactory.getDrawableWithTint(texture, backgroundTint);
        setBackground(bg);
        fill = new SplitDrawable(textureKind, fillTint.getColor());
        // setValue is non-immediate, so only currentValue is zeroed here.
        setValue(0);
        fill.setLength(0);


        // Label
        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        // 1 is center alignment in libGDX Align.
        label.setAlignment(1);
        if (showLabel) {
            if (mode == Mode.TIME) {
                add(label).growX().row();
            } else {
                add(label).growX();
            }
        }
        // act sets the fill size again from the current width and height, since the table can be
        // resized after construction.
        fill.setHeight(getHeight() - padding * 2f);
        fill.setWidth(getWidth() - padding * 2f);
    }

    /**
     * Takes a ready region and background; no label is created, only an empty growing cell is
     * added.
     */
    public ProgressBase(Mode mode, NamedColor fillTint, TextureAtlas.AtlasRegion texture, Drawable bg, boolean showLabel) {
        this.mode = mode;
        this.padding = 0;
        this.showLabel = showLabel;
        textureKind = texture;
        setBackground(bg);
        fill = new SplitDrawable(textureKind, fillTint.getColor());
        setValue(0);
        fill.setLength(0);

        // Label
        add().growX();
        fill.setHeight(getHeight() - padding * 2f);
        fill.setWidth(getWidth() - padding * 2f);
    }

    public ProgressBase(Mode mode, String background, String fill, boolean showLabel) {
        this.mode = mode;
        this.padding = 0;
        this.showLabel = showLabel;
        textureKind = GameApp.getServices().getAtlas().getAtlasRegion(fill);
        Drawable bg = SpriteFactory.getDrawable(background);
        setBackground(bg);
        // A white tint leaves the region's own colors unchanged.
        this.fill = new SplitDrawable(textureKind, Color.WHITE);
        setValue(0);
        this.fill.setLength(0);


        // Label
        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        label.setAlignment(1);
        if (showLabel) {
            if (mode == Mode.TIME) {
                add(label).growX().row();
            } else {
                add(label).growX();
            }
        }
        this.fill.setHeight(getHeight() - padding * 2f);
        this.fill.setWidth(getWidth() - padding * 2f);
    }

    public void setPadding(float padding){
        this.padding = padding;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (timer != null) {
            // The fill ratio becomes (millis minus fraction) over millis, e.g. 60000 and 15000
            // give 45000 / 60000 = 0.75.
            setCurrentValue(timer.getTimeMillis() - timer.getFraction(), currentValue == 0);
            setMaxValue(timer.getTimeMillis());


            animatedValue = Interpolation.fade.apply(animatedValue, currentValue, 1f);
            animatedMax = Interpolation.fade.apply(animatedMax, maxValue, 1f);

            fill.setHeight(getHeight() - padding * 2f);

            fill.setWidth(getWidth() - padding * 2f);

            // Length in pixels is the fraction times the inner width, e.g. 0.75 of 200 - 2 * 10
            // gives 135.
            fill.setLength(getFillFraction() * (getWidth() - padding * 2f));
            if (showLabel) {
                if (mode == Mode.TIME) {
                    // TIME mode formats the fraction, cast to int, as a clock on every frame.
                    label.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways((int)(timer.getFraction()), true));
                } else if (mode == Mode.VALUE) {
                    if (currentValue != lastValue) {
                        lastValue = currentValue;
                        label.setTextSource(LocalizationKey.COMMON_TEXT, currentValue + "/" + maxValue);
                    }

                }
            }
        }else{
            // Without a timer the fill is zeroed every frame; AnimatedBar does not call this
            // method in that case, so its own length survives.
            fill.setLength(0);
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y){
        super.drawBackground(batch, parentAlpha, x, y);
        // The fill is drawn after the background so it appears on top, offset by padding on both
        // axes.
        drawFill(batch, x + padding, y + padding, parentAlpha);
    }

    protected void drawFill(Batch batch, float x, float y, float alpha){
	    // A negative current value hides the fill.
	    if(currentValue >= 0)
            fill.draw(batch, x, y, alpha);
    }

    float getAnimatedRatio() {
        // Guards the division before any max is set; otherwise e.g. 30 of 120 gives 0.25.
        if (animatedMax == 0) {
            return 0;
        }
        return animatedValue / animatedMax;
    }

    public void setMaxValue(float value){
        this.maxValue = value;
        // Snaps animatedMax to the new max, since fade at alpha 1 returns its end value.
        animatedMax = Interpolation.fade.apply(0, maxValue, 1f);
    }
    public void setCurrentValue(float value, boolean immediate){
        currentValue = value;
        if (immediate) {
            // Non-immediate calls leave animatedValue for act to update.
            animatedValue = Interpolation.fade.apply(0, currentValue, 1f);
        }
    }
    public void setTimer(Measurable timer) {
        this.timer = timer;
        if (timer != null) {
            // Sets the max at once, so the ratio has a denominator before the first act.
            setMaxValue(timer.getTimeMillis());
        }
    }
    public void setBackgroundImage(Drawable bg){
        setBackground(bg);
    }
    public void setBackgroundTint(Color color){
        // Looks up a cached tinted drawable by the fill region's name, so the background takes the
        // fill region's image.
        Drawable region = SpriteFactory.getCachedDrawable(this.textureKind.name, color);
        setBackground(region);
    }
    public void setFillTint(Color color){
        fill.setColor(color);
    }
    public void setFillImage(String path){
        fill.setRegion(GameApp.getServices().getAtlas().getAtlasRegion(path));
    }
    public void setFillImage(TextureAtlas.AtlasRegion path){
        fill.setRegion(path);
    }
    public float getMaxValue(){
        return maxValue;
    }
    public Measurable getTimer(){
        return this.timer;
    }
    public float getCurrentValue(){
        return currentValue;
    }
    public float getFillFraction(){
        if(!fillComplete) {
            // Clamped so that values above the max or below zero draw between empty and full
            // width.
            return MathUtils.clamp(getAnimatedRatio(), 0, 1);
        }else{
            return 1;
        }
    }
    public void clearTimer() {
        // Only drops the reference; the fill is zeroed on the next act.
        this.timer = null;
    }
	public void setValue(float value) {
        setCurrentValue(value, false);
	}
}
