/*
 * Draws and animates the smelting building outside and makes it clickable. The constructor
 * registers a positional audio object, loads the construction sprite and starts two loops: the
 * building idle on track 0 and smoke on track 1. The animation bounds set the actor size. A
 * listener plays a sound whenever the animation fires its handle-switch event. Each render draws
 * the construction sprite in repair mode, and otherwise the ticked animation. It then moves the
 * audio object to the building's horizontal centre.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.SmeltingBuildingController;
import com.dralevia.robotopia.managers.NavigationManager.LocationMode;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class SmeltingBuildingView extends ControllerActor<SmeltingBuildingController> implements Clickable {

    ShapeRenderer effects = new ShapeRenderer();
    protected final AkGameObject audio = new AkGameObject("smelting building");


    private TextureRegion constructionSprite;

	private EffectPlayer animation;
	private final AnimationStateAdapter listener;


    public SmeltingBuildingView(SmeltingBuildingController smeltingBuildingController) {
        super(smeltingBuildingController);

        GameApp.getServices().getAudio().registerAKGameObject(audio);

        constructionSprite = GameApp.getServices().getAtlas().getRegion("game-construction-building");

		animation = new EffectPlayer("smelting");
		animation.startAnimation("building-idle", true, 0);
		// Smoke runs on its own track, so the track-0 changes made by the transaction and assemble
		// methods leave it playing.
		animation.startAnimation("smoke", true, 1);
		listener = new AnimationStateAdapter() {

			@Override
			public void start(TrackEntry state) {
				super.start(state);

			}

			@Override
			public void complete(TrackEntry state) {
				super.complete(state);

			}

			@Override
			public void event(TrackEntry state, Event event) {
				super.event(state, event);

				// The event name is matched exactly; other events are ignored.
				if(event.getData().getName().equals("handle-switch")) {
					GameApp.getServices().getAudio().postEvent(audio, 3818828766L);
				}
			}
		};
		animation.addListener(listener);

		setWidth(animation.boundsSize.x);
		setHeight(animation.boundsSize.y);

		GameApp.getServices().getInteractionManager().registerClickable(this, LocationMode.OUTSIDE);
	}

	@Override
	public void render(Batch batch) {
		super.render(batch);

        if(controller.isInRepairMode()){
            // Centred horizontally on the actor. getRegionWidth() is an int, so an odd width such
            // as 101 halves to 50. Tick runs only in the other branch, so the animation gets no
            // time during repair.
            batch.draw(constructionSprite, getX() + getWidth2()/2f - constructionSprite.getRegionWidth()/2,getY());
        }else {
            animation.baseOffset.x = getX();
            animation.baseOffset.y = getY();
            animation.tick(Gdx.graphics.getDeltaTime()); // get delta
            animation.draw(batch, 1f);
        }

		float x = getX() + getWidth2()/2f;

        // Only x follows the building; the audio position is pinned to y 0.
        GameApp.getServices().getAudio().setPosition(audio, x, 0, 0);
    }

	public void setTransactionActive(boolean active) {
		// Ending a transaction plays the one-shot transaction clip on track 0 with its sound and
		// then passes looping robot-idle to startOnTrack. Starting a transaction sets robot-idle
		// at once.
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
        // The hit area runs from 500 below the actor up to 100 under its top: with height 300 at y
        // 0 it covers −500 to 200.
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
