/*
 * Builds a clickable button that shows a centred, wrapping bold label on a yellow background and
 * runs a Runnable supplied by the caller when it is clicked. The press-and-release scale animation
 * comes from AnimatedButton, and the click listener added here is separate from that animation
 * listener.
 */
package com.dralevia.robotopia.ui.buttons;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ActionButton extends AnimatedButton<ActionButton> {

    private final WrappingLabel label;
    private Runnable action;

    public ActionButton (LocalizationKey messageToPut, Object... formattingArgs) {
        label = LabelFactory.createFull(
                messageToPut,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.DARK_SLATE_GRAY,
                formattingArgs
        );
        label.setWrap(true);
        label.setAlignment(Align.center);

        Drawable yellowButtonBackground = SpriteFactory.getDrawable("ui-main-yellow-button");
        setBackground(yellowButtonBackground);

        add(label).growX().padBottom(10);

        // ClickListener reports clicked only after a press and a release over the button, so the
        // action runs once per completed click. setAction must have been called before the first
        // click, because the action is run with no null check.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                action.run();
            }
        });
    }

    public void setAction(Runnable action) {
        this.action = action;
    }
}
