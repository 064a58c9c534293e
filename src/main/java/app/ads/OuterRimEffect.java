/*
 * Flashes a rim image around a Group: a pooled Table with the rim drawable is laid over the group,
 * faded in and out, then given back to the pool.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dralevia.robotopia.utils.SpriteFactory;

public class OuterRimEffect {
    public static void play(final Group parent) {
        final Table image = Pools.obtain(Table.class);
        // A Table from the pool may still hold children or actions from earlier use.
        image.clear();
        image.setBackground(SpriteFactory.getDrawable("ui-outer-rim-48"));
        // The rim reaches 22 units past each edge: a 100x60 parent gets a 144x104 rim placed at
        // (-22, -22).
        image.setSize(parent.getWidth() + 44f, parent.getHeight() + 44f);
        image.setPosition(-22f, -22f);

        parent.addActor(image);

        // Starts at zero alpha so fadeIn ramps up over 0.1s; fadeOut then takes 0.25s.
        image.getColor().a = 0f;

        image.addAction(Actions.sequence(
            Actions.fadeIn(0.1f),
            Actions.fadeOut(0.25f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    Pools.free(image);
                    image.remove();
                    image.clear();
                }
            })
        ));
    }

}
