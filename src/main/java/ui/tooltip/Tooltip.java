/*
 * Base class for popup tooltips: a background group with a small pointer image, placed beside an
 * anchor actor and handed to the tooltip manager. showAt packs the layout and takes the actor's
 * top centre in stage coordinates. It picks a side from screen-edge checks and lets subclasses
 * replace that side, then positions the box and places and rotates the pointer. Subclasses shift
 * placement through the offset fields and keep a tooltip open by setting pinned.
 */
package ui.tooltip;

import app.ads.NamedColor;
import app.ads.Opacity;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.math.Vector2;

public class Tooltip extends TimedBackgroundGroup {

    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    private Direction direction;

    protected boolean pinned = false;

    /**
     * A copy of Zero, so the set() calls in showAt never change the shared constant, and one
     * vector is reused for every show.
     */
    private final Vector2 tmpVector = Vector2.Zero.cpy();

    protected float offsetX = 0;
    protected float offsetY = 0;
    /**
     * These offsets move the pointer relative to the tooltip and are added after the direction
     * layout.
     */
    protected float pointerOffsetX = 0f, pointerOffsetY = 0f;
    private final Image pointer;

    public Tooltip() {
        pointer = new Image(SpriteFactory.getDrawable("ui-tooltip-pointer"));
        pointer.setSize(43, 37);
        pointer.setScaling(Scaling.fit);

        pointer.setOrigin(Align.center);
        addActor(pointer);
    }

    /**
     * The checks run in order and the first match wins. Near the left edge (box half-width
     * reaching past 159) gives LEFT, with the box right of the actor. Overflowing the right edge
     * gives RIGHT, overflowing the top gives UP (box below), and anything else gives DOWN (box
     * above). Example: anchor x 200 and width 300 give 200 − 150 = 50, which is below 159, so the
     * side is LEFT.
     */
    protected void chooseDirection (float parentX, float parentY) {

        float prefWidth = getPrefWidth();
        float prefHeight = getPrefHeight();

        if(parentX - prefWidth / 2f < 159f) {
            setDirection(Direction.LEFT);
            return;
        }
        if (parentX + prefWidth > GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldWidth()) {
            setDirection(Direction.RIGHT);
            return;
        }
        if (parentY + prefHeight > GameApp.getServices().getGameScreen().getUiStage().getViewport().getWorldHeight()) {
            setDirection(Direction.UP);
            return;
        }

        setDirection(Direction.DOWN);


    }

    public void showAt (Actor actor) {
        // Packing first makes the preferred sizes below reflect the current text and content.
        pack();

        float prefWidth = getPrefWidth();
        float prefHeight = getPrefHeight();

        float x = 0, y = 0;
        float pointX = 0, pointY = 0;

        // The anchor point is the actor's top centre, converted to stage coordinates.
        actor.localToStageCoordinates(tmpVector.set(actor.getWidth() / 2, actor.getHeight()));

        chooseDirection(tmpVector.x, tmpVector.y);

        // Runs after chooseDirection, so a subclass override always replaces the computed side.
        applyPreferredDirection();

        x = tmpVector.x;
        y = tmpVector.y;

        switch (direction) {
            case UP:
                x = tmpVector.x - prefWidth / 2f;
                // Drops from the actor's top by the actor height, the box height and the pointer
                // height, so the box sits below the actor with the pointer on its top edge.
                y = tmpVector.y - ((actor.getHeight() + prefHeight) + pointer.getHeight());

                pointer.setRotation(0);
                pointY = prefHeight;
                pointX = prefWidth / 2f - pointer.getWidth() / 2f;

                break;
            case DOWN:
                x = tmpVector.x - prefWidth / 2f;
                y = tmpVector.y + pointer.getHeight();
                pointer.setRotation(180);

                pointY = -pointer.getHeight();
                pointX = prefWidth / 2f - pointer.getWidth() / 2f;
                break;
            case LEFT:
                x = tmpVector.x + (actor.getWidth() / 2f) + pointer.getWidth();
                // Centres the box vertically on the actor's middle: the top y minus half of the
                // actor height plus the box height.
                y = tmpVector.y - ((actor.getHeight() + prefHeight) / 2f);

                // The 5-pixel overlap tucks the pointer slightly under the box's left edge; RIGHT
                // mirrors this with prefWidth − 5.
                pointX = -pointer.getWidth() + 5f;
                pointY = prefHeight / 2f - pointer.getHeight() / 2f;

                pointer.setRotation(90);
                break;
            case RIGHT:
                x = tmpVector.x - (actor.getWidth() / 2f + prefWidth) - pointer.getWidth();
                y = tmpVector.y - ((actor.getHeight() + prefHeight) / 2f);

                pointX = prefWidth - 5f;
                pointY = prefHeight / 2f - pointer.getHeight() / 2f;
                pointer.setRotation(270);
                break;
        }

        // The offsets are applied after the directional layout, so they shift the final position
        // on every side in the same way.
        setPosition(x + offsetX, y + offsetY);
        pointer.setPosition(pointX + pointerOffsetX, pointY + pointerOffsetY);

        GameApp.getServices().getTooltipManager().showTooltip(this);

        // Posts a fixed audio event each time a tooltip is shown.
        GameApp.getServices().getAudio().postGlobalEvent(2241433722L);
    }

    public void hide() {
        // A pinned tooltip ignores hide; subclasses clear pinned before hiding.
        if(pinned) return;
        GameApp.getServices().getTooltipManager().hideTooltip(this);
    }

    /**
     * Empty by default, so the edge-based choice stands; subclasses override it to force one side.
     */
    protected void applyPreferredDirection() {
    }

    protected void setDirection(Direction direction) {
        this.direction = direction;
    }


    protected void setPointerColor(NamedColor color) {
        pointer.setDrawable(SpriteFactory.getDrawableWithTint("ui-tooltip-pointer", color));
    }

    protected void setPointerColorAlpha(NamedColor color, Opacity alpha) {
        pointer.setDrawable(SpriteFactory.getDrawableWithAlphaAndTint("ui-tooltip-pointer", alpha, color));
    }

}
