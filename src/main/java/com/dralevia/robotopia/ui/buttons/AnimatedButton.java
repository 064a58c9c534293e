/*
 * Base for the game's buttons. It is a touchable group that shrinks to 95% while the first pointer
 * is down and swings back to full size when that pointer is released. A transparent inner table
 * fills the button and holds an expander cell, and negative padding on that cell enlarges the area
 * that accepts touches. enable and disable switch touchability and reapply enabledBackground.
 */
package com.dralevia.robotopia.ui.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class AnimatedButton<T extends AnimatedButton<T>> extends TimedBackgroundGroup {

    private final ClickListener clickAnimationListener;
    private final Cell<Table> clickBoxCell;
    protected Drawable enabledBackground;

    public AnimatedButton () {
        setTouchable(Touchable.enabled);
        clickAnimationListener = new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 animates, so a second finger does not restart the shrink. The
                // superclass result is still returned so that ClickListener keeps tracking the
                // press and receives its touchUp.
                if (pointer == 0) {
                    pushStartAnimation();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer == 0) {
                    pushEndAnimation();
                }
            }
        };
        addListener(clickAnimationListener);

        Table innerStack = new Table();
        addActor(innerStack);
        innerStack.setFillParent(true);
        innerStack.toFront();
        // Tables pass touches only to their children by default, so the inner table and the
        // expander are both made touchable so that the expander itself counts as a hit.
        innerStack.setTouchable(Touchable.enabled);

        Table expander = new Table();
        expander.setTouchable(Touchable.enabled);
        clickBoxCell = innerStack.add(expander).grow();
    }

    private void pushEndAnimation() {
        // Scaling happens around the origin, so the origin is recentred on each release in case
        // the button was resized.
        setOrigin(getWidth() / 2, getHeight() / 2);

        addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Transform is switched off only after the swing back finishes, because a
                        // group draws its scale only while transform is on.
                        setTransform(false);
                    }
                })
        ));
    }

    private void pushStartAnimation() {
        // Transform must be on before the scale action runs, or the shrink would not be drawn.
        setTransform(true);
        addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void disable() {
        setTouchable(Touchable.disabled);
        setBackground(enabledBackground);
    }

    public void enable() {
        setTouchable(Touchable.enabled);
        setBackground(enabledBackground);
    }

    public ClickListener getClickAnimationListener() {
        return clickAnimationListener;
    }

    public void increaseClickBox(int increase) {
        // A negative pad lets the expander reach past the button on all four sides. For example,
        // increaseClickBox(10) widens the touch area by 10 units on each side, and touches there
        // bubble up to the button's listeners.
        clickBoxCell.pad(-increase);
    }
}
