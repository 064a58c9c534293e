/*
 * Two full-width black panels, each half the group's height, start just outside the top and bottom
 * edges and move with pow3Out move actions. show brings each panel in until it covers a sixth of
 * the height at its edge. dismiss moves them until they meet in the middle and together cover the
 * whole group, then runs the callback. The bottom panel carries a wrapping white label.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Two black panels that slide in from the top and bottom edges; the bottom one holds a label.
 */
public class SlidingPanel extends Group {

    private Table topPanel;
    private Table bottomPanel;

    private WrappingLabel label;

    public SlidingPanel(int x, int y, float width, float height) {
        super();
        // Drawing skips the group transform, and touches go only to children, so the group itself
        // never takes a hit.
        this.setTransform(false);
        this.setTouchable(Touchable.childrenOnly);

        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);

        this.topPanel = new Table();
        this.topPanel.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        this.topPanel.setWidth(width);
        // Each panel is half the group height, so the two meet exactly when dismiss moves them to
        // getHeight() / 2 and 0.
        this.topPanel.setHeight(getHeight() / 2);
        this.addActor(topPanel);

        this.bottomPanel = new Table();
        this.bottomPanel.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        this.bottomPanel.setWidth(width);
        this.bottomPanel.setHeight(getHeight() / 2);
        this.bottomPanel.top();

        this.addActor(bottomPanel);


        this.label = LabelFactory.create(LabelFactory.FontSize.SIZE_60, Palette.WHITE);
        label.setWrap(true);
        label.setAlignment(1);

        // The label is limited to half the panel width, with 30 units of padding above and 20
        // below. bottomPanel.top() keeps it at the panel's top edge, which is the part that comes
        // into view.
        bottomPanel.add(label).growX().width(getWidth() / 2).pad(30, 0, 20, 0);

        // both panels start outside the visible area
        this.topPanel.setY(getHeight());

        Actor bottom = this.bottomPanel;
        // For a height of 600 the panels are 300 high; top starts at y 600 and bottom at y -300,
        // both fully outside.
        bottom.setY(-1 * bottom.getHeight());
    }

    /**
     * Slides both panels back out and runs the callback once the bottom panel is gone.
     */
    public void dismiss(Runnable then) {
        Actor top = this.topPanel;
        // For a height of 600, top moves to 300 and bottom to 0, so together they cover the whole
        // group. Both moves take one second, and then runs when the bottom move ends.
        float topY = getHeight() / 2;
        Interpolation.PowOut interpolation = Interpolation.pow3Out;
        top.addAction(Actions.sequence(Actions.moveTo(0, topY, 1, interpolation)));
        this.bottomPanel.addAction(Actions.sequence(Actions.moveTo(0, 0, 1, interpolation), Actions.run(new Runnable() {
            @Override
            public void run() {
                then.run();
            }
        })));
    }

    /**
     * Slides both panels in so that each covers a sixth of the height.
     */
    public void show() {
        Actor top = this.topPanel;
        // For a height of 600, top goes to 500 and bottom to -200, so 100 units of each panel show
        // after the 1.5-second move.
        float topY = getHeight() - getHeight() / 6;
        Interpolation.PowOut interpolation = Interpolation.pow3Out;
        top.addAction(Actions.sequence(Actions.moveTo(0, topY, 1.5f, interpolation)));
        Actor bottom = this.bottomPanel;
        bottom.addAction(Actions.sequence(Actions.moveTo(0, -bottom.getHeight() + getHeight() / 6, 1.5f, interpolation)));
    }
}
