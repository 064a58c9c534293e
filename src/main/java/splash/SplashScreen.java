/*
 * Shows the startup splash while the game's assets load, then hands off to the game screen. Each
 * render draws the stage and advances the asset manager; once loading is done and two seconds have
 * passed, it finishes loading, starts the game screen and posts its own disposal. Until then a
 * chain of flags drives the intro. The logo from showLogo fades in, then after two seconds fades
 * out, and a Spine animation, a progress bar and the jingle take its place.
 */
package splash;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import app.ads.NamedColor;
import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import ui.bars.AnimatedBar;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skeleton;

import app.city.view.RenderPipeline;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.platform.GameApp;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.files.FileHandle;


import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.utils.viewport.ScalingViewport;

import com.dralevia.robotopia.utils.SpriteFactory;

public class SplashScreen implements Screen {

    private final GameApp game;
    private final Stage stage;
    private Texture logosTexture;
    private TextureAtlas splashAtlas;
    private Image logoImage;
    private Sound jingle;

    /**
     * Guards onAssetsLoaded so it runs once even if the completion branch is reached on more
     * frames.
     */
    private boolean endCalled;
    private boolean disposeCalled;
    private boolean disposed;
    private AnimatedBar progressBar;
    /**
     * Progress gained since the bar was last set; lastValue is the loader progress at that moment.
     */
    private float progressDelta;
    private float lastValue;

    private boolean introPlayed;
    private boolean logoActionStarted;
    /**
     * Set when the logo fade-in finishes; the fade-out cannot start before it.
     */
    private boolean splashReady;

    private final long startTime;

    public SplashScreen(GameApp game) {
        this.game = game;

        this.startTime = System.currentTimeMillis();

        // The stretch viewport is sized to the screen at construction, so stage units match pixels
        // at that size.
        stage = new Stage(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera()), new app.particles.Batch());

