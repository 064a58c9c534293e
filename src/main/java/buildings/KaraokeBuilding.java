package buildings;

import app.telronor.TelroNor;
import app.platform.GameApp;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.audio.WwiseController;
import com.dralevia.robotopia.utils.EffectPlayer;

import v0.i_2;

public class KaraokeBuilding extends BaseBuilding {
	private final String buildingName = "karaoke";
	private v0.b_2.d_2 animationListener;

	public KaraokeBuilding(TelroNor controller) {
		super(controller);

		animation = new EffectPlayer(buildingName);
		animation.startAnimation("dancing-1", true, 0);
		// Track 1 plays without looping, while the other tracks loop.
		animation.startAnimation("dancing-2", false, 1);
		animation.startAnimation("room", true, 2);
		animation.startAnimation("singer", true, 3);

		setWidth(animation.boundsSize.d);
		setHeight(animation.boundsSize.e);

		// Created after the animation; it must be registered before the postEvent at the end of
		// the constructor.
		ambience = new AkGameObject("karaoke");
		GameApp.getServices().getAudio().registerAKGameObject(ambience);
		
		animationListener = new v0.b_2.c_2(){
			@Override
			public void a(v0.b_2.g_2 entry) {
				super.a(entry);
			}
			
			@Override
			public void c(v0.b_2.g_2 entry, i_2 event) {
				super.c(entry, event);
			}
			
			@Override
			public void d(v0.b_2.g_2 entry) {
				super.d(entry);

			}
		};
		
		animation.addListener(animationListener);
		GameApp.getServices().getAudio().postEvent(ambience, 3563886253L);
	}

	private void updateAmbiencePosition() {
		float xPos = GameApp.getServices().getWorld().getCamera().a.d;
		float yPos = animation.baseOffset.e + (animation.boundsSize.e) / 2f;
		GameApp.getServices().getAudio().setPosition(ambience, xPos, yPos, 0);
		
		
		float distance;
		// Taken each frame from the camera's a.i at the building's center point and passed
		// unchanged as the global RTPC distance_from_karaoke.
		distance =  GameApp.getServices().getWorld().getCamera().a.i(animation.baseOffset.d,
				animation.baseOffset.e + animation.boundsSize.e / 2, 0);
		
		float rtpcValue = distance;
		
		GameApp.getServices().getAudio().setRTPCValue("distance_from_karaoke", rtpcValue, WwiseController.GLOBAL);
	}
	
	@Override
	public void render(x.b_2 batch) {
		super.render(batch);
		// update places the effect and the ambience before tick and draw.
		update();
		
		animation.tick(o.i_2.b.d());
		animation.draw(batch, 1f);

		updateMusic(o.i_2.b.d());
	}

	private void updateMusic(float delta) {
	}
	
	@Override
	public void update(){
		animation.baseOffset.d = getX();
		animation.baseOffset.e = getY();
		updateAmbiencePosition();
	}
}
