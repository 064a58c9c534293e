package app.ads;

import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.Pools;

import p0.a_2;
import com.dralevia.robotopia.utils.SpriteFactory;

public class OuterRimEffect {
    /**
     * The rim is 44 larger than parent and offset by -22, leaving a 22 margin on each side. The
     * image comes from a pool, and the closing runnable returns it and detaches it from parent.
     */
    public static void play(final e_2 parent) {
        final q_2 image = Pools.obtain(q_2.class);
        // A pooled instance may still carry actions or children from an earlier use.
        image.clear();
        image.setBackground(SpriteFactory.getDrawable("ui-outer-rim-48"));
        image.setSize(parent.getWidth() + 44f, parent.getHeight() + 44f);
        image.setPosition(-22f, -22f);

        parent.addActor(image);

        image.getColor().d = 0f;

        image.addAction(a_2.H(
            a_2.g(0.1f),
            a_2.i(0.25f),
            a_2.A(new Runnable() {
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
