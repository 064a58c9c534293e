/*
 * Green button whose layout is built once in the constructor: a row with a 60-pixel video icon
 * beside the bold white title, and below it the smaller bone-coloured caption. Its only behaviour
 * is a click listener that runs the action set through setClickAction, so callers can create the
 * button first and attach or replace the action later.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * Button of a reward that the player gets without watching a video: a title beside the video
 * reward icon, with a caption below. A tap runs the click action.
 */
public class FreeVideoButton extends AnimatedButton<FreeVideoButton> {

    /**
     * Null until setClickAction is called; taps before that do nothing.
     */
    private Runnable clickAction;

    public FreeVideoButton(LocalizationKey titleKey, LocalizationKey captionKey) {
        setBackground(SpriteFactory.getDrawable("ui-main-green-button"));

        WrappingLabel titleLabel = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(Align.center);
        WrappingLabel captionLabel = LabelFactory.createFull(captionKey, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        captionLabel.setAlignment(Align.center);

        Table titleRow = new Table();
        titleRow.add(new Image(SpriteFactory.getDrawable("ui-video-reward"), Scaling.fit)).size(60).padRight(15);
        titleRow.add(titleLabel);

        // row() ends the title row so the caption goes below it; both grow to the button's width.
        add(titleRow).growX().row();
        justAdd(captionLabel).growX().padBottom(10);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The superclass call keeps ClickListener's own click handling before the action
                // runs.
                super.clicked(event, x, y);
                // Read at click time, so the action set last is the one that runs, and a null
                // action turns the tap into a no-op.
                if (clickAction != null) {
                    clickAction.run();
                }
            }
        });
    }

    public void setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
    }
}
