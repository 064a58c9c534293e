/*
 * Keeps a list of material icons in flight, each a Chunk with its own clock. addChunk starts a
 * chunk, update ages the chunks and drops each one at FLIGHT_TIME, and render places each chunk on
 * an eased path toward the point its subclass gives for the target, read anew every frame. The
 * effect reports finished only after a chunk was added and all chunks have landed.
 */
package effects;

import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;

/**
 * Material icons drawn in the world that travel from a spawn point to a worker of the mine shaft
 * and vanish there. Subclasses say where each chunk is heading.
 */
abstract class MaterialChunkEffect extends OwnedEffect {

    static final float FLIGHT_TIME = 0.5f;
    static final float ICON_SIZE = 60f;

    static class Chunk {
        TextureRegion icon;
        float fromX;
        float fromY;
        float time;
        Object target;
    }

    private final Array<Chunk> chunks = new Array<>();
    /**
     * This stays false until the first chunk is added, so the registry does not drop a newly
     * created effect before it is used.
     */
    private boolean spawned;

    void addChunk(MaterialData material, float x, float y, Object target) {
        Chunk chunk = new Chunk();
        chunk.icon = GameApp.getServices().getAtlas().getRegion(MaterialIconCache.getIconRegionName(material));
        chunk.fromX = x;
        chunk.fromY = y;
        chunk.target = target;
        chunks.add(chunk);
        spawned = true;
    }

    abstract float targetX(Object target);

    abstract float targetY(Object target);

    @Override
    public void update(float delta) {
        for (int i = chunks.size - 1; i >= 0; i--) {
            Chunk chunk = chunks.get(i);
            chunk.time += delta;
            // A chunk is removed once its time reaches FLIGHT_TIME, so it vanishes at the target
            // instead of resting there.
            if (chunk.time >= FLIGHT_TIME) {
                chunks.removeIndex(i);
            }
        }
    }

    @Override
    public void render(Batch batch) {
        for (Chunk chunk : chunks) {
            if (chunk.icon == null) continue;
            // pow2Out starts fast and then slows: at 0.25 s, half the flight time, progress is 1 -
            // 0.5² = 0.75 of the way.
            float progress = Interpolation.pow2Out.apply(Math.min(chunk.time / FLIGHT_TIME, 1f));
            // Without a worker to fly to, the chunk stays where it spawned until it vanishes.
            float toX = chunk.target == null ? chunk.fromX : targetX(chunk.target);
            float toY = chunk.target == null ? chunk.fromY : targetY(chunk.target);
            float x = chunk.fromX + (toX - chunk.fromX) * progress;
            float y = chunk.fromY + (toY - chunk.fromY) * progress;
            // The draw position is the icon's lower-left corner, so half of ICON_SIZE is
            // subtracted on each axis to centre the icon on the point.
            batch.draw(chunk.icon, x - ICON_SIZE / 2f, y - ICON_SIZE / 2f, ICON_SIZE, ICON_SIZE);
        }
    }

    @Override
    public boolean isFinished() {
        return spawned && chunks.isEmpty();
    }
}
