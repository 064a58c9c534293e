package app.city.view;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import app.particles.Batch;

public class RenderPipeline {

    public Batch context;

    private ParticleBatchRenderer sceneBatch;

    private SkeletonRendererDebug settings = new SkeletonRendererDebug();
    private boolean effectsEnabled = false;

    private v0.d_2 renderStage;

    public RenderPipeline(Batch context) {
        this.context = context;
        renderStage = new v0.d_2();
        this.sceneBatch = new ParticleBatchRenderer(context);
    }

    public void render(com.badlogic.gdx.graphics.g2d.Batch canvas, Skeleton drawable) {
        canvas.getBlendSrcFunc();
        canvas.getBlendDstFunc();

        canvas.getBlendSrcFuncAlpha();
        canvas.getBlendDstFuncAlpha();

        // The scene stage always draws first; the effects block below is layered on top only while
        // effectsEnabled is true.
        this.renderStage.b(null, this.sceneBatch, canvas, drawable);

        if (this.effectsEnabled) {
            canvas.end();
            this.settings.c(false);
            this.settings.d(true);
            this.settings.b().X(canvas.getProjectionMatrix());
            this.settings.b().Q(canvas.getTransformMatrix());
            this.settings.a(drawable);
            canvas.begin();
        }
    }

    /**
     * This constructor does not assign context, so sceneBatch receives the field while it is still
     * null.
     */
    public RenderPipeline() {
        this.renderStage = new v0.d_2();

        this.sceneBatch = new ParticleBatchRenderer(this.context);
    }
}
