/*
 * Draws and animates an underground mine building with a Spine-driven EffectPlayer. One listener
 * both chains the miner and trolley clips and turns animation events into audio posts. The
 * constructor starts three tracks, and the listener's complete and event callbacks keep the cycle
 * going: the first miner loops idle, switches to drilling for a random 10 to 15 seconds, and
 * render's updateDrilling sends him back to idle. Taps count only for the mine whose id matches
 * the LTE manager's temporary mine, and each accepted tap adds material one to three times.
 * Upgrade particles are tracked so render can drop finished ones.
 */
package kansas.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;
import app.platform.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class MiningBuildingActor extends ControllerActor<LTEMiningBuildingController> implements Clickable {
	/**
	 * Reused by spawnUpgradeEffect so computing the effect's centre allocates no new vector.
	 */
	private Vector2 position = new Vector2();

	/**
	 * Effects spawned by spawnUpgradeEffect, oldest first; render removes completed ones.
	 */
	private Array<ParticleEffectInstance> particles = new Array<>();
	/**
	 * Tap debounce flag; onClick clears it and a timer sets it again 0.2 seconds later.
	 */
	private boolean canTap = true;
	protected EffectPlayer mineAnimation;
	protected AnimationState.AnimationStateListener trolleyListener;
	/**
	 * Seconds of drilling to run before returning to idle; zero means the miner is not drilling
	 * and updateDrilling does nothing.
	 */
	private float drillDelay;
	private float drillElapsed = 0;

	private AkGameObject mineSound = new AkGameObject("mine");

	public MiningBuildingActor (LTEMiningBuildingController controller) {
		super(controller);

		GameApp.getServices().getAudio().registerAKGameObject(mineSound);

		this.mineAnimation = new EffectPlayer("mine");
		setWidth(this.mineAnimation.boundsSize.x);
		setHeight(this.mineAnimation.boundsSize.y);

		// Tracks 0, 1 and 2 hold the first miner, the second miner and the trolley; the trolley
		// runs once so its complete callback can reschedule it.
		this.mineAnimation.startAnimation("mine-miner-idle", true, 0);
		this.mineAnimation.startAnimation("mine-miner-2-idle", true, 1);
		this.mineAnimation.startAnimation("mine-trolley-1", false, 2);

		AnimationState.AnimationStateAdapter trolleyAdapter = new AnimationState.AnimationStateAdapter() {
			@Override
			public void event (AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				// The trolley's events drive the second miner on track 1: the empty event puts him
				// to work and the full event returns him to idle.
				if (event.getData().getName().equals("mine-trolley-1-empty")) {
					mineAnimation.startAnimation("mine-miner-2-idle-to-working", false, 1);
					mineAnimation.startOnTrack("mine-miner-2-working", true, 1);
				} else if (event.getData().getName().equals("mine-rolley-1-full")) {
					mineAnimation.startOnTrack("mine-miner-2-working-to-idle", false, 1);
					mineAnimation.startOnTrack("mine-miner-2-idle", true, 1);
				} else if (event.getData().getName().equals("mine-trolley-start")) {
					// Each of the remaining events posts one fixed numeric audio event on
					// mineSound, which render keeps positioned.
					GameApp.getServices().getAudio().postEvent(mineSound, 1749287572L);
				} else if (event.getData().getName().equals("mine-trolley-send")) {
					GameApp.getServices().getAudio().postEvent(mineSound, 328722998L);
				} else if (event.getData().getName().equals("mine-miner-drilling-start")) {
					GameApp.getServices().getAudio().postEvent(mineSound, 3660007418L);
				} else if (event.getData().getName().equals("mine-miner-drilling-end")) {
					GameApp.getServices().getAudio().postEvent(mineSound, 2203191058L);
				} else if (event.getData().getName().equals("mine-miner-shovel-in")) {
					GameApp.getServices().getAudio().postEvent(mineSound, 2041815520L);
				}

			}

			@Override
			public void complete (AnimationState.TrackEntry entry) {
				super.complete(entry);

				if (entry.getAnimation().getName().equals("mine-miner-2-idle")) {

				} else if (entry.getAnimation().getName().equals("mine-trolley-1")) {
					// Replays the trolley after a random whole-number delay from 5 to 12, so its
					// trips are spread out.
					mineAnimation.startDelayed("mine-trolley-1", false, 2, MathUtils.random(5, 12));
				} else if (entry.getAnimation().getName().equals("mine-miner-idle")) {
					// The idle clip loops, and Spine reports completion at the end of each loop,
					// so the first miner leaves idle after one full idle cycle.
					mineAnimation.startAnimation("mine-miner-idle-to-drilling", false, 0);
				} else if (entry.getAnimation().getName().equals("mine-miner-idle-to-drilling")) {
					mineAnimation.startAnimation("mine-miner-drilling", true, 0);
					// Arms updateDrilling; MathUtils.random(int, int) includes both ends, so
					// drilling lasts 10 to 15 seconds.
					drillDelay = MathUtils.random(10, 15);
				}
			}
		};
		trolleyListener = trolleyAdapter;
		mineAnimation.addListener(trolleyAdapter);

		GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_UNDERGROUND);
	}

	@Override
	public float getOffsetY() {
		// Shifts the actor down 210 per segment, e.g. segment 2 gives -420.
		return controller.getSegment() * -1f * 210;
	}

	private void updateDrilling (float dt) {
		// Zero or less means no drilling is in progress, so no elapsed time is counted.
		if (drillDelay <= 0) return;
		drillElapsed += dt;
		if (drillElapsed >= drillDelay) {
			// Both counters reset, so updateDrilling stays inactive until the listener sets a new
			// delay.
			drillElapsed = 0;
			drillDelay = 0;
			mineAnimation.startOnTrack("mine-miner-drilling-to-idle", false, 0);
			// Idle is started without looping here, so its completion re-enters the listener and
			// the idle-to-drilling cycle repeats.
			mineAnimation.startOnTrack("mine-miner-idle", false, 0);
		}
	}

	@Override
	public void onClick (float x, float y) {
		if (canTap == false) return;

		// only the mine that is the current temporary mine reacts to taps
		if (GameApp.getLteState().getLteManager().getTemporaryMineController() == null) {
			return;
		}
		// Compares this mine's id with the temporary mine's config id; the null check above keeps
		// getMineConfigData from being called on null.
		if (!controller.getMineAreaData().getId().equals(
			GameApp.getLteState().getLteManager().getTemporaryMineController().getMineConfigData().getId()
		)) {
			return;
		}

		// Locks the camera and unlocks it one second later through the libGDX Timer.
		GameApp.getServices().getCameraController().lock();
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run () {
				GameApp.getServices().getCameraController().unlock();
			}
		}, 1f);

		// Ignores further taps for 0.2 seconds; this timer runs independently of the camera
		// unlock.
		canTap = false;
		Timer.instance().scheduleTask(new Timer.Task() {
			@Override
			public void run () {
				canTap = true;
			}
		}, 0.2f);


		BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
		event.setBuilding(controller);
		EventManager.getInstance().fireEvent(event);

		// Each accepted tap yields one to three addMaterialByTap calls at the tap point.
		int taps = MathUtils.random(1, 3);
		for (int i = 0; i < taps; i++) {
			controller.addMaterialByTap(x, y);
		}
	}

	@Override
	public void render (Batch batch) {
		this.mineAnimation.baseOffset.x = getX();
		this.mineAnimation.baseOffset.y = getY();
		// Uses the frame's global delta rather than an act delta, so the animation advances once
		// per render call.
		this.mineAnimation.tick(Gdx.graphics.getDeltaTime());
		this.mineAnimation.draw(batch, 1f);

		updateDrilling(Gdx.graphics.getDeltaTime());

		// The sound follows the camera horizontally and the middle of the animation's height
		// vertically.
		float ak0Pos = GameApp.getServices().getCameraController().getCamera().position.x;
		float ak0H = mineAnimation.baseOffset.y + mineAnimation.boundsSize.y / 2f;

		GameApp.getServices().getAudio().setPosition(mineSound, ak0Pos, ak0H, 0);

		// drop finished effects
		for (int i = particles.size - 1; i >= 0; i--) {
			// The index runs backwards so removeIndex does not shift entries still to be checked.
			if (particles.get(i).isComplete()) {
				particles.removeIndex(i);
			}
		}

		// With more than three live effects, the two oldest get an extra 0.2 update each frame so
		// they finish sooner.
		if (particles.size > 3) {
			particles.get(0).update(0.2f);
			particles.get(1).update(0.2f);
		}
	}

	public void spawnUpgradeEffect () {
		// The effect spawns 150 above the actor's centre.
		position.set(getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
		ParticleEffectInstance upgradeEffect = GameApp.getServices().getEffectsManager().spawnEffect("vfx-game-floor-upgrade", EffectsManager.RenderLayer.LTE_FRONT, position.x, position.y + 150f);
		particles.add(upgradeEffect);
	}

	@Override
	public Rectangle getBounds () {
		// Builds a new rectangle on each call from the actor's position and getWidth2/getHeight2.
		return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
	}

	@Override
	public boolean onTouch (float x, float y, boolean isClick) {
		return ClickableHelper.handleClick(this, x, y, isClick);
	}

	@Override
	public int getPriority () {
		return ClickableHelper.getPriority(this);
	}
}
