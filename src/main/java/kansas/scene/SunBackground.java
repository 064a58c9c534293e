/*
 * Draws a background plus a sun sprite at twice its atlas size. Each render moves the sun down
 * during sunset or up during sunrise until it reaches its end position, then returns the phase to
 * normal.
 */
package kansas.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.platform.GameApp;
import com.dralevia.robotopia.renderers.background.Background;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SunBackground extends Background {

	private enum SunPhase {
		sunset,
		sunrise,

		normal
	}

	private final TextureRegion sunTexture;
	private float sunY;
	private float sunWidth;
	private float sunHeight;
	private SunPhase phase;

	public SunBackground (float d, float e, float w, float h, float bgParallax) {
		super(d, e, w, h, bgParallax);
		this.sunTexture = GameApp.getServices().getAtlas().getRegion("game-background-kansas-sun");

		this.sunWidth = sunTexture.getRegionWidth() * 2;
		this.sunHeight = sunTexture.getRegionHeight() * 2;
	}

	@Override
	public void render (Batch batch) {
		super.render(batch);

		// Drawn at x plus 1500 and y plus sunY, with no rotation or extra scale.
		batch.draw(this.sunTexture, x + 1500, y+ sunY, 0, 0, sunWidth, sunHeight, 1f, 1f, 0);

		// A null or normal phase leaves sunY unchanged.
		if (phase == SunPhase.sunset) {
			sunY -= Gdx.graphics.getDeltaTime() * 75f;
			// Once the sun is fully below its rest line it is clamped to minus its height; at 75
			// per second a 400-high sun takes about 5.3 seconds.
			if (sunY < -sunHeight) {
				sunY = -sunTexture.getRegionHeight() * 2;
				phase = SunPhase.normal;
			}
		} else if (phase == SunPhase.sunrise) {
			// Rising runs faster, 100 per second, and stops at 0, the rest position.
			sunY += Gdx.graphics.getDeltaTime() * 100f;
			if (sunY > 0) {
				sunY = 0;
				phase = SunPhase.normal;
			}
		}
	}
}
