/*
 * Draws the main base building with a portal animation beside it and, while the actor is in its
 * inside state, the controller's inner buildings stacked below it. Two effect players run side by
 * side. The portal player adds one robot to the controller's population each time its helmet event
 * fires. The main-building player repeats a shine and shows the coin state on track 2. The actor
 * is clickable in both the outside and base-building location modes, and its hit rectangle changes
 * with the current mode. enterInside and exitInside flip the state that render checks each frame.
 */
package app.city.view;

import app.telronor.TelroNor;
import app.platform.GameApp;
import buildings.BaseBuilding;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.BaseBuildingController;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class BaseBuildingActor extends ControllerActor<BaseBuildingController> implements Clickable {

    /**
     * Decides whether render also draws the inner buildings; it starts OUTSIDE, so they stay
     * hidden until enterInside is called.
     */
    private BaseBuildingState state = BaseBuildingState.OUTSIDE;

    /**
     * Vertical lift of the main building in pixels. playRestoreEffect sets it to 100 and
     * renderMainBuilding brings it back to zero.
     */
    private float shakeOffset = 0;
    private boolean mainBuildingVisible = true;
    /**
     * Guard for activateCoin and deactivateCoin, so repeated calls do not restart the coin
     * animations.
     */
    private boolean coinActive = false;

    // sound
    private final AkGameObject sound = new AkGameObject("base building");

    private EffectPlayer portalAnimation;
    private EffectPlayer mainBuildingAnimation;

    public BaseBuildingActor(BaseBuildingController controller) {
        super(controller);

        // The sound object is registered before any listener or render call posts events to it or
        // moves it.
        GameApp.getServices().getAudio().registerAKGameObject(sound);

        portalAnimation = new EffectPlayer("portal");
        portalAnimation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // Each helmet-put-start event adds exactly one to the controller's population, so
                // every play of the animation that carries it counts one robot.
                if(event.getData().getName().equals("helmet-put-start")) {
                    GameApp.getServices().getAudio().postEvent(sound, 445583541L);
                    controller.addPopulation(1);
                } else if(event.getData().getName().equals("portal-light-up")) {
                    GameApp.getServices().getAudio().postEvent(sound, 2614975068L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // When the one-shot robot-intro on track 2 ends, the looping robot-idle takes over
                // that track.
                if(entry.getAnimation().getName().equals("robot-intro")) {
                    portalAnimation.startAnimation("robot-idle", true, 2);
                }
            }
        });
        // Track layout for this player: 0 is the portal, 1 the rail, 2 the robot, and 3 the intro
        // and loop sequences started by the playIntro methods and playLoop.
        portalAnimation.startAnimation("portal", true, 0);
        portalAnimation.startAnimation("rail", true, 1);
        portalAnimation.startAnimation("robot-intro", false, 2);


        mainBuildingAnimation = new EffectPlayer("main-building");
        // Shine is one-shot on track 1, while track 2 holds the coin state, which starts inactive
        // to match coinActive being false.
        mainBuildingAnimation.startAnimation("shine", false, 1);
        mainBuildingAnimation.startAnimation("coin-inactive", true, 2);
        mainBuildingAnimation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Re-arms the shine 5 seconds after each finish, so it plays once per its own
                // length plus 5 seconds.
                if(entry.getAnimation().getName().equals("shine")) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            mainBuildingAnimation.startAnimation("shine", false, 1);
                        }
                    }, 5f);
                }
            }
        });
        // The actor is twice as wide as the main building, leaving room for the portal drawn to
        // its right; a 600-wide building gives a 1200-wide actor.
        setWidth(mainBuildingAnimation.boundsSize.x * 2f);
        setHeight(mainBuildingAnimation.boundsSize.y);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
    }

    private void renderInnerBuildings(Batch canvas) {
        // Each inner building draws through its own renderer; its position comes from
        // layoutInnerBuildings, not from this loop.
        for(BaseController controller : controller.getInnerBuildingsList()) {
            controller.getRenderer().render(canvas);
        }
    }

    private void renderMainBuilding(Batch canvas) {

        // Places the portal to the right of the main building: with getX 0, a 600-wide building
        // and a 400-wide portal, the anchor is 0 + 300 + 200 = 500.
        portalAnimation.baseOffset.x = getX() + getMainBuildingWidth() / 2f + portalAnimation.boundsSize.x / 2f;
        portalAnimation.baseOffset.y = getY() - 20f;

        portalAnimation.tick(Gdx.graphics.getDeltaTime());
        portalAnimation.draw(canvas, 1f);

        // let the drop offset decay back to zero
        if(shakeOffset > 0) {
            // Drops at 800 pixels per second, so the 100-pixel lift from playRestoreEffect is gone
            // in 0.125 seconds, about 8 frames at 60 frames per second.
            shakeOffset -= Gdx.graphics.getDeltaTime() * 800f;
        }

        // The last decay step can go below zero, and this clamp keeps the building from sinking
        // under its base.
        if(shakeOffset < 0) {
            shakeOffset = 0;
        }

        if(mainBuildingVisible) {
            mainBuildingAnimation.baseOffset.x = getX();
            mainBuildingAnimation.baseOffset.y = getY() + shakeOffset;

            mainBuildingAnimation.tick(Gdx.graphics.getDeltaTime());
            mainBuildingAnimation.draw(canvas, 1f);
        }



        // Places the sound at the right edge of the main building, using the offset from the last
        // frame in which the building was drawn.
        GameApp.getServices().getAudio().setPosition(sound, mainBuildingAnimation.baseOffset.x + getMainBuildingWidth(), mainBuildingAnimation.baseOffset.y, 0);
    }

    /**
     * Stacks the inner buildings downward from this actor with a 10-pixel gap each: heights 200
     * and 150 give offsets -210 and -370. Every renderer must be a BaseBuilding, or the cast
     * throws.
     */
    public void layoutInnerBuildings() {

        float linearOffset = 0;

        for(BaseController telroNor : controller.getInnerBuildingsList()) {
            linearOffset -= telroNor.getRenderer().getHeight2() + 10f;
            telroNor.getRenderer().setOffsetY(linearOffset);
            ((BaseBuilding)(telroNor.getRenderer())).update();
        }
    }

    /**
     * Pairs the one-shot coin-transition with the looping coin-active, both on track 2.
     */
    public void activateCoin() {
        if(coinActive) return;
        coinActive = true;
        mainBuildingAnimation.startAnimation("coin-transition", false, 2);
        mainBuildingAnimation.startOnTrack("coin-active", true, 2);
    }

    /**
     * Returns track 2 to the looping coin-inactive; no transition plays in this direction.
     */
    public void deactivateCoin() {
        if(!coinActive) return;
        coinActive = false;
        mainBuildingAnimation.startAnimation("coin-inactive", true, 2);
    }

    /**
     * Both intros pair a one-shot animation with a looping follow-up on track 3.
     */
    public void playIntroOne() {
        portalAnimation.startAnimation("intro-1", false, 3);
        portalAnimation.startOnTrack("intro-1-idle", true, 3);
    }

    public void playIntroTwo() {
        portalAnimation.startAnimation("intro-2", false, 3);
        portalAnimation.startOnTrack("loop", true, 3);
    }

    @Override
    public Rectangle getBounds() {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX() , getY() - 500 , getWidth2() - 900, getHeight2() + 500);
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        return new Rectangle(0 ,0,0, 0);
    }

    @Override
    public void render(Batch canvas) {
        super.render(canvas);
        renderMainBuilding(canvas);
        // Inner buildings are drawn after the main building, so they appear over it.
        if(state == BaseBuildingState.INSIDE) {
            renderInnerBuildings(canvas);
        }
    }

    /**
     * Makes this actor the renderer's parent, so the renderer's position is relative to it, then
     * lays out the controller's inner list again. The renderer only gets an offset if that list
     * holds it.
     */
    public void addTelroNor(TelroNor telroNor) {
        telroNor.getRenderer().setParent(this);
        layoutInnerBuildings();
    }

    /**
     * Shows the building and lifts it 100 pixels to start the drop. 0.07 seconds later it spawns
     * the restore effect at the horizontal centre, 50 pixels below the actor, and refreshes the
     * HUD.
     */
    public void playRestoreEffect() {
        mainBuildingVisible = true;
        shakeOffset = 100;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getServices().getEffectsManager().spawnDelayedEffect("vfx-game-building-restore", EffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() - 50f, 5f);
                GameApp.getServices().getEffectsManager().refreshHud();
            }
        }, 0.07f);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }


    @Override
    public boolean onTouch(float x, float y, boolean isKeyEvent) {
        return ClickableHelper.handleClick(this, x, y, isKeyEvent);
    }

    public void enterInside() {
        state = BaseBuildingState.INSIDE;
    }

    public void exitInside() {
        state = BaseBuildingState.OUTSIDE;
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    public float getMainBuildingHeight() {
        return mainBuildingAnimation.boundsSize.y;
    }

    public float getMainBuildingWidth() {
        return mainBuildingAnimation.boundsSize.x;
    }

    public void playLoop() {
        portalAnimation.startAnimation("loop", true, 3);
    }

    public void playIntroZero() {
        portalAnimation.startAnimation("intro-zero", false, 3);
    }


    private enum BaseBuildingState {
        OUTSIDE, INSIDE
    }
}
