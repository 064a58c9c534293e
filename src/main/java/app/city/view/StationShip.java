package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.utils.EffectPlayer;

public class StationShip extends ControllerActor<StationLineController> implements Clickable {

    private final String lineSource;
    private EffectPlayer animation;
    private final v0.b_2.c_2 clickListener;

    public StationShip(StationLineController line, int index) {
        super(line);
        // Looked up once, by the index passed in.
        lineSource = GameApp.getServices().getConfig().getBuildingsData().getStationLineRenderingSource(index);
        animation = new EffectPlayer("station");

        // Ship on track 0 and portal on track 2, both looping; track 1 is not used here.
        animation.startOnTrack("ship-left", true, 0);
        animation.startAnimation("portal", true, 2);

        setWidth(animation.boundsSize.d);
        setHeight(animation.boundsSize.e);

        clickListener = new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 trackEntry, v0.i_2 event) {
                super.c(trackEntry, event);
            }

            @Override
            public void d(v0.b_2.g_2 trackEntry) {
                super.d(trackEntry);
            }
        };

        animation.addListener(clickListener);
    }

    @Override
    public void render(x.b_2 canvas) {
        // The base class draws before the ship.
        super.render(canvas);

        animation.baseOffset.d = getX();
        animation.baseOffset.e = getY();

        animation.tick(o.i_2.b.d());
        animation.draw(canvas, 1f);

        float camX = GameApp.getServices().getCityView().getCameraTarget().a.d;
        float camY = animation.baseOffset.e + animation.boundsSize.e / 2f;
    }

    public void playLoadAnimation() {
        // Plays ship-leave once, then ship-left loops on the same track 0.
        animation.startAnimation("ship-leave", false, 0);
        animation.startOnTrack("ship-left", true, 0);
    }

    public void playClaimAnimation() {
        // The arrival plays once, then its idle loops, both on track 0.
        animation.startAnimation("ship-arrival-claim", false, 0);
        animation.startOnTrack("ship-arrival-claim-idle", true, 0);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public m0.m_2 getBounds() {
        // The hit box matches the actor's own bounds in every location mode.
        return new m0.m_2(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float x, float y, boolean contains) {
        return ClickableHelper.handleClick(this, x, y, contains);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void playLoadAnimationAgain() {
        // Loops ship-load on track 0.
        animation.startAnimation("ship-load", true, 0);
    }

    public void playLeaveAnimation() {
        animation.startAnimation("ship-load", true, 0);
    }

    public void playLeftIdle() {
        animation.startOnTrack("ship-left", true, 0);
    }
}