        loadJingle();
    }

    private void loadJingle() {
        FileHandle fileHandle = Gdx.files.internal("sounds/" + "splash-screen-jingle.mp3");
        // The jingle is optional; when the file is missing it stays null, and playback and
        // disposal skip it.
        if(fileHandle.exists()) {
            jingle = Gdx.audio.newSound(fileHandle);
        }
    }

    private void buildSplashAnimation() {
        splashAtlas = new TextureAtlas(Gdx.files.internal("splash/splash.atlas"));
        SkeletonData skeletonData = new SkeletonBinary(splashAtlas).readSkeletonData(Gdx.files.internal("splash/splash.skel"));

        Actor splashActor = new SplashActor(skeletonData);
        stage.addActor(splashActor);
        // Centered horizontally and 100 stage units above the vertical center.
        splashActor.setPosition(stage.getWidth() / 2, stage.getHeight() / 2 + 100);
    }

    private void buildLogo() {
        logosTexture = new Texture(Gdx.files.internal("splash/logos-android.png"));
        logoImage = new Image(logosTexture);
        logoImage.setScaling(Scaling.fit);
        logoImage.setScale(2);
        // Offsets use the scaled size because scaling grows from the bottom-left origin: a
        // 200-wide image on a 1000-wide stage gets x = 500 - 100 * 2 = 300, spanning 300 to 700.
        logoImage.setPosition(stage.getWidth() / 2 - logoImage.getWidth() / 2 * logoImage.getScaleX(), stage.getHeight() / 2 - logoImage.getHeight() / 2 * logoImage.getScaleY());
        // Starts invisible, waits 0.3 s, fades in over 0.3 s, then sets splashReady.
        logoImage.getColor().a = 0;
        logoImage.addAction(Actions.sequence(
           Actions.delay(0.3f),
           Actions.fadeIn(0.3f),
           Actions.run(this::markReady)
        ));
        stage.addActor(logoImage);
    }

    private void buildProgressBar() {
        progressBar = UiFactory.createWhiteButton(GameApp.getServices().getAtlas().getSplashAtlas().findRegion("front"), new NinePatchDrawable(GameApp.getServices().getAtlas().getSplashAtlas().createPatch("back")));
        float bwidth = stage.getWidth() * 3 / 4;
        // A 1600-wide stage gives a 1200 by 48 bar with 12 units of padding.
        float bheight = bwidth / 25;
        progressBar.setPadding(bheight / 4);
        progressBar.setMaxValue(0.85f);
        progressBar.beginOverflow();

        Table tableHolder = new Table();
        tableHolder.setFillParent(true);

        tableHolder.add(progressBar).size(bwidth, bheight).expand().bottom().padBottom(75);

        stage.addActor(tableHolder);
    }

    private void startSplashAnimation() {
        logoImage.remove();
        buildSplashAnimation();
        buildProgressBar();
        playJingle();
    }
    @Override
    public void dispose() {
        // Runs after loading and again from the registry at exit; a batch cannot be disposed twice.
        if (disposed) return;
        disposed = true;
        if(splashAtlas != null) {
            splashAtlas.dispose();
        }
        if(logosTexture != null) {
            logosTexture.dispose();
        }
        stage.dispose();
        // The stage does not own the batch passed to its constructor.
        stage.getBatch().dispose();
        if(jingle != null) {
            jingle.dispose();
        }
    }

    @Override
    public void render(float delta) {
        // Clear screen (16384 is the color buffer bit)
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(16384);
        stage.act();
        stage.draw();

        AssetManager loader = GameApp.getServices().getAtlas().getAssetManager();
        // update loads for a short slice and returns true once every queued asset is loaded.
        boolean isFinished = loader.update();

        double timePassed = TimeUtils.timeSinceMillis(startTime);

        // Loading must be finished and two seconds must have passed, so even instant loading shows
        // the splash that long.
        if(isFinished && timePassed > 2000) {

            if(endCalled == false) {
                GameApp.getServices().getAtlas().onAssetsLoaded();
                endCalled = true;
            }
            if(disposeCalled == false) {
                game.initManagers();
                disposeCalled = true;
            }
            game.startGameScreen();
            SpriteFactory.clearSplitCache();
            GameApp.getServices().getAtlas().updateMediaPacks();

            // Deferring dispose to a posted runnable lets this render call finish using the stage
            // before it is released.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    dispose();
                }
            });
        } else {
            if (progressBar != null) {
                // Throttles bar updates to steps above 0.1: with lastValue 0.3 and progress 0.45,
                // this frame stores 0.15, and the next frame sets the bar to the progress at that
                // point and resets the delta.
                if(progressDelta > 0.1f) {
                    progressBar.resetCycle();
                    progressBar.setValue(loader.getProgress());
                    lastValue = loader.getProgress();
                    progressDelta = 0;
                } else {
                    progressDelta = loader.getProgress() - lastValue;
                }
            } else {
                // Before the bar exists, loadSplash is called once as soon as isSplashLoaded
                // reports true.
                if(!introPlayed && GameApp.getServices().getAtlas().isSplashLoaded()) {
                    introPlayed = true;
                    GameApp.getServices().getAtlas().loadSplash();
                } else if(!logoActionStarted && splashReady && introPlayed && timePassed > 2000) {
                    logoActionStarted = true;
                    logoImage.addAction(Actions.sequence(
                            Actions.fadeOut(0.5f),
                            Actions.run(this::startSplashAnimation)
                    ));
                }
            }
        }
    }

    private void markReady() {
        splashReady = true;
    }

    private void playJingle() {
        if (jingle != null) {
            jingle.play();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Until this runs, splashReady stays false, so the logo fade-out and the rest of the intro
     * never start.
     */
    public void showLogo() {
        buildLogo();
    }


    /**
     * Draws the Spine splash skeleton at the actor's stage position, playing intro once and then
     * idle in a loop.
     */
    private class SplashActor extends Actor {

        private RenderPipeline batchRenderer;
        private Vector2 tmpVector = new Vector2();
        private AnimationStateData skeleton;
        private SkeletonData skeletonData;
        private Skeleton skeletonNode;
        private AnimationState animationState;


        public SplashActor(SkeletonData skeletonData) {
            this.skeletonData = skeletonData;
            skeleton = new AnimationStateData(skeletonData);
            skeletonNode = new Skeleton(skeletonData);
            animationState = new AnimationState(skeleton);
            batchRenderer = new RenderPipeline();

            animationState.setAnimation(0, "intro", false);
            // Idle is queued with a delay equal to the intro's length, so it starts as intro ends
            // and then loops.
            animationState.addAnimation(0, "idle", true, skeletonData.findAnimation("intro").getDuration());
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            tmpVector.set(0, 0);
            // Converting the actor's origin to stage coordinates each frame keeps the skeleton on
            // the actor.
            localToStageCoordinates(tmpVector);

            skeletonNode.setPosition(tmpVector.x, tmpVector.y);

            float baseWidth = 1640f;
            float baseHeight = 856f;

            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight();

            // Scale is relative to a 1640 by 856 reference on each axis separately: an 820 by 428
            // screen gives 0.5 on both axes.
            float xp = w / baseWidth;
            float yp = h / baseHeight;

            skeletonNode.setScale(xp * getScaleX() , yp * getScaleY());

            // Time is advanced and applied to the skeleton, then world transforms are recomputed
            // so drawing uses current ones.
            animationState.update(delta);
            animationState.apply(skeletonNode);
            skeletonNode.updateWorldTransform();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The cast holds because the stage was built with an app.particles.Batch.
            batchRenderer.context = (app.particles.Batch) batch;
            skeletonNode.setColor(getColor());
            batchRenderer.render(batch, skeletonNode);
        }
    }
}
