/*
 * Draws a Spine skeleton with a SkeletonRenderer on the given batch. When effectsEnabled is set,
 * it also overlays bounding boxes with a SkeletonRendererDebug. The debug pass ends the batch
 * because the debug renderer draws through its own shape renderer. It copies the batch's
 * projection and transform so the boxes line up, then restarts the batch so the caller can keep
 * drawing.
 */
package app.city.view;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.particles.Batch;

public class RenderPipeline {

    /**
     * Particle batch handed to ParticleBatchRenderer. It is a different type from the libGDX Batch
     * used for drawing in render.
     */
    public Batch context;

    private ParticleBatchRenderer sceneBatch;

    private SkeletonRendererDebug settings = new SkeletonRendererDebug();
    private boolean effectsEnabled = false;

    private SkeletonRenderer renderStage;

    public RenderPipeline(Batch context) {
        this.context = context;
        renderStage = new SkeletonRenderer();
        this.sceneBatch = new ParticleBatchRenderer(context);
    }

    public void render(com.badlogic.gdx.graphics.g2d.Batch canvas, Skeleton drawable) {
        canvas.getBlendSrcFunc();
        canvas.getBlendDstFunc();

        canvas.getBlendSrcFuncAlpha();
        canvas.getBlendDstFuncAlpha();

        this.renderStage.draw(canvas, drawable);

        if (this.effectsEnabled) {
            canvas.end();
            this.settings.setBones(false);
            this.settings.setBoundingBoxes(true);
            this.settings.getShapeRenderer().setProjectionMatrix(canvas.getProjectionMatrix());
            this.settings.getShapeRenderer().setTransformMatrix(canvas.getTransformMatrix());
            this.settings.draw(drawable);
            canvas.begin();
        }
    }

    public RenderPipeline() {
        this.renderStage = new SkeletonRenderer();

        this.sceneBatch = new ParticleBatchRenderer(this.context);
    }
}
