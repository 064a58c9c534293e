/*
 * Renders the city each frame in two passes: renderWorld draws the active location into an
 * off-screen framebuffer, then renderPostProcess draws that texture to the screen through a
 * post-processing shader and, when the rain shader compiled, a rain pass that samples the same
 * texture. The navigation manager's game and location modes pick the clear colour, scenery and
 * actors, with backActors serving the main game and frontActors the outside LTE mode. One sprite
 * batch is shared with the render pipeline, render layers and effects manager, which the
 * constructor hands to the services. init must run before render because it creates the scenery
 * renderers, and pause skips all drawing until resume.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import app.particles.Batch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.managers.CameraPanner;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.managers.RenderLayers;
import com.dralevia.robotopia.renderers.background.BackgroundLayers;
import com.dralevia.robotopia.utils.GridMeshBuilder;
import app.platform.GameApp;
import kansas.scene.KansasBackdrop;
import kansas.scene.KansasGroundLayer;

public class WorldRenderer {
    /**
     * Its negative is the starting x that init gives both ground layers.
     */
    public static int referenceWidth = 2560;

    /**
     * Street margin right of the last building: the right line sits half of it past that
     * building, and the ground strips run two of it past the right line.
     */
    public static final int PADDING = 2560;

    private BackgroundLayers backgroundRenderer;
    /**
     * Copied from the overlay's alpha at the start of each render and sent to the post shader's
     * u_saturation uniform.
     */
    private float savedAlpha;
    private boolean followEnabled = true;
    private KansasBackdrop backRenderer;

    private KansasGroundLayer frontRenderer;

    /**
     * Clear colours for the GAME and LTE game modes respectively.
     */
    private Color groundColor = Color.valueOf("856C58");
    private Color whiteColor = Color.valueOf("ffffff");
    private boolean enabled = true;

    /**
     * Size of bufferA, bufferB and the smallBuffer viewport.
     */
    private int bufferWidth = 256;
    private int bufferHeight = 128;

    private RenderPipeline lightRenderer;
    private Vector2 tmpVector = new Vector2();
    private StringBuilder textBuilder = new StringBuilder();


    /**
     * Main-game actors: culled against the camera's visible range outside, and drawn unculled,
     * apart from AnimatedBuildingActor ones, in location modes with no dedicated renderer.
     */
    private Array<ControllerActor<? extends BaseController>> backActors = new Array<>();
    /**
     * Drawn only in the LTE_OUTSIDE location mode; emptied by clearLteRenderers.
     */
    private Array<ControllerActor> frontActors = new Array<>();
    private GroundStrips foregroundRenderer;

    private float contrast = 1f;

    /**
     * Added to the UI stage in init; only its alpha matters here, read each frame by saveAlpha and
     * animated by slideOverlay.
     */
    private Actor overlay = new Actor();
    private boolean paused = false;
    private Viewport camera;
    private FrameBuffer bufferA;
    private FrameBuffer bufferB;
    private FrameBuffer screenBuffer;
    private GridMeshBuilder fullscreenMesh;
    /**
     * Screen-sized viewport that gives the post pass its projection and unprojects gravity points
     * into screen pixels.
     */
    private final ScreenViewport fullBuffer;
    private final ScreenViewport smallBuffer;
    private final ShaderProgram postShader;
    private final ShaderProgram blurShader;
    private final ShaderProgram bloomShader;

    private Batch batch = new Batch(30000);
    private final ShaderProgram rainShader;
    private ParticleBatchRenderer rainRenderer = new ParticleBatchRenderer(batch);
    /**
     * Ground level, one sixth of the world height below zero: a world height of 1440 gives -240.
     * Every added actor and each scenery layer starts from it.
     */
    private float offset;
    public SkeletonRenderer particles = new SkeletonRenderer();

    public WorldRenderer () {

        lightRenderer = new RenderPipeline(batch);

        // The world stays 1440 units tall and widens with the aspect ratio, so a 1920x1080 screen
        // gives 1920 * 1440 / 1080 = 2560; the product is formed in int before the float division.
        float viewportWidth = (Gdx.graphics.getWidth() * 1440);
        viewportWidth /= Gdx.graphics.getHeight();
        camera = new FitViewport(viewportWidth, 1440f);
        camera.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        bufferA = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        bufferB = new FrameBuffer(Pixmap.Format.RGBA8888, bufferWidth, bufferHeight, false);
        // Sized from the screen at construction and again in render when the size changes. render2
        // draws into it every frame.
        screenBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);

        fullscreenMesh = new GridMeshBuilder();
        // The post pass draws the framebuffer texture through this mesh rather than a plain quad.
        fullscreenMesh.build(
                camera.getScreenWidth(),
                camera.getScreenHeight(),
                20,
                10
        );

        fullBuffer = new ScreenViewport();
        fullBuffer.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        fullBuffer.apply(true);

        smallBuffer = new ScreenViewport();
        smallBuffer.update(bufferWidth, bufferHeight);
        smallBuffer.apply(true);


        String postVertex = Gdx.files.internal("shaders/postprocess.vert.glsl").readString();
        String postFrag = Gdx.files.internal("shaders/postprocess.frag.glsl").readString();
        postShader = new ShaderProgram(postVertex, postFrag);

        // A compile failure is only logged and construction carries on; the rain pass checks
        // isCompiled each frame, while the post pass does not.
        if (!postShader.isCompiled()) {
            System.out.println(postShader.getLog());
        }

        String blurVertex = Gdx.files.internal("shaders/blur.vert.glsl").readString();
        String blurFrag = Gdx.files.internal("shaders/blur.frag.glsl").readString();
        blurShader = new ShaderProgram(blurVertex, blurFrag);

        // Bloom reuses the blur vertex shader with its own fragment shader.
        String bloomVertex = Gdx.files.internal("shaders/blur.vert.glsl").readString();
        String bloomFrag = Gdx.files.internal("shaders/bloom.frag.glsl").readString();
        bloomShader = new ShaderProgram(bloomVertex, bloomFrag);


        String rainVertex = Gdx.files.internal("shaders/rain/rain.vert.glsl").readString();
        String rainFrag = Gdx.files.internal("shaders/rain/rain.frag.glsl").readString();
        rainShader = new ShaderProgram(rainVertex, rainFrag);
        // With pedantic off, libGDX ignores rather than throws on uniforms a shader does not
        // declare when renderPostProcess sets them later.
        ShaderProgram.pedantic = false;

        if (!rainShader.isCompiled()) {
            System.out.println(rainShader.getLog());
        }

        offset = -(camera.getWorldHeight()/6f);



        // Services get a camera panner over this viewport, and the render layers and effects
        // manager draw through the shared batch.
        GameApp.getServices().setCameraPanner(new CameraPanner(camera));

        GameApp.getServices().setRenderLayers(new RenderLayers(batch));

        GameApp.getServices().getEffectsManager().setRenderer(batch);

    }

    private void renderWorld() {
        // Check where we are now
        if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            // Main game rendering mode
            Gdx.gl.glClearColor(groundColor.r, groundColor.g, groundColor.b, 1);
        } else if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            Gdx.gl.glClearColor(whiteColor.r, whiteColor.g, whiteColor.b, 1);
        }
        Gdx.gl.glClear(16384);

        // Undoes the shader and blending state that the post pass leaves on the shared batch
        // before the world is drawn.
        batch.setShader(null);
        batch.enableBlending();
        batch.setBlendFunction(770, 771);
        batch.setProjectionMatrix(camera.getCamera().combined);
        batch.begin();

        // Both LTE location modes use the backdrop and ground layer made in init; every other mode
        // uses the background layers and ground strips plus the back render layer.
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE ||
                GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            backRenderer.render(batch);
            frontRenderer.render(batch);

            GameApp.getServices().getRenderLayers().renderOverlay();

        } else {
            // Main game background rendering
            backgroundRenderer.render(batch);
            foregroundRenderer.render(batch);
            GameApp.getServices().getRenderLayers().renderBack();

        }

        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.LTE_BACK);
            for (ControllerActor actor : frontActors) {
                actor.render(batch);
            }
            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.LTE_FRONT);
            GameApp.getServices().getRenderLayers().renderTop();
        } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.LTE_BACK);
            GameApp.getLteState().getLteManager().getTemporaryMineController().getRenderer().render(batch);
            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.LTE_FRONT);
            GameApp.getServices().getRenderLayers().renderTop();
        } else {
            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.HIDDEN);

            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.BACK);

            if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                // main game rendering

                // render back actors with culling
                for (ControllerActor actor : backActors) {
                    // Skips an actor when its left edge lies past the visible range's y or its
                    // right edge before its x: with range 1000 to 3000, an actor at 3200 or one at
                    // 500 with width 400 is culled, while one at 800 with width 400 is drawn.
                    // Culling also hides the controller's UI, and drawing shows it again.
                    if(actor.getOffsetX() > GameApp.getServices().getCameraController().getVisibleRange().y || actor.getOffsetX() + actor.getWidth2() < GameApp.getServices().getCameraController().getVisibleRange().x) {
                        // culling
                        if(actor.getController().getUi() != null) {
                            actor.getController().getUi().setVisible(false);
                        }
                    } else {
                        if(actor.getController().getUi() != null) {
                            actor.getController().getUi().setVisible(true);
                        }
                        actor.render(batch);
                    }
                }

            } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                GameApp.getServices().getMiningManager().getRenderer().render(batch);
            } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                GameApp.getServices().getBaseBuildingController().getRenderer().render(batch);
            } else if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                GameApp.getServices().getOfficeController().getRenderer().render(batch);
            } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
                GameApp.getServices().getHumanSecretController().getRenderer().render(batch);
            }  else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                GameApp.getServices().getStationBuildingController().getRenderer().render(batch);
            } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                GameApp.getServices().getDocksBuildingController().getRenderer().render(batch);
            } else {
                // Location modes without their own renderer still show the back actors, minus
                // AnimatedBuildingActor ones.
                for (ControllerActor actor : backActors) {
                    if(!(actor instanceof AnimatedBuildingActor)) {
                        actor.render(batch);
                    }
                }
            }

            GameApp.getServices().getRenderLayers().renderFront();

            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.BEFORE_GROUND);

            GameApp.getServices().getEffectsManager().renderLayer(EffectsManager.RenderLayer.FRONT);

        }

        // The movie script draws last inside the batch, above every layer.
        if (GameApp.getServices().getGameScreen().getOngoingMovieScript() != null) {
            GameApp.getServices().getGameScreen().getOngoingMovieScript().render(batch);
        }

        batch.end();

        // Runs after the batch ends, so camera changes take effect on the next frame.
        GameApp.getServices().getCameraController().update();

    }

    private void renderPostProcess() {

        // Nearest filtering makes the screen-sized texture sample one texel per screen pixel.
        Texture tex1 = screenBuffer.getColorBufferTexture();

        tex1.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        fullBuffer.apply(true);
        batch.setProjectionMatrix(fullBuffer.getCamera().combined);
        batch.setShader(postShader);
        batch.begin();

        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(16384);

        // Uniforms are set after batch.begin because begin binds the shader they are written to.
        postShader.setUniformf("res", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        postShader.setUniformf("lightning", GameApp.getServices().getWeatherController().getLightningForce());

        postShader.setUniformf("u_contrast", contrast);
        postShader.setUniformf("u_saturation", savedAlpha);

        Array<Actor> points = GameApp.getServices().getEffectsManager().getFloatingActors();
        // Up to 10 floating actors become gravity points: each world position is projected to
        // screen, unprojected with fullBuffer, flipped in y and scaled to 0..1, so a point at the
        // centre of a 1920x1080 screen gives (0.5, 0.5), with the actor's alpha as the third
        // value.
        for (int i = 0; i < Math.min(points.size,10); i++) {
            Actor point = points.get(i);
            tmpVector.set(point.getX(), point.getY());
            camera.project(tmpVector);
            fullBuffer.unproject(tmpVector);
            tmpVector.y = Gdx.graphics.getHeight() - tmpVector.y;

            // Reuses one builder to form the names gravity_points[0] to gravity_points[9].
            textBuilder.replace(0, textBuilder.length(), "");
            textBuilder.append("gravity_points[");
            textBuilder.append(i);
            textBuilder.append("]");
            postShader.setUniformf(textBuilder.toString(), tmpVector.x / Gdx.graphics.getWidth(), tmpVector.y /Gdx.graphics.getHeight(), point.getColor().a);
        }

        // Zeroes the remaining slots so points set in an earlier frame vanish once fewer than 10
        // actors float.
        if(points.size < 10) {
            for (int i = points.size; i < 10; i++) {
                textBuilder.replace(0, textBuilder.length(), "");
                textBuilder.append("gravity_points[");
                textBuilder.append(i);
                textBuilder.append("]");
                postShader.setUniformf(textBuilder.toString(), 0f, 0f, 0f);
            }
        }

        // With blending off, the processed frame fully replaces the white clear.
        batch.disableBlending();

        batch.draw(tex1, fullscreenMesh.vertices, 0, fullscreenMesh.vertices.length,
                fullscreenMesh.indices, 0, fullscreenMesh.indices.length);

        batch.end();

        // The rain pass runs only when its shader compiled, drawing drops with blending over the
        // processed frame.
        if(rainShader.isCompiled()) {
            batch.setProjectionMatrix(fullBuffer.getCamera().combined);
            batch.enableBlending();
            batch.setShader(rainShader);
            batch.begin();

            // The screen texture goes to unit 2 and into u_framebuffer, so drops can sample the
            // scene while the batch binds its own texture.
            tex1.bind(2);
            Gdx.gl.glActiveTexture(33984);
            rainShader.setUniformi("u_framebuffer", 2);

            // The region's UV bounds let the rain shader address that sub-image inside the atlas
            // texture.
            TextureRegion region = GameApp.getServices().getAtlas().getRegion("vfx-eff-spherical-normal");

            float u = region.getU();
            float v = region.getV();
            float u2 = region.getU2();
            float v2 = region.getV2();

            rainShader.setUniformf("u_uv", u, v, u2, v2);

            // Back-buffer size, which can differ from the logical width and height on high-density
            // displays.
            rainShader.setUniformf("u_resolution", Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());

            if(GameApp.getServices().getWeatherController().getRainDrops() != null) {
                rainRenderer.render(GameApp.getServices().getWeatherController().getRainDrops());
            }

            batch.end();
            batch.setShader(null);
            batch.disableBlending();
        }

        batch.setColor(1,1,1, 1f);

    }

    public void addRenderable (ControllerActor pActor) {
        frontActors.add(pActor);
        // Each added actor is placed at ground level.
        pActor.setOffsetY(offset);
    }

    public void addRenderer (ControllerActor pActor) {
        backActors.add(pActor);
        pActor.setOffsetY(offset);
    }


    /**
     * Must run before render: resets the camera and creates the scenery that renderWorld draws.
     * The overlay's starting alpha of 0.7 becomes the first saturation value.
     */
    public void init() {
        GameApp.getServices().getCameraController().reset();

        backgroundRenderer = new BackgroundLayers(offset);
        foregroundRenderer = new GroundStrips(-referenceWidth, offset);

        backRenderer = new KansasBackdrop(offset);
        frontRenderer = new KansasGroundLayer(-referenceWidth, offset);

        overlay.getColor().a = 0.7f;

        GameApp.getServices().getGameScreen().getUiStage().addActor(overlay);
    }

	public void render() {

        if (paused) {
            return;
        }

        saveAlpha();

        // Refreshed every frame without recentring the camera, unlike the constructor's call.
        camera.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        // Rebuilds the framebuffer, mesh and full-screen viewport only on a real size change; a
        // zero width or height, as while minimised, keeps the old ones.
        if (w > 0 && h > 0 && (w != screenBuffer.getWidth() || h != screenBuffer.getHeight())) {
            screenBuffer.dispose();
            screenBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
            fullscreenMesh = new GridMeshBuilder();
            fullscreenMesh.build(camera.getScreenWidth(), camera.getScreenHeight(), 20, 10);
            fullBuffer.update(w, h);
        }

        // render game to the screen buffer
        screenBuffer.begin();

        renderWorld(); //render the world to a texturebuffer

        screenBuffer.end();

        renderPostProcess();
    }

    /**
     * Clearing first stops an earlier fade, so only the newest target alpha, and thus saturation,
     * is approached.
     */
    public void slideOverlay(float alpha, float duration) {
        overlay.clearActions();
        overlay.addAction(Actions.alpha(alpha, duration));
    }

    private void saveAlpha() {
        savedAlpha = overlay.getColor().a;
    }

    /**
     * Empties only backActors; frontActors are emptied by clearLteRenderers.
     */
    public void clear() {
        backActors.clear();
    }

    /**
     * While paused, render returns before any drawing or resizing.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused =false;
    }

    /**
     * Whether world effects may follow the camera; weather effects turn it off while they run.
     */
    public void setFollowEnabled(boolean followEnabled) {
        this.followEnabled = followEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BackgroundLayers getBackgroundRenderer() {
        return backgroundRenderer;
    }

    public float getGroundLevel () {
        return offset;
    }

    public KansasBackdrop getBackRenderer() {
        return backRenderer;
    }

    /**
     * Returns the front list used in LTE_OUTSIDE; getControllerActors returns the main-game list.
     */
    public Array<ControllerActor> getActors() {
        return frontActors;
    }

    /**
     * The spine renderer that EffectPlayer draws its skeletons with.
     */
    public SkeletonRenderer getSkeletonRenderer() {
        return particles;
    }

    public RenderPipeline getLightRenderer () {
        return lightRenderer;
    }

    public Array<ControllerActor<? extends BaseController>> getControllerActors() {
        return backActors;
    }

    public Viewport getViewport() {
        return camera;
    }

    public void clearLteRenderers() {
        frontActors.clear();
    }
    public void removeFrontActor (ControllerActor actor) {
        // Passing false makes removeValue compare with equals rather than identity, removing only
        // the first match.
        frontActors.removeValue(actor, false);
    }
    public void removeRenderer (ControllerActor actor) {
        backActors.removeValue(actor, false);
    }
}
