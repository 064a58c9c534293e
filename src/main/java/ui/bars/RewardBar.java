/*
 * Overlays a reward bar with a row of arrow markers and a reward icon, one segment per unit of the
 * max value. Setting the max rebuilds the overlay group with the default reward icon. A size
 * change then fills that group with maxValue2 minus one arrows followed by the icon.
 */
package ui.bars;

import app.ads.NamedColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RewardBar extends AnimatedBar {


    private Table segments;
    private Drawable icon;

    public RewardBar(NamedColor backgroundTint, NamedColor fillTint, NamedColor fullFillTint, String texture, boolean showLabel) {
        super(backgroundTint, fillTint, fullFillTint, texture, showLabel);

    }

    public void setIcon(Drawable icon){
        this.icon = icon;
        // Replaces any earlier overlay so only one group is attached; the new group stays empty
        // until layoutSegments runs.
        if (segments != null) segments.remove();
        segments = new TimedBackgroundGroup();
        segments.remove();
        addActor(segments);
    }

    @Override
    public void setMaxValue(float value) {
        super.setMaxValue(value);
        refreshIcon();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Needs segments to exist, so setIcon or setMaxValue must have run before the first size
        // change.
        layoutSegments();
    }

    private void layoutSegments(){
        segments.left();


        segments.clearChildren();
        int segCount = (int)maxValue2;
        segments.setPosition(padding + 30/2f, getHeight()/2f);
        segments.setSize(getWidth(), 30);

        // E.g. width 300 and max 5 give 60-pixel segments, a 30-pixel gap before each of 4 arrows
        // and a 5-pixel gap before the icon.
        float segmentWidth = segments.getWidth() / segCount;

        float arrowWidth = 30;

        float margin = segmentWidth - arrowWidth;
        for(int i = 0 ; i < segCount -1 ; i ++){
            Image arrow = new Image(SpriteFactory.getDrawable("ui-small-arrow"));
            arrow.setOrigin(arrowWidth/2f, arrowWidth/2f);
            arrow.setScaling(Scaling.fit);
            // Flips the arrow vertically about its center, which the origin above sets.
            arrow.setScaleY(-1);
            segments.add(arrow).size(arrowWidth).padLeft(margin);

        }
        Image image = new Image(icon);
        image.setScaling(Scaling.fit);
        segments.add(image).size(60).padLeft(margin - 25).padBottom(20);
    }

    public void refreshIcon() {
        setIcon(SpriteFactory.getDrawable("ui-reward-icon"));
    }
}
