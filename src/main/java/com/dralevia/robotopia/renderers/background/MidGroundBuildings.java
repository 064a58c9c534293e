/*
 * Lays out a row of mid-ground buildings with window grids and occasional cranes, seeded from the
 * user id plus 50 so they differ from the far row. generate walks left to right until the layer
 * width is covered. It passes each building the previous building's columns value, so neighbouring
 * buildings never share it. The row rebuilds on the same level, test and intro-movie events as the
 * far row. render draws buildings lying wholly inside the camera view widened by 350 units,
 * shifted 150 units left.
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

public class MidGroundBuildings extends Background implements IObserver {

	protected static Color blueColor = Color.valueOf("85c0b8");

	private Array<MidGroundBuilding> buildingsList = new Array<>();
	private final int seed;

	{
		seed = GameApp.getServices().getPlayerData().getUserId().hashCode();
	}

	public MidGroundBuildings (float x, float y, float width, float height, float parallax) {
		super(x, y, width, height, parallax);

		EventManager.getInstance().registerObserver(this);

		generate(GameApp.getServices().getPlayerData().getLevel());
	}

	private void generate (int level) {
		buildingsList.clear();
		// size is 0 after the clear, so the seed is seed + 50 on every rebuild.
		Random random = new Random(seed + buildingsList.size + 50);

		// Starting at 0 excludes nothing for the first building, since computed columns values are
		// always at least 3.
		int columns = 0;
		for (float i = 0; i < width;) {
			MidGroundBuilding building = new MidGroundBuilding(random, level, columns);
			columns = building.columns;
			building.position.set(i, 0);

			// Same 15 to 30 unit gap as the far row.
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

		for (MidGroundBuilding midGroundBackground : buildingsList) {
			// The culling test uses the layer x, not the x - 150 actually used for drawing.
			if (cam2D.position.x - cameraViewport.width / 2f - 350 <= midGroundBackground.position.x + x &&
					cam2D.position.x + cameraViewport.width / 2f + 350 >= midGroundBackground.position.x + midGroundBackground.size.x + x) {
				midGroundBackground.draw(canvas, x - 150, y);
			}
		}



	}

	@EventHandler
	public void onLevelUp (TestEvent testEvent) {
		generate(testEvent.getLvl());
	}

	/**
	 * One building whose width comes from its window count and whose height is snapped to whole
	 * 99-unit bands of windows. Its random draws are consumed in a fixed order.
	 */
	public class MidGroundBuilding {
		public Vector2 position = new Vector2();
		public Vector2 size = new Vector2();

		private boolean hasCrane = false;
		/**
		 * Margin between the building's left edge and its first window run; buildingWidth adds it
		 * on both sides.
		 */
		private final float columnInset = 14;
		private final float columnGap = 6;
		private final NinePatchDrawable gradientImage;
		private final NinePatchDrawable topImage;

		private final TextureAtlas.AtlasRegion craneAnim;
		private final TextureAtlas.AtlasRegion windowsSmall;
		private final TextureAtlas.AtlasRegion windowsLarge;
		private int windowCount;
		public int columns;
		private boolean flipCrane;

		public MidGroundBuilding(Random random, int level, int excludeColumns) {
			gradientImage = SpriteFactory.getScaledSplitDrawable("game-building-gradient", 1f);
			topImage = SpriteFactory.getScaledSplitDrawable("game-building-top", 1.35f);

			craneAnim = GameApp.getServices().getAtlas().getRegion("game-crane");

			windowsSmall = GameApp.getServices().getAtlas().getRegion("game-windows-2");
			windowsLarge = GameApp.getServices().getAtlas().getRegion("game-windows-3");

			// A draw below 0.33 gives 5 windows, 0.33 to 0.66 gives 6, and anything higher gives
			// 8. buildingWidth turns these into widths of 147, 172 and 222.
			windowCount = 5;
			float rand = random.nextFloat();
			if (rand >= 0.33f && rand < 0.66f) windowCount = 6;
			if (rand >= 0.66f) windowCount = 8;

			// Setting columns equal to excludeColumns forces the loop to run at least once.
			columns = excludeColumns;
			size.x = buildingWidth(windowCount);

			// reroll until the row count differs from the previous building
			while (columns == excludeColumns) {
				float randomHeight = MathUtils.map(0, 13, 150, 250, MathUtils.clamp(level, 0, 13)) * random.nextFloat();
				float staticHeight = MathUtils.map(0, 13, 300, 500, MathUtils.clamp(level, 0, 13));
				size.y = staticHeight + randomHeight;
				float gradientRemove = 20 + random.nextFloat() * 15;
				// columns is the number of 99-unit bands that cover the height after
				// gradientRemove, rounded up. For example, size.y 600 and gradientRemove 25 give
				// ceil(575/99) = 6, so size.y becomes 25 + 594 = 619. At level 0 the minimum is
				// ceil(265/99) = 3.
				columns = (int) Math.ceil(Math.round(size.y - gradientRemove) / (3 * 33f));
				size.y = gradientRemove + (3 * 33f) * columns;
			}

			// The crane probability averages 30/2 = 15% at level 0 and 5/2 = 2.5% at level 13.
			float craneChance = MathUtils.map(0, 13, 30, 5, MathUtils.clamp(level, 0, 13)) * random.nextFloat();



			if (random.nextFloat() < craneChance/100f) {
				hasCrane = true;
			} else {
				hasCrane = false;
			}

			// Drawn regardless of hasCrane, keeping the random sequence the same length for each
			// building.
			flipCrane = random.nextBoolean();

		}

		private void drawWindows (Batch canvas, float px, float py, int count) {
			float targetW = runWidth(count);
			// This always equals 93, so every run is 93 tall. A 3-window run is 69 wide and a
			// 2-window run is 44 wide.
			float targetH = targetW * ((float)93/targetW);
			TextureAtlas.AtlasRegion region = count == 3 ? windowsLarge : windowsSmall;
			// px already includes the run's horizontal offset; columnInset moves the run in from
			// the building's left edge.
			canvas.draw(region, px + position.x + columnInset, py + position.y, targetW, targetH);
		}

		public void draw (Batch canvas, float px, float py) {
			gradientImage.draw(canvas, px + position.x, py + position.y, this.size.x, size.y - 50);
			topImage.draw(canvas, px + position.x, py + position.y + size.y - 50 - 1, this.size.x, 50);

			if (hasCrane) {
				canvas.setColor(blueColor);
				float targetH = 140;
				float targetW = ((float)craneAnim.getRegionHeight() / craneAnim.getRegionWidth()) * targetH;
				float mirror = flipCrane ? -1 : 1;
				float craneXOffset = flipCrane ? 20 : 0;
				canvas.draw(craneAnim, px + position.x + craneXOffset , py + position.y + size.y - 10, 70, targetW / 2f, targetH, targetW, mirror, 1, 0);
				canvas.setColor(Color.WHITE);
			}

			// Draws columns bands stacked from the building base, each 99 higher than the last.
			// Each band splits windowCount into runs of 3 with a final run of 2. For 8 windows,
			// the runs of 3, 3 and 2 start at 0, 75 and 150, which leaves a 14-unit margin on the
			// right as on the left.
			float curY = 0;
			for (int i = 0; i < columns; i ++) {
				int remainingWindows = windowCount;
				float curX = 0;
				int lastWindowCount = 0;
				while (remainingWindows > 0) {
					// This local shadows the windowCount field; it holds the size of the current
					// run.
					int windowCount = remainingWindows >= 3 ? 3 : 2;

					if (lastWindowCount > 0) {
						// A run is only followed by another when it held 3 windows, so each step
						// is runWidth(3) + 6 = 75.
						curX += runWidth(Math.max(lastWindowCount, 3)) + columnGap;
					}

					drawWindows(canvas, px + curX, py + curY, windowCount);

					remainingWindows -= windowCount;
					lastWindowCount = windowCount;
				}

				// Matches the 3 * 33 band height used to size the building.
				curY += 99;
			}

		}

		private float runWidth (int windowCount) {
			// Width of a run of windows 19 wide, separated by columnGap; 3 windows give 57 + 12 =
			// 69.
			return windowCount * 19 + (windowCount - 1) * columnGap;
		}

		private float buildingWidth (int windowCount) {
			// Equal to runWidth plus twice the 14-unit columnInset.
			return windowCount * 19 + 28 + (windowCount - 1) * columnGap;
		}


	}
}
