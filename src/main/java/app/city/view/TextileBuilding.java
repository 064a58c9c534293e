package app.city.view;

import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class TextileBuilding extends AnimatedBuildingActor {

    public TextileBuilding(MineAreaController controller) {
        // Fixed 550 by 450 size is passed to the base class rather than taken from the effect
        // bounds.
        super(controller, 550, 450);
        animation = new EffectPlayer("textile-building");
        animation.startAnimation("game-textile-building-idle", true, 0);

        animation.addListener(new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 trackEntry, v0.i_2 event) {
                super.c(trackEntry, event);
            }

            @Override
            public void d(v0.b_2.g_2 trackEntry) {
                super.d(trackEntry);
            }
        });
    }

    @Override
    public void renderBuilding(x.b_2 canvas) {
        // The anchor is the actor's horizontal centre and sits 5 units below its y.
        animation.baseOffset.d = getX() + getWidth2() / 2f;
        animation.baseOffset.e = getY() - 5;

        animation.tick(o.i_2.b.d());
        animation.draw(canvas, 1f);
    }

}
