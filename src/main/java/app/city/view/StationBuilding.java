package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.StationBuildingController;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

public class StationBuilding extends ControllerActor<StationBuildingController> implements Clickable {

    /**
     * Starts null, which counts as not INSIDE, so station lines stay hidden until enterInside
     * runs.
     */
    private ViewMode viewMode;

    private enum ViewMode {
        OUTSIDE, INSIDE
    }

    private EffectPlayer animation;
    private final v0.b_2.c_2 clickListener;

    public StationBuilding(StationBuildingController controller) {
        super(controller);
        animation = new EffectPlayer("station-building");

        animation.startAnimation("building-idle", true, 0);

        clickListener = new v0.b_2.c_2() {
            @Override
            public void a(v0.b_2.g_2 trackEntry) {
                super.a(trackEntry);
            }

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

        setWidth(animation.boundsSize.d);
        setHeight(animation.boundsSize.e);

        // Registered for two location modes; getBounds returns a different hit box for each of
        // them.
        GameApp.getServices().getInput().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInput().registerClickable(this, NavigationManager.LocationMode.STATION_BUILDING);
    }

    private void renderStationLines(x.b_2 canvas) {
        for (StationLineController stationLineController : controller.getStationLines()) {
            stationLineController.getRenderer().render(canvas);
        }
    }

    private void renderBody(x.b_2 canvas) {

        animation.baseOffset.d = getX();
        animation.baseOffset.e = getY();

        animation.tick(o.i_2.b.d());
        animation.draw(canvas, 1f);
    }

    @Override
    public m0.m_2 getBounds() {
        NavigationManager.LocationMode locationMode = GameApp.getServices().getNavigation().getLocationMode();
        if (locationMode == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the hit box reaches 500 units below the building while its top edge stays
            // put: y 1000 with height 300 gives a box from 500 to 1300.
            return new m0.m_2(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (locationMode == NavigationManager.LocationMode.STATION_BUILDING) {
            return new m0.m_2(getX(), getY(), getWidth2(), getHeight2());
        }
        // Any other location mode gets an empty box at the origin.
        return new m0.m_2(0, 0, 0, 0);
    }

    @Override
    public void render(x.b_2 canvas) {
        // Draw order is base class, then the body, then the station lines on top while inside.
        super.render(canvas);

        renderBody(canvas);
        if (viewMode == ViewMode.INSIDE) {
            renderStationLines(canvas);
        }
    }

    public void showConstructed() {
        // All three calls use track 0; keep the looping idle as the last one.
        animation.startAnimation("building-unconstructed", false, 0);
        animation.startOnTrack("building-assemble", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    /**
     * Only the one-shot unconstructed animation is set here, with no looping follow-up.
     */
    public void showUnconstructed() {
        animation.startAnimation("building-unconstructed", false, 0);
    }

    @Override
    public void onClick(float x, float y) {
        this.controller.clicked();
    }

    @Override
    public boolean onTouch(float x, float y, boolean contains) {
        return ClickableHelper.handleClick(this, x, y, contains);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void enterInside() {
        viewMode = ViewMode.INSIDE;
    }


    public void exitInside() {
        viewMode = ViewMode.OUTSIDE;
    }
}
