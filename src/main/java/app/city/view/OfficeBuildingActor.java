/*
 * Office building view. One effect player on track 0 shows the building unconstructed, assembling
 * or idle, and while the location is inside, the controller's labs are drawn over it. The actor is
 * clickable outside and inside the office, with a taller hit area outside, and clicks go to the
 * controller. Its sound is registered at construction and moved to the building's draw position
 * every frame. moveInside and moveOutside set the location that render reads.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.OfficeBuildingController;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class OfficeBuildingActor extends ControllerActor<OfficeBuildingController> implements Clickable {

    private OfficeLocation location;
    protected AkGameObject officeSound;

    private EffectPlayer animation;
    private final AnimationState.AnimationStateAdapter animationListener;


    public OfficeBuildingActor(OfficeBuildingController controller) {
        super(controller);

        officeSound = new AkGameObject("office");
        GameApp.getServices().getAudio().registerAKGameObject(officeSound);

        animation = new EffectPlayer("office-building");

        // The starting animation follows the controller's repair mode: unconstructed while in
        // repair mode, idle otherwise.
        if(controller.isInRepairMode()) {
            animation.startAnimation("building-unconstructed", true, 0);
        } else {
            animation.startAnimation("building-idle", true, 0);
        }
        // Every callback only passes on to the adapter; the listener is kept in a final field and
        // attached once.
        animationListener = new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {
                super.start(entry);
            }
        };
        animation.addListener(animationListener);
        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);


        // Starts outside, so labs are not drawn until moveInside is called.
        location = OfficeLocation.OUTSIDE;

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OFFICE_BUILDING);

    }

    private void renderLabs(Batch canvas) {
        // Each lab draws through its own renderer after the building, so labs appear on top of it.
        for(OfficeLabBuildingController controller : controller.getOfficeLabs()) {
            controller.getRenderer().render(canvas);
        }
    }

    private void renderAnimation(Batch canvas) {
        animation.baseOffset.x = getX();
        animation.baseOffset.y = getY();

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(canvas, 1f);
    }

    @Override
    public Rectangle getBounds() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the hit area extends 500 pixels below the building: an actor at y 1000 with
            // height 300 covers y 500 to 1300. Inside the office it matches the actor, and in
            // other modes it is zero-sized at the origin.
            return new Rectangle(getX() , getY() - 500 ,getWidth2(), getHeight2() + 500);
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        return new Rectangle(0 ,0,0, 0);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);
        renderAnimation(canvas);
        if(location == OfficeLocation.INSIDE) {
            renderLabs(canvas);
        }

        // The sound follows the building's anchor every frame, whether or not labs are drawn.
        GameApp.getServices().getAudio().setPosition(officeSound, animation.baseOffset.x, animation.baseOffset.y, 0);
    }

    /**
     * Plays the one-shot assembly followed by the looping idle, both on track 0, and posts the
     * assembly audio event once per call.
     */
    public void assemble() {
        animation.startAnimation("building-assemble", false, 0);
        animation.startOnTrack("building-idle", true, 0);
        GameApp.getServices().getAudio().postEvent(officeSound, 3671231885L);
    }

    /**
     * Puts the looping unconstructed animation back on track 0.
     */
    public void showUnconstructed() {
        animation.startAnimation("building-unconstructed", true, 0);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }


    @Override
    public boolean onTouch(float x, float y, boolean isKeyEvent) {
        return ClickableHelper.handleClick(this, x, y, isKeyEvent);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public void moveInside() {
        location = OfficeLocation.INSIDE;
    }

    public void moveOutside() {
        location = OfficeLocation.OUTSIDE;

    }

    private enum OfficeLocation {
        OUTSIDE, INSIDE
    }

}
