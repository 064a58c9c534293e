/*
 * Shows tutorial dialogs: a speech bubble with a tail, usually beside an animated guide character
 * that is placed at the left or right screen edge. showDialog sets text, side, positions and
 * pivot, and adds the actors; show then runs the pop-in animation, using the direction and
 * slideOffset that showDialog stored. showSilently reuses the bubble without the tail, the
 * character or audio. The whole group is untouchable, so it never blocks input below it.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import com.badlogic.gdx.math.Interpolation;

public class TutorialWidget extends Group {

    private SpineActor tutorialGuy;
    /**
     * Starts out different from "tutorial-guy", so the constructor's setGuy call always creates
     * the character.
     */
    private String currentGuy = "";

    private final Table overlay;
    private Table dialogTable;
    private WrappingLabel dialogLabel;
    private Image dialogPart;

    /**
     * Start rotation of the bubble, in degrees (-10 when speaking from the left, 10 otherwise),
     * and the character's horizontal scale sign (1 or -1). Both are set by showDialog and read by
     * show.
     */
    private float slideOffset;
    private float direction;

    public TutorialWidget() {
        this.setTransform(false);
        this.setTouchable(Touchable.disabled);

        overlay = new Table();

        overlay.setPosition(0, 0);
        overlay.setFillParent(true);
        overlay.bottom().left();

        dialogTable = new Table();
        dialogLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // 8 = left
        dialogLabel.setAlignment(8);
        dialogLabel.setWrap(true);

        dialogTable.add(dialogLabel).grow()
                .padBottom(15)
                .padLeft(25).padRight(25)
                .minWidth(680).padTop(0);

        dialogTable.setBackground(SpriteFactory.getDrawable("ui-tutorial-dialog"));

        dialogPart = new Image(SpriteFactory.getDrawable("ui-tutorial-dialog-part"));
        // Sized to its preferred size by hand because it sits in the table as a loose actor, not a
        // cell.
        dialogPart.setSize(dialogPart.getPrefWidth(), dialogPart.getPrefHeight());

        // 1 = center
        dialogPart.setOrigin(1);
        dialogTable.addActor(dialogPart);


        setGuy("tutorial-guy");

    }

    private void animateDialogIn() {
        // Three actions run in parallel: a fade, a scale-up, and a rotation sequence.
        dialogTable.addAction(Actions.fadeIn(0.2f));
        dialogTable.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        // Net rotation is -slideOffset, so the bubble ends level: from a start of -10 it turns +20
        // to 10, then -10 to 0. Overshooting first gives a wobble.
        dialogTable.addAction(Actions.sequence(
                Actions.rotateBy(-slideOffset * 2f, 0.15f),
                Actions.rotateBy(slideOffset, 0.07f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // remove set transform
                        dialogTable.setTransform(false);
                    }
                })
        ));
    }

    public void show(boolean animation) {
        dialogTable.clearActions();
        // Transform must be on for scale and rotation to render. The bubble starts invisible, at
        // zero scale, and tilted by slideOffset.
        dialogTable.setTransform(true);
        dialogTable.setScale(0f);
        dialogTable.getColor().a = 0f;
        dialogTable.setRotation(slideOffset);

        if (animation) {
            tutorialGuy.clearActions();
            tutorialGuy.setScale(0f);
            // Scaling to direction keeps the mirroring that showDialog chose. The bubble only
            // starts after the character has popped in, 0.2 s later.
            tutorialGuy.addAction(Actions.sequence(
                    Actions.scaleTo(direction, 1f, 0.2f, Interpolation.swingOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            animateDialogIn();
                        }
                    })
            ));
        } else {
            animateDialogIn();
        }
    }

    public void hide() {

        dialogTable.clearActions();
        dialogTable.setTransform(true);
        dialogTable.setScale(0f);
        dialogTable.getColor().a = 0f;
        dialogTable.setRotation(0f);

        dialogTable.addAction(Actions.fadeIn(0.2f));
        dialogTable.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        dialogTable.addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                // remove set transform
                dialogTable.setTransform(false);
            }
        })));

    }

    public void showDialog(LocalizationKey key, int directionFrom, Object... params) {

        dialogLabel.setTextSource(key, params);

        // Packed first so getWidth is valid for the right-side placement below.
        dialogTable.pack();

        dialogPart.setVisible(true);
        // The tail hangs below the bubble and overlaps its bottom edge by 31.
        dialogPart.setY(-dialogPart.getHeight() + 31);

        overlay.clearChildren();
        overlay.addActor(dialogTable);

        tutorialGuy.setY(0);
        // tutorialGuy was just put at y 0, so the bubble's bottom sits at half the character's
        // height plus 300.
        dialogTable.setY(tutorialGuy.getY() + tutorialGuy.getHeight() / 2f + 300);

        slideOffset = 10;

        // 8 = left
        if (directionFrom == 8) {
            direction = 1f;
            dialogPart.setScaleX(1f);
            tutorialGuy.setX(0);
            dialogTable.setX(tutorialGuy.getX() + tutorialGuy.getWidth() - 250);
            dialogPart.setX(50);
            dialogTable.setOrigin(dialogPart.getX(), dialogPart.getY());
            slideOffset = -10;
        } else {
            direction = -1f;
            dialogPart.setScaleX(-1f);
            // Right: the character is against the right edge and the tail is mirrored. With a
            // bubble 800 wide and a tail 60 wide, the tail goes at x 690 and the pivot at 750, its
            // right edge.
            tutorialGuy.setX(getWidth() - tutorialGuy.getWidth());
            dialogTable.setX(tutorialGuy.getX() - dialogTable.getWidth() + 350);
            dialogPart.setX(dialogTable.getWidth() - dialogPart.getWidth() - 50);
            dialogTable.setOrigin(dialogPart.getX() + dialogPart.getWidth(), dialogPart.getY());
            slideOffset = 10;
        }

        tutorialGuy.setScale(direction, 1f);
        tutorialGuy.resetPose();

        // Adding the overlay last draws the bubble above the character. Re-adding an existing
        // child only moves it.
        this.addActor(tutorialGuy);
        this.addActor(overlay);

        tutorialGuy.setSkin("talking");
        tutorialGuy.setAnimation("idle");

        GameApp.getServices().getAudio().postGlobalEvent(2519888462L);
    }

    public void showSilently(LocalizationKey key, Object... params) {

        dialogLabel.setTextSource(key, params);

        dialogTable.pack();

        // Hides the tail, adds only the overlay and plays no sound. The bubble keeps its last
        // position, scale and alpha.
        dialogPart.setVisible(false);

        overlay.clearChildren();
        overlay.addActor(dialogTable);

        this.addActor(overlay);
    }

    public void setGuy(String id) {
        // Rebuilds the character only when the id changes. The old actor is detached, and the new
        // one is not attached until showDialog runs.
        if (!currentGuy.equals(id)) {
            currentGuy = id;
            if (tutorialGuy != null) {
                tutorialGuy.remove();
            }
            tutorialGuy = new SpineActor(id);
        }
    }

    public Table getDialog() {
        return dialogTable;
    }

    public void showUnlessSeen(LocalizationKey dialogKey, boolean isSeen, int direction, Object... params) {
        if (!isSeen) {
            // direction is passed on as directionFrom, where 8 means left and any other value
            // means right.
            showDialog(dialogKey, direction, params);
        }
    }

    public void reset() {
        // Removes the character and overlay; the next showDialog or showSilently adds them again.
        this.clearChildren();
    }
}
