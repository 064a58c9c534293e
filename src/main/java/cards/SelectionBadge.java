/*
 * Draws the marker under a card: a pointer at the top and a circle at the bottom, stacked over one
 * another. When selected, the circle becomes a green filled circle with a popping check mark. The
 * selected flag keeps the check icon from being added or animated twice, while the circle size,
 * drawable and pointer colour are reapplied on every call. The circle has no drawable until select
 * or deselect is first called.
 */
package cards;

import app.ads.NamedColor;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SelectionBadge  extends TimedBackgroundGroup {
    private boolean selected= false;

    private final Image pointer = new  Image(SpriteFactory.getDrawable("ui-tooltip-pointer"));
    private final Image emptyIcon;
    private final Image checkIcon;

    private final Cell<Image> iconCell;
    public SelectionBadge () {
        final Scaling tint = Scaling.fit;
        pointer.setScaling(tint);

        emptyIcon = new  Image();
        checkIcon = new  Image(SpriteFactory.getDrawable("ui-check-icon"));
        checkIcon.setScaling(tint);
        // Origin 1 is centre, so the scale pop below grows from the icon's middle.
        checkIcon.setOrigin(1);
        checkIcon.setSize(53, 43);
        // Positioned by hand, because the icon is added with addActor and not through a table
        // cell.
        checkIcon.setPosition(16, 15);

        Table top = new Table();
        Table bottom = new Table();

        stack(top, bottom).grow();

        top.top();
        bottom.bottom();

        top.add(pointer).size(43, 37);
        iconCell = bottom.add(emptyIcon);
    }

    public void select() {
        iconCell.size(68).padBottom(7);

        emptyIcon.setDrawable(SpriteFactory.getDrawable("ui-notification-green-circle"));
        pointer.setColor(NamedColor.PARIS_GREEN.getColor());

        if (selected) return;

        addActor(checkIcon);

        // Clearing first restarts the pop: up to 1.2 times in 0.07 s, then back to 1 in 0.05 s.
        checkIcon.clearActions();
        checkIcon.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.07f, Interpolation.pow2),
                Actions.scaleTo(1, 1, 0.05f, Interpolation.pow2)
        ));

        selected = true;
    }

    public void deselect() {
        iconCell.size(82).padBottom(0);

        emptyIcon.setDrawable(SpriteFactory.getDrawable("ui-white-stroke-circle-82"));
        pointer.setColor(NamedColor.DARK_SLATE_GRAY.getColor());

        if(!selected) return;

        checkIcon.remove();
        selected = false;
    }
}
