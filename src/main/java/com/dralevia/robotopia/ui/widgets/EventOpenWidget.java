/*
 * Shows a 242×225 event button in one of two states, with a countdown label in both. setActiveView
 * and setPassiveView first clear children and actions through clearAnimations, then re-add only
 * the actors their state uses. updateTimer fills the label with the text key that the last view
 * setter chose, so it has no effect until one of them has run.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.ActorColorUtils;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.math.Interpolation;

public class EventOpenWidget extends TimedBackgroundGroup {

    private final Image hurricaneImage;
    private final Image leftLight;
    private final Image rightLight;
    private final Image buttonImage;
    private final WrappingLabel timerLabel;
    /**
     * Starts out null and is set by the two view setters; updateTimer reads it to choose the
     * open-for or starts-in text.
     */
    private LocalizationKey eventState;

    public EventOpenWidget() {
        this.setPrefSize(242, 225);

        hurricaneImage = new Image(SpriteFactory.getDrawable("ui-event-open-button-hurricane"));
        leftLight = new Image(SpriteFactory.getDrawableWithTint("ui-event-open-button-back-light", NamedColor.COPPER));
        rightLight = new Image(SpriteFactory.getDrawableWithTint("ui-event-open-button-back-light", NamedColor.COPPER));
        buttonImage = new Image();
        timerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);

        leftLight.setScaling(Scaling.fit);
        rightLight.setScaling(Scaling.fit);
        hurricaneImage.setScaling(Scaling.fit);
        buttonImage.setScaling(Scaling.fit);

        hurricaneImage.setSize(113, 111);
        hurricaneImage.setPosition(65, 30);
        // Both lights use one sprite and start mirrored, at x 65 and 125 with rotations of +30 and
        // -30, so the swing loops below stay symmetric.
        leftLight.setPosition(65, 60);
        leftLight.setRotation(30);
        leftLight.setHeight(200);
        rightLight.setPosition(125, 60);
        rightLight.setRotation(-30);
        rightLight.setHeight(200);
        // 1 = center, 4 = bottom: the lights swing around their base
        hurricaneImage.setOrigin(1);
        leftLight.setOrigin(4);
        rightLight.setOrigin(4);

        buttonImage.setDrawable(SpriteFactory.getDrawable("ui-event-open-button"));
        buttonImage.setFillParent(true);

        timerLabel.setSize(166, 69);
        timerLabel.setPosition(37, 50);
        timerLabel.setWrap(true);
        timerLabel.setAlignment(1);
    }

    private void clearAnimations() {

        // Detaches every child, so each view setter rebuilds the whole child list and no actor
        // from the other view stays drawn.
        this.clearChildren();

        leftLight.clearActions();
        rightLight.clearActions();
        // moveBy and rotateBy are relative, so a loop cut off mid-swing would leave the lights
        // offset. Restoring the start pose stops the next active view from drifting.
        leftLight.setPosition(65, 60);
        leftLight.setRotation(30);
        rightLight.setPosition(125, 60);
        rightLight.setRotation(-30);
        hurricaneImage.clearActions();
    }

    public void updateTimer(long seconds) {
        if (eventState == null) return;
        // seconds is narrowed to int before it is formatted.
        timerLabel.setTextSource(eventState, TimeFormatter.formatShort((int) seconds));
    }

    public void setActiveView() {
        eventState = LocalizationKey.LTE_OPEN_FOR;
        clearAnimations();

        // Add order is draw order: the lights sit behind the button frame, and the hurricane and
        // timer sit on top.
        this.addActor(leftLight);
        this.addActor(rightLight);
        this.addActor(buttonImage);
        this.addActor(hurricaneImage);
        this.addActor(timerLabel);

        ActorColorUtils.tintDefault(this);

        // 15 degrees every 0.15 s is a steady 100 degrees per second.
        hurricaneImage.addAction(Actions.forever(Actions.rotateBy(15, 0.15f)));
        // Each half lasts 2.5 s. The left light slides 40 right while it swings from 30 to -45
        // degrees, then returns, so every 5 s loop ends back at x 65 and 30 degrees.
        leftLight.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(Actions.moveBy(40, 0f, 2.5f), Actions.rotateBy(-75, 2.5f, Interpolation.sine)),
                Actions.parallel(Actions.moveBy(-40, 0f, 2.5f), Actions.rotateBy(75, 2.5f, Interpolation.sine))
        )));
        // Mirror of the left light: it moves 40 left and swings from -30 to 45 degrees, then comes
        // back.
        rightLight.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(Actions.moveBy(-40, 0f, 2.5f), Actions.rotateBy(75, 2.5f, Interpolation.sine)),
                Actions.parallel(Actions.moveBy(40, 0f, 2.5f), Actions.rotateBy(-75, 2.5f, Interpolation.sine))
        )));
    }

    public void setPassiveView() {
        eventState = LocalizationKey.LTE_EVENT_STARTS_IN;
        clearAnimations();

        // Only the frame and timer are shown. The lights and hurricane stay detached, and their
        // actions were already cleared.
        this.addActor(buttonImage);
        this.addActor(timerLabel);

        ActorColorUtils.tintAlternate(this);
    }
}
