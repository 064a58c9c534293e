/*
 * Shows a mine area that appears both outside and underground. Once the controller reports the
 * mine as built, each render draws a multi-track Spine animation, keeps the ambience emitter at
 * its anchor, and, in MINING mode only, also draws the shaft renderer. The actor registers as
 * clickable in LTE_OUTSIDE and LTE_UNDERGROUND, and getBounds picks the hit area from the current
 * location mode. The animation tracks split by role: track 0 is the main loop, track 1 the rail or
 * a one-shot tornado, and track 2 the robot state. Mining buildings passed to addBuilding go to
 * the shaft renderer, which draws them.
 */
package kansas.scene;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;

import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;

import app.platform.GameApp;

import com.badlogic.gdx.Gdx;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import com.badlogic.gdx.graphics.g2d.Batch;

public class LteMineAreaActor extends ControllerActor<LTEMineAreaController> implements Clickable {

    /**
     * Starts as BASE through the constructor; only MINING makes render draw the shaft.
     */
    protected MineMode mode;
    protected AkGameObject ambience;
    protected EffectPlayer animation;
    private MineShaftRenderer mineRenderer;

    public LteMineAreaActor(LTEMineAreaController controller) {
        super(controller);
        setWidth(550f);
        setHeight(450f);
        // Mode is a plain field, so it can be set before the animation and the emitter exist.
        setBaseMode();

        ambience = new AkGameObject("mine carousel");
        GameApp.getServices().getAudio().registerAKGameObject(ambience);

        animation = new EffectPlayer("lte-mine-building");
        // This loop on track 0 lasts until playUpgroundIdle replaces it with the animation named
        // in the mine's config.
        animation.startAnimation("game-lte-mine-building-tornado", true, 0);
        animation.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                // Only the drop event posts a sound, and it plays on this mine's own emitter.
                if (event.getData().getName().equals("drop")) {
                    GameApp.getServices().getAudio().postEvent(ambience, 2039790920L);
                }
            }
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        });

        // Created after the size is set, so the renderer receives the sizes returned by getWidth2
        // and getHeight2; it is parented to this actor.
        mineRenderer = new MineShaftRenderer(controller, getWidth2(), getHeight2());
        mineRenderer.setParent(this);

        // Two registrations let the same actor be clicked in both locations; getBounds returns a
        // different area for each.
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_UNDERGROUND);
    }

    public void playUpgroundIdle() {
        animation.startAnimation(controller.getMineConfigData().getUpgroundAnimation(), true, 0);
        // Sets all three tracks at once: the config's loop, the rail on track 1 and the robot-off
        // state on track 2.
        animation.startAnimation("game-lte-mine-building-rail", true, 1);
        animation.startAnimation("game-lte-mine-building-robot-off", true, 2);
    }

    public void playTransactionEnd() {
        // The one-shot clip plays on track 2, followed by startOnTrack with the robot-off loop on
        // the same track.
        animation.startAnimation("game-lte-mine-building-transaction-back", false, 2);
        animation.startOnTrack("game-lte-mine-building-robot-off", true, 2);
    }

    @Override
    public Rectangle getBounds() {

        // Outside, the hit area reaches 500 below the actor: with y = 100 and a height of 450, it
        // spans −400 to 550.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f);
        }

        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }

        // Any other location gives a zero-size rectangle at the origin.
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render(Batch batch) {

        super.render(batch);

        // While the mine is not built, the animation is neither advanced nor drawn and the emitter
        // is not moved.
        if(!controller.isBuild()) {
            return;
        }

        drawAnimation(batch);

        if(mode == MineMode.MINING) {
            mineRenderer.render(batch);
        }
    }

    public void playTornado() {
        animation.startAnimation("game-lte-mine-building-tornado", false, 1);
        // Picks one of two sound events with equal chance each time the tornado plays.
        if(MathUtils.randomBoolean()) {
            GameApp.getServices().getAudio().postEvent(ambience, 2280233566L);
        } else {
            GameApp.getServices().getAudio().postEvent(ambience, 2280233565L);
        }
    }

    public void drawAnimation(Batch batch) {
        // The anchor is centred horizontally and 5 below the bottom: x = 50 with a width of 550
        // gives 325.
        animation.baseOffset.x = getX() + getWidth2() / 2f;
        animation.baseOffset.y = getY() - 5f;

        animation.tick(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        GameApp.getServices().getAudio().setPosition(ambience, animation.baseOffset.x, animation.baseOffset.y, 0f);
    }

    /**
     * When inactive, a one-shot transaction clip plays first, followed by startOnTrack with the
     * robot idle; when active, the robot idle loop starts at once on track 2.
     */
    public void setRobotActive(boolean active) {
        if (!active) {
            animation.startAnimation("game-lte-mine-building-transaction", false, 2);
            animation.startOnTrack("game-lte-mine-building-robot-idle", true, 2);
        } else {
            animation.startAnimation("game-lte-mine-building-robot-idle", true, 2);
        }
    }

    public void setBaseMode() {
        this.mode = MineMode.BASE;
    }

    public void setMiningMode() {
        this.mode = MineMode.MINING;
    }

    @Override
    public void onClick(float localX, float localY) {
        controller.clicked();
    }

    @Override
    public boolean onTouch(float localX, float localY, boolean isTouchDown) {
        return ClickableHelper.handleClick(this, localX, localY, isTouchDown);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }

    protected enum MineMode {
        BASE, MINING;
    }

    /**
     * The renderer stores the controller and parents its renderer, so the building is drawn only
     * while render draws the shaft.
     */
    public void addBuilding(LTEMiningBuildingController controller) {
        mineRenderer.addBuilding(controller);
    }

    public MineShaftRenderer getMineRenderer() {
        return mineRenderer;
    }
}
