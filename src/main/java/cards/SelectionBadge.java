package cards;

import app.ads.NamedColor;

import com.badlogic.gdx.scenes.scene2d.ui.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import m0.f_2;
import p0.a_2;

/**
 * Pointer above an icon. Selection recolours both and adds a check mark with a short pop
 * animation.
 */
public class SelectionBadge  extends TimedBackgroundGroup {
    private boolean selected= false;

    private final e_2 pointer = new  e_2(SpriteFactory.getDrawable("ui-tooltip-pointer"));
    private final e_2 emptyIcon;
    private final e_2 checkIcon;

    private final b_2<e_2> iconCell;
    public SelectionBadge () {
        final n0_2 tint = n0_2.b;
        pointer.f(tint);

        emptyIcon = new  e_2();
        checkIcon = new  e_2(SpriteFactory.getDrawable("ui-check-icon"));
        checkIcon.f(tint);
        // The pop animation scales around this origin.
        checkIcon.setOrigin(1);
        checkIcon.setSize(53, 43);
        checkIcon.setPosition(16, 15);

        q_2 top = new q_2();
        q_2 bottom = new q_2();

        stack(top, bottom).l();

        top.top();
        bottom.bottom();

        top.add(pointer).P(43, 37);
        iconCell = bottom.add(emptyIcon);
    }

    /**
     * Size and colour are reapplied on every call. The check mark is added and animated only when
     * the state changes.
     */
    public void select() {
        iconCell.O(68).C(7);

        emptyIcon.e(SpriteFactory.getDrawable("ui-notification-green-circle"));
        pointer.setColor(NamedColor.PARIS_GREEN.getColor());

        if (selected) return;

        addActor(checkIcon);

        checkIcon.clearActions();
        // Scales up to 1.2 over 0.07 s, then back to 1 over 0.05 s.
        checkIcon.addAction(a_2.G(
                a_2.E(1.2f, 1.2f, 0.07f, f_2.f),
                a_2.E(1, 1, 0.05f, f_2.f)
        ));

        selected = true;
    }

    /**
     * Repeated calls only reset size and colour. The check mark is removed only if it was shown.
     */
    public void deselect() {
        iconCell.O(82).C(0);

        emptyIcon.e(SpriteFactory.getDrawable("ui-white-stroke-circle-82"));
        pointer.setColor(NamedColor.DARK_SLATE_GRAY.getColor());

        if(!selected) return;

        checkIcon.remove();
        selected = false;
    }
}
