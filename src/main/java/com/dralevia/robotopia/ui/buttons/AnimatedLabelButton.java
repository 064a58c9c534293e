/*
 * A button whose background slot grows out of an icon and shrinks back into it. show() and hide()
 * each scale and fade the background table sideways, then rebuild the content: the icon plus a
 * label when shown, the icon alone when hidden. The shown flag makes a second call in a row do
 * nothing. setBounds adds 50 above and below, and the constructor pads the content by the same 50,
 * so the drawn content keeps the rectangle the caller asked for.
 */
package com.dralevia.robotopia.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager.FontType;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.math.Interpolation;
import app.text.LocalizationKey;

public class AnimatedLabelButton extends AnimatedButton<AnimatedLabelButton> {

    private final Image title;

    private boolean shown = false;

    private final WrappingLabel subtitle;

    private final float baseHeight = 50f;

    private TimedBackgroundGroup content;

    public AnimatedLabelButton(String drawableName, LocalizationKey key) {
        super();

        // Preferred height is 73 (50 + 23); setBounds then adds 100 to whatever height the layout
        // assigns.
        setPrefHeightOnly(50f+23f);

        content = new TimedBackgroundGroup();

        // This 50 top and bottom padding cancels the 50 that setBounds adds on each side.
        add(content).grow().pad(baseHeight, 0f, baseHeight, 0f);


        subtitle = LabelFactory.createFull(key, FontSize.SIZE_40, FontType.BOLD, Palette.JASMINE);
        subtitle.setAlignment(Align.center);

        title = new Image(SpriteFactory.getDrawable(drawableName));
        title.setScaling(Scaling.fit);

        // Only the icon is placed here; the label first appears when show() rebuilds the content.
        content.add(title).size(65f).pad(7f).padLeft(30f);
    }

    /**
     * Shrinks and fades out the background, leaving only the icon.
     */
    public void hide() {
        if (!shown) return;

        // Clearing actions stops a half-run show animation. Transform must be on for the scale to
        // be drawn, and the centre origin makes the slot shrink towards its middle.
        content.getBackgroundTable().clearActions();
        content.getBackgroundTable().setTransform(true);
        content.getBackgroundTable().setScaleX(1);
        content.getBackgroundTable().setOrigin(Align.center);

        // The fade takes 0.1 s and the shrink to 10 % width takes 0.2 s, so the background is gone
        // before the collapse ends.
        content.getBackgroundTable().addAction(Actions.sequence(
            Actions.parallel(Actions.scaleTo(0.1f, 1f, 0.2f, Interpolation.sine), Actions.fadeOut(0.1f)),
            Actions.run(this::clearTransformAfterHide)));

        content.clearChildren();

        content.add(title).size(65f).pad(7f).padLeft(30f);

        shown = false;
    }

    /**
     * Expands and fades in the background, showing the icon together with the label.
     */
    public void show() {
        if (shown) return;
        // Alpha 0 and 10 % width are forced first, so the expansion always starts from nothing,
        // whatever state the last animation left behind.
        content.getBackgroundTable().getColor().a = 0;
        content.getBackgroundTable().clearActions();
        content.getBackgroundTable().setTransform(true);
        content.getBackgroundTable().setScaleX(0.1f);
        content.getBackgroundTable().setOrigin(Align.center);

        content.getBackgroundTable().addAction(Actions.sequence(
            Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sine), Actions.fadeIn(0.1f)),
            Actions.run(this::clearTransformAfterShow)));

        content.setBackground(SpriteFactory.getDrawable("ui-small-button-slot"));
        // This colour replaces the JASMINE colour the label was created with.
        subtitle.setColor(Palette.MEAT_BROWN.getColor());

        content.clearChildren();

        content.add(title).size(65f).pad(7f).padLeft(30f);

        content.justAdd(subtitle).pad(0f, 20f, 10f, 20f);

        shown = true;
    }

    /**
     * Runs as the last step of the hide sequence, once the scaling is finished and no longer needs
     * the transform.
     */
    private void clearTransformAfterHide() {
        content.getBackgroundTable().setTransform(false);
    }

    private void clearTransformAfterShow() {
        content.getBackgroundTable().setTransform(false);
    }

    // Extends the bounds by 50 above and below the actual button area.
    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y-50f, width, height+100f);
    }
}
