package app.city.view;

import com.dralevia.robotopia.controllers.BunkerFloorController;
import com.dralevia.robotopia.controllers.SecretController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

/**
 * Building actor with a looping idle animation. Its floors are drawn only while it is marked
 * inside.
 */
public class BunkerRenderer extends ControllerActor<SecretController> implements Clickable {

    private EffectPlayer animation;

    private enum SecretLocation {
        OUTSIDE, INSIDE
    }

    /**
     * Starts null, so floors are not drawn until setInside. setOutside stops them again.
     */
    private SecretLocation location;

    public BunkerRenderer (SecretController controller) {
        super(controller);
        animation = new EffectPlayer("human-secret");

        animation.startAnimation("idle", true, 0);

        animation.addListener(new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 event, v0.i_2 entry) {
                super.c(event, entry);
            }

            @Override
            public void d(v0.b_2.g_2 event) {
                super.d(event);
            }
        });


        setWidth(animation.boundsSize.d);
        setHeight(animation.boundsSize.e);


        // Clickable in two modes, so getBounds returns a different box for each.
        GameApp.getServices().getClickableManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getClickableManager().registerClickable(this, NavigationManager.LocationMode.HUMAN_SECRET);
    }

    private void renderFloors (x.b_2 batch) {
        for (BunkerFloorController floor : controller.getFloors()) {
            floor.getRenderer().render(batch);
        }
    }

    private void renderAnimation (x.b_2 batch) {
        animation.baseOffset.d = getX();
        animation.baseOffset.e = getY();

        animation.tick(o.i_2.b.d());
        animation.draw(batch, 1f);
    }

    @Override
    public m0.m_2 getBounds() {
        if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new m0.m_2(getX(), getY() - 100, getWidth2(), getHeight2() + 100f);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
            return new m0.m_2(getX(), getY(), getWidth2(), getHeight2());
        }
        return new m0.m_2(0, 0, 0, 0);
    }

    @Override
    public void render(x.b_2 batch) {
        // Base first, then the animation, then the floors on top.
        super.render(batch);

        renderAnimation(batch);

        if(location == SecretLocation.INSIDE) {
            renderFloors(batch);
        }
    }

    @Override
    public void onClick(float screenX, float screenY) {
        this.controller.clicked();
    }

    @Override
    public boolean onTouch(float screenX, float screenY, boolean touched) {
        return ClickableHelper.handleClick(this, screenX, screenY, touched);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void setInside() {
        location = SecretLocation.INSIDE;
    }

    public void setOutside() {
        location = SecretLocation.OUTSIDE;
    }
}
