package buildings;

import app.telronor.TelroNor;
import app.platform.GameApp;

import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.utils.EffectPlayer;

import v0.i_2;

public class CinemaBuilding extends BaseBuilding {
	private final String buildingName = "cinema";
	private final AkGameObject ambience3;

	private EffectPlayer animation3;
	private v0.b_2.d_2 animationListener;

	public CinemaBuilding(TelroNor controller) {
		super(controller);

		ambience3 = new AkGameObject("cinema building");
		GameApp.getServices().getAudio().registerAKGameObject(ambience3);

		animation3 = new EffectPlayer(buildingName);
		// Started without looping, and the listener then alternates track 0 between idle and
		// customer.
		animation3.startAnimation("cinema-idle", false, 0);

		setWidth(animation3.boundsSize.d);
		setHeight(animation3.boundsSize.e);

		animationListener = new v0.b_2.c_2(){
			@Override
			public void d(v0.b_2.g_2 entry) {
				super.d(entry);

				// A d callback for one animation starts the other on track 0, so idle and customer
				// take turns.
				if(entry.a().b().equals("cinema-idle")){
					animation3.startOnTrack("cinema-customer", true, 0);
				}else if (entry.a().b().equals("cinema-customer")){
					animation3.startOnTrack("cinema-idle", true, 0);
				}
			}

			@Override
			public void a(v0.b_2.g_2 entry) {
				super.a(entry);
			}

			@Override
			public void c(v0.b_2.g_2 entry, i_2 event) {
				super.c(entry, event);
			}
		};

		animation3.addListener(animationListener);


	}
	@Override
	public void render(x.b_2 batch) {
		super.render(batch);
		// The offset is set before tick and draw so the effect follows the actor. This building
		// places no ambience.
		this.animation3.baseOffset.d = this.getX();
		this.animation3.baseOffset.e = this.getY();
		this.animation3.tick(o.i_2.b.d());
		this.animation3.draw(batch, 1f);

		onTick(o.i_2.b.d());
	}

	private void onTick(float delta) {
	}

}
