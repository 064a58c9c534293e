/*
 * Animates the office lab building across four animation tracks and turns named animation events
 * into sounds. The constructor stores a listener in the inherited animationState field and
 * attaches it to the inherited animation. open starts the four active loops, and setIdle and close
 * switch the same tracks to their idle loops. close also runs automatically when the
 * office-c-unlocked clip completes.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class OfficeLabBuildingView extends OfficeLabActor {


	public OfficeLabBuildingView(OfficeLabBuildingController controller, String layer) {
		super(controller, layer);

		animationState = new AnimationStateAdapter() {

			@Override
			public void complete(TrackEntry state) {
				super.complete(state);

				// When the unlock clip completes, the building goes straight back to its idle
				// loops and plays the close sound.
				if(state.getAnimation().getName().equals("office-c-unlocked")) {
					close();
				}
			}

			@Override
			public void event(TrackEntry state, Event event) {
				super.event(state, event);

				// Event names are matched exactly; a name not listed here plays nothing.
				if(event.getData().getName().equals("box-drop")) {
					GameApp.getServices().getAudio().postEvent(sound, 2095150098L);
				} else if(event.getData().getName().equals("drop")) {
					GameApp.getServices().getAudio().postEvent(sound, 2944537933L);
				} else if(event.getData().getName().equals("spark")) {
					GameApp.getServices().getAudio().postEvent(sound, 78207595L);
				} else if(event.getData().getName().equals("transporter-arrive")) {
					GameApp.getServices().getAudio().postEvent(sound, 3275934500L);
				} else if(event.getData().getName().equals("worker-drink")) {
					GameApp.getServices().getAudio().postEvent(sound, 1115257201L);
				}
			}
		};

		animation.addListener(animationState);

		initListeners();
	}

    @Override
    public void update() {

    }

    @Override
	public void open() {
		// Tracks 0 to 3 each carry one part (line, screen, transporter, worker), so the four loops
		// run together. setIdle and close replace each part on the same track.
		animation.startAnimation("office-3-line", true, 0);
		animation.startAnimation("office-3-screen", true, 1);
		animation.startAnimation("office-3-transporter", true, 2);
		animation.startAnimation("office-3-worker", true, 3);
		GameApp.getServices().getAudio().postEvent(sound, 4201803614L);
	}

	@Override
	public void setIdle() {
		// Starts the same idle loops as close but posts no sound.
		animation.startAnimation("office-3-line-idle", true, 0);
		animation.startAnimation("office-3-screen-idle", true, 1);
		animation.startAnimation("office-3-transporter-idle", true, 2);
		animation.startAnimation("office-3-worker-idle", true, 3);
	}

	@Override
	public void close() {
		animation.startAnimation("office-3-line-idle", true, 0);
		animation.startAnimation("office-3-screen-idle", true, 1);
		animation.startAnimation("office-3-transporter-idle", true, 2);
		animation.startAnimation("office-3-worker-idle", true, 3);
		GameApp.getServices().getAudio().postEvent(sound, 2120777726L);
	}


	private void initListeners() {

	}
}
