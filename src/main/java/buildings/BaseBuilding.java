package buildings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.city.view.ControllerActor;
import app.telronor.TelroNor;
import app.platform.GameApp;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.events.BuildingClickedEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.controllers.TelroNorControllerUI;
import com.dralevia.robotopia.utils.EffectPlayer;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Base class for inner buildings
 */
public class BaseBuilding extends ControllerActor<TelroNor> implements Clickable {
	
	// reusable point for positioning
	private Vector2 tmpPoint = new Vector2();
	
	// indicates if the building is currently speed boosted or not
	protected boolean speedBoosted;
	// manages timing to return to normal speed
	protected float boostTimer;
	
	/**
	 * Assigned by subclasses and never set here, yet toggleSpeedBoost and endSpeedBoost use both.
	 */
	protected EffectPlayer animation;
	protected AkGameObject ambience;
	
	/**
	 * Constructs a building
	 *
	 * @param controller associated controller
	 */
	public BaseBuilding(TelroNor controller) {
		super(controller);
		
		// Registered before the subclass sets its size; getBounds reads position and size on each
		// call, so later changes apply.
		GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
		GameApp.getServices().getInteractionManager().enableClickable(this);
	}
	
	
	/**
	 * Fires a {@link BuildingClickedEvent} and passes the touch on to the controller
	 */
	@Override
	public void onClick(float x, float y){
		
		
		// Fire the BuildingClickedEvent
		BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
		// The event is fired before the controller handles the touch, so listeners see the click
		// first.
		event.setBuilding(controller);
		EventManager.getInstance().fireEvent(event);
		
		// Pass the touch on to the controller
		controller.onClaimTouched(x, y);
	}
	
	/**
	 * Renders the building and ends the speed boost once its time is up
	 *
	 * @param batch the batch to draw with
	 */
	@Override
	public void render(Batch batch) {
		super.render(batch);
		
		// While boosted, adds o.i_2.b.d() on each render; once the sum reaches 1.5 the timer goes
		// back to 0 and the boost ends.
		if (speedBoosted) {
			boostTimer += Gdx.graphics.getDeltaTime();
			if (boostTimer >= 1.5f) {
				boostTimer = 0;
				endSpeedBoost();
			}
		}
	}
	
	/**
	 * Starts the speed boost; while it is active, restarts its timer
	 */
	public void toggleSpeedBoost() {
		// Reset on every call, so calling again while boosted gives the boost a full 1.5 from now.
		boostTimer = 0; // make sure it is reset
		if (!speedBoosted) {
			speedBoosted = true;
			animation.setSpeed(3);
			((TelroNorControllerUI) controller.getUi()).setSpeedLabelBoosted();

			GameApp.getServices().getAudio().postEvent(ambience, 1074179722L);
			
		} else {
			// A call while already boosted also pauses the simulation and blocks exit by tap;
			// endSpeedBoost undoes both.
			GameApp.getServices().getRenderLayers().setPaused(true);
			GameApp.getServices().getBaseBuildingController().setExitByTapDisabled(true);
		}
	}
	
	/**
	 * End speed boost
	 */
	public void endSpeedBoost() {
		// Restores speed 1 and the label, resumes the simulation and re-enables exit by tap, even
		// if no earlier call paused or blocked them.
		speedBoosted = false;
		animation.setSpeed(1);
		((TelroNorControllerUI) controller.getUi()).unsetSpeedLabelBoosted();
		GameApp.getServices().getRenderLayers().setPaused(false);
		GameApp.getServices().getBaseBuildingController().setExitByTapDisabled(false);

		GameApp.getServices().getAudio().postEvent(ambience, 3844466877L);
		
	}
	
	@Override
	public Rectangle getBounds() {
		// Builds a new rectangle on every call from the current position and size.
		return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
	}
	
	@Override
	public boolean onTouch(float screenX, float screenY, boolean invokeAction) {
		return ClickableHelper.handleClick(this, screenX, screenY, invokeAction);
	}
	
	@Override
	public int getPriority() {
		return ClickableHelper.getPriority(this);
	}
	
	public void updateCenter() {
		// Stores the center in tmpPoint; with x 100 and getWidth2() 40 its x is 120.
		tmpPoint.set(getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
	}
	
	public void update(){}
}
