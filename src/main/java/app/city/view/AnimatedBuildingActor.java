/*
 * Draws a mine building outside, swapping in a centred construction image while the controller is
 * in repair mode, and draws a nested MineAreaActor over it when switched to mining mode. The
 * constructor sets the size, starts in base mode, loads two atlas regions and registers the actor
 * for clicks in the outside and underground location modes. The animation player is never created
 * here, so the robot and upgrade methods depend on a subclass assigning it, and every click goes
 * straight to the controller.
 */
package app.city.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import app.platform.GameApp;

public class AnimatedBuildingActor extends ControllerActor<MineAreaController> implements Clickable{

    protected EffectPlayer animation;
    /**
     * Chosen by setBaseMode or setMiningMode; only MINING makes render draw the nested mine area.
     */
    protected MineMode mode;
    private MineAreaActor miningBuilding;
    private TextureRegion constructionRegion;
    private TextureRegion undergroundRegion;
    protected AkGameObject undergroundSound;

    public AnimatedBuildingActor (MineAreaController controller, float width, float height) {
        super(controller);

        setWidth(width);
        setHeight(height);

        setBaseMode();

        constructionRegion = GameApp.getServices().getAtlas().getRegion("game-construction-building");
        undergroundRegion = GameApp.getServices().getAtlas().getRegion(controller.getMineConfigData().getUnderGroundRegion());

        // The nested actor shares this controller and has this actor as its parent, and it is
        // drawn only from render in mining mode.
        miningBuilding = new MineAreaActor(controller, getWidth2(), getHeight2());
        miningBuilding.setParent(this);

        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);
    }

    public void showRobotOff() {
        animation.startAnimation("transaction-back", false, 2);
        animation.startOnTrack("robot-off", true, 2);
    }

    @Override
    public Rectangle getBounds() {
        // Outside, the hit area keeps its top edge but reaches 500 units lower: y 100 and height
        // 300 span -400 to 400. Underground it matches the actor, and any other mode returns an
        // empty rectangle at the origin.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        } else {
            return new Rectangle(0, 0,0, 0);
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        if (controller.isInRepairMode()) {
            // Centres the image over the actor, halving the region width in integer math: x 0,
            // width 400 and a 121-wide region give 200 - 60 = 140.
            float x = getX() + (getWidth2() / 2f) - constructionRegion.getRegionWidth() / 2;
            float y = getY();
            batch.draw(constructionRegion, x, y);
        }
        else {
            renderBuilding(batch);
        }

        if(mode == MineMode.MINING) {
            miningBuilding.render(batch);
        }
    }

    protected enum MineMode {
        BASE, MINING
    }

    /**
     * Called by render in place of the construction image when not in repair mode; draws nothing
     * at this level.
     */
    public void renderBuilding(Batch batch) {

    }

    public void playUpgrade() {
        // Only MineCarouselActor instances react: the assemble animation plays once on track 0,
        // then the config's upground animation loops after it.
        if (this instanceof MineCarouselActor) {
            animation.startAnimation("building-assemble", false, 0);
            GameApp.getServices().getAudio().postEvent(undergroundSound, 3671231885L);
            animation.startOnTrack(controller.getMineConfigData().getUpgroundAnimation(), true, 0);
        }
    }


    public void setRobotWorking(boolean working) {
        // Stopping plays a one-shot transaction before idling on track 2; starting switches
        // straight to the looping idle with no transition.
        if (!working) {
            animation.startAnimation("transaction", false, 2);
            animation.startOnTrack("robot-idle", true, 2);
        } else {
            animation.startAnimation("robot-idle", true, 2);
        }
    }

    public void setBaseMode() {
        mode = MineMode.BASE;
    }

    public void setMiningMode() {
        mode = MineMode.MINING;
    }

    @Override
    public void onClick(float screenX, float screenY) {
        controller.clicked();
    }

    @Override
    public boolean onTouch(float screenX, float screenY, boolean touched) {
        return ClickableHelper.handleClick(this, screenX, screenY, touched);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }


    public void setMiningBuilding(MiningBuildingController miningBuildingController) {
        miningBuilding.addBuilding(miningBuildingController);
    }

    public MineAreaActor getMiningBuilding() {
        return miningBuilding;
    }
}
