/*
 * Base actor for an underground mining building that can be tapped. On construction it registers
 * with the interaction manager for the underground location mode. Touches pass through
 * ClickableHelper to onClick, which acts only when the building belongs to the mine that is
 * currently open. It then locks input briefly, fires a BuildingClickedEvent and adds one to three
 * tap materials through the controller. render only runs the onInit hook, once, on the first
 * frame; subclasses draw in their own render and call super.
 */
package app.city.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import app.platform.GameApp;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;

public class UndergroundBuildingActor extends ControllerActor<MiningBuildingController> implements Clickable {

    protected EffectPlayer background;
    protected AnimationState.AnimationStateListener animationState;
    /**
     * Set after the first render, so onInit runs once, lazily, rather than from the constructor.
     */
    boolean initialized;

    private Vector2 tmpVector = new Vector2();
    /**
     * Cleared for 0.2 s after each accepted tap to drop rapid repeat taps.
     */
    private boolean clickEnabled = true;

    public UndergroundBuildingActor(MiningBuildingController controller) {
        super(controller);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);
    }

    private void ensureInitialized() {
        if(!initialized) {
            onInit();
            initialized = true;
        }
    }

    @Override
    public void onClick(float stageX, float stageY) {
        if(!clickEnabled) {
            return;
        }

        if(GameApp.getServices().getMineController() == null) {
            return;
        }
        // Compares this building's mine area id with the id of the open mine's config, so taps on
        // buildings of other mines do nothing.
        if(controller.getMineAreaData().getId().equals(GameApp.getServices().getMineController().getMineConfigData().getId())) {
            // block screen input for a second and further taps for a short while
            GameApp.getServices().getGameScreen().getUiStage().disableInput();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getGameScreen().getUiStage().enableInput();
                }
            }, 1f);

            clickEnabled = false;
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, 0.2f);
            BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
            event.setBuilding(controller);
            EventManager.getInstance().fireEvent(event);
            // The player's segment count in this area caps the number of taps at 3. Example:
            // segment 5 caps to 3, and MathUtils.random(1, 3) picks 1, 2 or 3 inclusive, each
            // adding one material at the tap point.
            int clicks = GameApp.getServices().getPlayerData().getMineAreaUserData(controller.getMineAreaData().getId()).getSegment();
            if (clicks > 3) clicks = 3;
            int taps = MathUtils.random(1, clicks);
            for (int i = 0; i < taps; i++) {
                controller.addMaterialByTap(stageX, stageY);
            }
        }

    }

    @Override
    public Rectangle getBounds() {
        // Builds a new rectangle on every call from the current position and size, so it always
        // matches where the actor is now.
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public boolean onTouch(float stageX, float stageY, boolean isTouchDown) {

        return ClickableHelper.handleClick(this, stageX, stageY, isTouchDown);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }


    /**
     * Subclass hook that runs once, on the first render.
     */
    protected void onInit() {}

    /**
     * Example: segment 2 gives -2 * 210 = -420, the same 210 units per segment that MineAreaActor
     * uses.
     */
    public float getOffsetY() {

        return (controller.getSegment() * (-1)) * 210F;
    }

    /**
     * Subclasses that override render must call this so that onInit still runs.
     */
    @Override
    public void render(Batch canvas) {
        ensureInitialized();
    }

    public void onRefresh() {

    }
}
