package effects;

import app.platform.GameApp;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.ScreenCoords;

/**
 * Material icons flying on the UI stage. spawn bursts icons from a world point to the warehouse
 * counter; fly sends one icon from a world point to a stage point and then runs the finish
 * callback.
 */
public class MaterialFlyEffect extends OwnedEffect {

    static final float FLIGHT_TIME = 0.6f;

    private Image icon;
    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    private float time;
    private boolean flying;
    private Runnable onFinished;

    /**
     * Bursts count icons (at most 4) from the world point to the materials counter of the HUD.
     */
    public void spawn(MaterialData material, int count, float x, float y) {
        Vector2 stagePos = new Vector2(ScreenCoords.worldToStage(x, y));
        GameApp.getServices().getEffectsManager().spawnMaterialBurst(stagePos, material.getId(), count, GameContext.GAME);
    }

    /**
     * One icon travels from the world point (fromX, fromY) to the stage point (toX, toY).
     */
    public void fly(MaterialData material, float fromX, float fromY, float toX, float toY) {
        from.set(ScreenCoords.worldToStage(fromX, fromY));
        to.set(toX, toY);
        time = 0f;
        flying = true;

        if (icon == null) {
            icon = new Image(MaterialIconCache.getIcon(material));
        } else {
            icon.setDrawable(MaterialIconCache.getIcon(material));
        }
        icon.setOrigin(Align.center);
        icon.setPosition(from.x, from.y, Align.center);
        GameApp.getServices().getGameScreen().getUiStage().addActor(icon);
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    @Override
    public void update(float delta) {
        if (!flying) return;

        time += delta;
        float progress = Interpolation.pow2In.apply(Math.min(time / FLIGHT_TIME, 1f));
        icon.setPosition(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress, Align.center);

        if (time >= FLIGHT_TIME) {
            flying = false;
            icon.remove();
            if (onFinished != null) {
                Runnable callback = onFinished;
                onFinished = null;
                callback.run();
            }
        }
    }

    /**
     * A burst is run by the effects manager on its own, so only a flight in progress keeps this
     * effect alive.
     */
    @Override
    public boolean isFinished() {
        return !flying;
    }
}
