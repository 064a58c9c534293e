/*
 * Draws and animates the crafting building in the outside view and makes it clickable. The
 * constructor registers a positional audio object, loads a construction sprite and starts a
 * looping idle animation whose bounds set the actor size. Each render draws the construction
 * sprite while the controller reports repair mode, and otherwise advances and draws the animation.
 * It then moves the audio object to the building's horizontal centre. The controller drives the
 * visual state through the transaction and assemble methods, and onClick hands clicks back to it.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.CraftingBuildingController;
import com.dralevia.robotopia.managers.NavigationManager.LocationMode;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class CraftingBuildingView extends ControllerActor<CraftingBuildingController> implements Clickable {

    /**
     * Registered with the audio service in the constructor; the sounds posted here and the
     * per-frame position all go through this object.
     */
    protected final AkGameObject audio = new AkGameObject("crafting building");

    private TextureRegion constructionSprite;

    private EffectPlayer animation;

    public CraftingBuildingView(CraftingBuildingController craftingBuildingController) {
        super(craftingBuildingController);

        GameApp.getServices().getAudio().registerAKGameObject(audio);

        constructionSprite = GameApp.getServices().getAtlas().getRegion("game-construction-building");

        animation = new EffectPlayer("crafting");
        animation.startAnimation("building-idle", true, 0);
        // The actor size is taken from the animation bounds, so the EffectPlayer has to exist
        // before setWidth, setHeight and getBounds are used.
        setWidth(animation.boundsSize.x);
        setHeight(animation.boundsSize.y);

        AnimationStateAdapter listener = new AnimationStateAdapter() {

            @Override
            public void complete(TrackEntry state) {
                super.complete(state);

            }

            @Override
            public void event(TrackEntry state, Event event) {
                super.event(state, event);

            }
        };

        animation.addListener(listener);

        GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        if(controller.isInRepairMode()){
            // Centres the sprite on the actor. getRegionWidth() is an int, so the halving is
            // integer division: a 101-pixel region shifts by 50. Tick is only called in the else
            // branch, so the animation gets no time while the building is in repair mode.
            batch.draw(constructionSprite, getX() + getWidth2()/2f - constructionSprite.getRegionWidth()/2,getY());
        }else {
            animation.baseOffset.x = getX();
            animation.baseOffset.y = getY();
            animation.tick(Gdx.graphics.getDeltaTime()); // get delta
            animation.draw(batch, 1f);
        }

        float x = getX() + getWidth2()/2f;

        GameApp.getServices().getAudio().setPosition(audio, x, getOffsetY(), 0);
    }

    /**
     * With active false, the one-shot transaction clip starts on track 0 with its sound, and
     * looping robot-idle is then passed to startOnTrack. With active true, robot-idle replaces
     * track 0 at once.
     */
    public void setTransactionActive(boolean active) {
        if(!active) {
            animation.startAnimation("transaction", false, 0);
            GameApp.getServices().getAudio().postEvent(audio, 3605149142L);
            animation.startOnTrack("robot-idle", true, 0);
        } else {
            animation.startAnimation("robot-idle", true, 0);
        }
    }

    public void playAssemble() {
        animation.startAnimation("building-assemble", false, 0);
        GameApp.getServices().getAudio().postEvent(audio, 3671231885L);
        animation.startOnTrack("building-idle", true, 0);
    }

    public void playTransactionBack() {
        animation.startAnimation("transaction-back", false, 0);
        animation.startOnTrack("building-idle", true, 0);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The hit area starts 500 below the actor and is 400 taller than it, so its top sits 100
        // under the actor's top. For a 300-high actor at y 0 it spans −500 to 200.
        return new Rectangle(getX(), getY() - 500f , getWidth2(), getHeight2() + 500f - 100f);
    }

    @Override
    public boolean onTouch(float x, float y, boolean down) {
        return ClickableHelper.handleClick(this, x, y, down);
    }

    @Override
    public int getPriority() {
        return ClickableHelper.getPriority(this);
    }
}
