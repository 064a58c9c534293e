package app.city.view;

import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class TextileFactory extends UndergroundBuildingActor {

    public TextileFactory(MiningBuildingController controller) {
        super(controller);

        background = new EffectPlayer("textile");
        setWidth(background.boundsSize.d);
        setHeight(background.boundsSize.e);
        // Each of tracks 0, 1 and 2 gets its own delay computed from the segment; in segment 0 all
        // three start at once.
        background.startDelayed("game-textile-machine", true, 0, controller.getSegment() * m0.h_2.q(1f, 2f));
        background.startDelayed("game-textile-mechs", true, 1, controller.getSegment() * m0.h_2.q(1f, 2f));
        background.startDelayed("game-textile-workers", true, 2, controller.getSegment() * m0.h_2.q(1f, 2f));

        animationState = new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 trackEntry, v0.i_2 event) {
                super.c(trackEntry, event);
            }

            @Override
            public void d(v0.b_2.g_2 trackEntry) {
                super.d(trackEntry);
            }
        };

        background.addListener(animationState);

    }

    /**
     * Only the background is drawn here; the base class render is not called.
     */
    @Override
    public void render(x.b_2 canvas) {
        background.baseOffset.d = getX();
        background.baseOffset.e = getY();

        background.tick(o.i_2.b.d());
        background.draw(canvas, 1f);

        updateMachine(o.i_2.b.d());
    }

    private void updateMachine(float delta) {
    }
}
