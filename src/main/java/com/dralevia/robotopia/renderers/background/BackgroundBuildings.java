/*
 * Lays out a row of yellow background buildings from a Random seeded by the player's user id, so
 * the layout depends only on that id and the level. generate fills buildingsList from left to
 * right until the layer width is covered. It runs again on level changes, test events, the start
 * of the intro movie and intro movie steps 10 and -1000. render draws only buildings lying wholly
 * inside the camera view widened by 200 units on each side, offset by the layer's x and y.
 */
package com.dralevia.robotopia.renderers.background;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameMovieStepEvent;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TestEvent;
import com.dralevia.robotopia.events.firebase.GameMovieStartEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.utils.SpriteFactory;

import java.util.Random;

import app.movie.IntroMovie;
import app.platform.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class BackgroundBuildings extends Background implements IObserver {

	/**
	 * Tint applied to the crane sprite only; draw resets the batch to white afterwards.
	 */
	protected static Color yellowColor = Color.valueOf("ceddbb");

	private Array<Building> buildingsList = new Array<>();
	private final int seed;

	{
		// Instance initializers run before the constructor body, so seed is set by the time the
		// constructor calls generate.
		seed = GameApp.getServices().getPlayerData().getUserId().hashCode();
	}

	public BackgroundBuildings (float x, float y, float width, float height, float parallax) {
		super(x, y, width, height, parallax);

		// Registering lets the @EventHandler methods below receive events from the EventManager.
		EventManager.getInstance().registerObserver(this);

		generate(GameApp.getServices().getPlayerData().getLevel());
	}

	private void generate (int level) {
		buildingsList.clear();
		// The list was just cleared, so size is 0 and the generator seed equals seed; each call
		// with the same level rebuilds the identical skyline.
		Random random = new Random(seed + buildingsList.size);
		// Each building is 190 wide and followed by a 15 to 30 unit gap. For a width of 1000,
		// buildings start near 0, 210, 420, 630 and 840, and the last one extends past the width.
		for (float i = 0; i < width;) {
			Building building = new Building(random, level);
			building.position.set(i, 0);

			i += building.size.x + 15 + random.nextFloat() * 15;


			buildingsList.add(building);
		}

	}

	@EventHandler
	public void onLevelUp (LevelChangeEvent levelUpEvent) {
		generate(levelUpEvent.getLevel());
	}

	@EventHandler
	public void onMovieStartEvent(GameMovieStartEvent gameMovieStartEvent) {
		if (gameMovieStartEvent.getMovieScript() instanceof IntroMovie) {
			generate(GameApp.getServices().getPlayerData().getLevel());
		}
	}

	@EventHandler
	public void onMovieStepEvent(GameMovieStepEvent gameMovieStepEvent) {
		if (gameMovieStepEvent.getMovieScript() instanceof IntroMovie) {
			if (gameMovieStepEvent.getStep() == 10 || gameMovieStepEvent.getStep() == -1000) {
				generate(GameApp.getServices().getPlayerData().getLevel());
			}
		}
	}

	@Override
	public void render(Batch canvas) {
		super.render(canvas);

		Rectangle cameraViewport = GameApp.getServices().getCameraController().getCameraBounds();
		Camera cam2D = GameApp.getServices().getCameraController().getCamera();

		for (Building building : buildingsList) {
			if (cam2D.position.x - cameraViewport.width / 2f - 200 <= building.position.x + x &&
					cam2D.position.x + cameraViewport.width / 2f + 200 >= building.position.x + building.size.x + x) {
				building.draw(canvas, x, y);
			}
		}



	}

	/**
	 * Overload of onLevelUp for TestEvent; it rebuilds with the level that the event carries.
	 */
	@EventHandler
	public void onLevelUp (TestEvent testEvent) {
		generate(testEvent.getLvl());
	}

	/**
	 * One building with a fixed width, a height that depends on the level, and an optional crane.
	 * The constructor's random draws fix the layout, so changing their order changes every later
	 * building.
	 */
	public class Building {
		public Vector2 position = new Vector2();
		public Vector2 size = new Vector2();

		private boolean hasCrane = false;
		private final NinePatchDrawable gradientImage;
		private final NinePatchDrawable topImage;

		private final TextureAtlas.AtlasRegion craneAnim;
		private boolean flipCrane;

		public Building(Random random, int level) {
			gradientImage = SpriteFactory.getScaledSplitDrawable("game-yellow-building-gradient", 1f);
			topImage = SpriteFactory.getScaledSplitDrawable("game-yellow-building-top", 1.35f);

			craneAnim = GameApp.getServices().getAtlas().getRegion("game-crane");

			size.x = 190;

			// Level is clamped to 0..13. At level 0 the height is 400 plus up to 300 (400..700);
			// at level 13 it is 700 plus up to 600 (700..1300).
			float randomHeight = MathUtils.map(0, 13, 300, 600, MathUtils.clamp(level, 0, 13)) * random.nextFloat();
			float staticHeight = MathUtils.map(0, 13, 400, 700, MathUtils.clamp(level, 0, 13));
			size.y = staticHeight + randomHeight;

			// Two uniform draws are combined, so the crane probability averages 40/2 = 20% at
			// level 0 and 10/2 = 5% at level 13.
			float craneChance = MathUtils.map(0, 13, 40, 10, MathUtils.clamp(level, 0, 13)) * random.nextFloat();



			if (random.nextFloat() < craneChance/100f) {
				hasCrane = true;
			} else {
				hasCrane = false;
			}

			// This is drawn even when there is no crane, so every building uses the same number of
			// random values.
			flipCrane = random.nextBoolean();
		}



		public void draw (Batch canvas, float px, float py) {
			// The body stops 50 units short of the top. The 50-unit cap is placed 1 unit lower so
			// it overlaps the body.
			gradientImage.draw(canvas, px + position.x, py + position.y, this.size.x, size.y - 50);
			topImage.draw(canvas, px + position.x, py + position.y + size.y - 50 - 1, this.size.x, 50);

			if (hasCrane) {
				canvas.setColor(yellowColor);
				float targetH = 130;
				float targetW = ((float)craneAnim.getRegionHeight() / craneAnim.getRegionWidth()) * targetH;
				float mirror = flipCrane ? -1 : 1;
				float craneXOffset = flipCrane ? 10 : 0;
				// The crane sits 10 units below the roof line. Its origin is 65 units in from the
				// left, so a scaleX of -1 mirrors it about that point, and the extra offset of 10
				// shifts the mirrored crane.
				canvas.draw(craneAnim, px + position.x + craneXOffset , py + position.y + size.y - 10, 65, targetW / 2f, targetH, targetW, mirror, 1, 0);
				// Restores the default tint so later draws on the batch are not coloured yellow.
				canvas.setColor(Color.WHITE);
			}
		}


	}
}
