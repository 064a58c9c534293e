/*
 * Radial highlight drawn as 18 faint rays from one sprite, spinning continuously and popping in
 * when shown. act advances the angle. show fades the widget in and scales it from 0 to full. draw
 * sizes the rays from the current scale.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class RotatingHighlightWidget extends Group {

    private final SpriteDrawable highlightEffect;
    private float angle;
    private float speed = 1f;

    public RotatingHighlightWidget() {
        // With transform off, the group's scale is not applied to the batch; draw reads getScaleX
        // itself to size the rays.
        this.setTransform(false);
        highlightEffect = (SpriteDrawable) SpriteFactory.getDrawable("ui-vfx-highlight");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The angle grows without bound and is used only as an added rotation in draw.
        angle += delta * 20 * speed;
    }

    public void show(float fadeDuration) {
        this.setColor(Color.WHITE);
        getColor().a = 0f;
        this.setScale(0);
        this.setVisible(true);
        this.addAction(Actions.fadeIn(fadeDuration));
        // After the first pass the scale is already 1, so later loops leave it unchanged. The pop
        // plays once per show call.
        this.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut),
                Actions.delay(0.2f)
        )));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // exp10In stays near 0 for small scales and rises steeply close to 1, so the rays stay
        // tiny for most of the pop.
        float scaleMod = Interpolation.exp10In.apply(getScaleX());
        // Ray width is a sixth of its height: 1400 high and about 233 wide at full scale.
        float sizeX = 1400 * (1f / 6f) * scaleMod;
        float sizeY = 1400 * scaleMod;

        batch.setColor(Color.WHITE);

        // 18 rays spread over the full circle, all turned by the running angle
        for (float i = 0; i < 360; i += 360f / 18f) {
            // Each ray is drawn at 5% of the widget's alpha times the parent alpha.
            highlightEffect.getSprite().getColor().a = getColor().a * 0.05f * parentAlpha;
            highlightEffect.draw(batch, getX() + -sizeX / 2f, getY(), sizeX / 2f, 360f / 18f, sizeX, sizeY, 1, 1, i + angle);
        }
    }

    /**
     * Multiplies the turning rate of 20 degrees per second.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
