/*
 * Darkens the UI stage with a shader-drawn overlay that leaves a window around a chosen area and,
 * once fully faded in, blocks touches outside that window. The overlay's opacity lives in
 * animateActor, a separate actor added to the stage in onUIReadyEvent, whose color alpha is
 * animated by actions. draw reads that alpha for the sprite, and hit reads it to decide whether to
 * capture input. The window is stored twice: position and size feed the shader, while rect drives
 * hit testing. animateActor only exists after the UI-ready event, so every show, hide, draw and
 * hit call depends on that event having arrived.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.UIReadyEvent;

import app.particles.ShaderFactory;
import app.particles.ShaderLoader;
import app.particles.TextBuffer;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.graphics.g2d.Sprite;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Vector2;

public class TutorialConstraints extends Table implements IObserver {
    //screen position of the center of the hole
    private Vector2 position = new Vector2();
    //the size of the hole
    private Vector2 size = new Vector2();

    //reusable vectors
    protected Vector2 vec1 = new Vector2();
    protected Vector2 vec2 = new Vector2();
    protected Vector2 tmp = new Vector2();

    private Rectangle rect = new Rectangle();

    private final Sprite sprite;
    private Actor animateActor;
    /**
     * Added by disableSwipe and removed by enableSwipe. It cancels each touch-down that reaches
     * this actor and reports it as handled.
     */
    private ClickListener clickStopper = new ClickListener() {
        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            event.cancel();
            return true;
        }
    };
    /**
     * When true, touches inside the window are captured too.
     */
    private boolean fullLock = false;

    private ShaderProgram shaderProgram;

    public TutorialConstraints () {
        EventManager.getInstance().registerObserver(this);

        final String vertSrc = ShaderLoader.vertexShader("core/constraint").readString();
        final String fragSrc = ShaderLoader.fragmentShader("core/constraint").readString();

        // With pedantic off, libGDX does not throw when a uniform name is missing from the
        // compiled program.
        ShaderProgram.pedantic = false;
        shaderProgram = ShaderFactory.create("core/constraint", vertSrc, fragSrc, new TextBuffer());

        // A failed compile only prints the log, and construction carries on.
        if(!shaderProgram.isCompiled()) {
            System.out.println(shaderProgram.getLog());
        }


        sprite = new Sprite();


        this.setTouchable(Touchable.disabled);
        this.setVisible(false);
    }

    public void animateHighlight (float x, float y, float width, float height) {
        setVisible(true);
        animateActor.getColor().a = 0f;
        // The highlight starts at alpha 0 and only captures input during the 2-second hold, once
        // alpha has reached exactly 1.
        setWindow(x, y, width, height, 100);

        animateActor.clearActions();

        animateActor.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.delay(2f),
                Actions.fadeOut(0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
    }

    public void disable () {
        animateActor.clearActions();
        // The overlay hides and fullLock is cleared only after the 0.2s fade, while enableSwipe
        // below runs at once.
        animateActor.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                TutorialConstraints.this.setVisible(false);
                fullLock = false;

            }
        })));
        enableSwipe();
    }

    /**
     * Hides immediately and, unlike disable, leaves fullLock unchanged.
     */
    public void disableNow() {
        animateActor.clearActions();
        animateActor.getColor().a = 0f;
        setVisible(false);
        enableSwipe();
    }

    @Override
    public void draw (Batch canvas, float parentAlpha) {
        // The caller's batch is ended and restarted with the constraint shader. Uniforms are set
        // after begin because begin binds the program. The previous shader is then restored and
        // the batch flushed, leaving it drawing for the caller.
        canvas.end();

        ShaderProgram prevShader = canvas.getShader();

        canvas.setShader(shaderProgram);
        canvas.begin();
        shaderProgram.setUniformf("u_pos", position.x, position.y);
        shaderProgram.setUniformf("u_size", size.x, size.y);
        shaderProgram.setUniformf("u_radius", 50);
        sprite.setColor(1, 1, 1, animateActor.getColor().a);
        sprite.draw(canvas);

        canvas.setShader(prevShader);

        canvas.flush();

    }

    public void enable() {
        animateActor.clearActions();
        animateActor.getColor().a = 0;
        setVisible(true);
        animateActor.addAction(Actions.fadeIn(0.2f));
    }

    public void highlightActor (Actor actor) {
        highlightActor(actor, 100);
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        if (isVisible()) {
            // Comparing exactly with 1 means touches pass through while any fade is in progress.
            if(animateActor.getColor().a == 1) {
                if (rect.contains(x, y) && !fullLock) {
                    return null;
                }

                return this;
            } else {
                return null;
            }

        }

        return null;
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        Stage stage = GameApp.getServices().getGameScreen().getUiStage();
        sprite.setSize(stage.getWidth(), stage.getHeight());
        sprite.setTexture(new Texture(1, 1, Pixmap.Format.RGB888));

        animateActor = new Actor();
        animateActor.getColor().a = 0;
        stage.addActor(animateActor);
    }

    public void removeWindow () {
        position.set(0, 0);
        size.set(0, 0);
        rect.set(0, 0, 0, 0);
    }

    public void setWindow (float x, float y, float width, float height, float radius) {
        position.set(x, y);
        // Example: x=200, y=300, width=100, height=40, radius=100 gives a shader size of 200x140
        // but a touch rect from (150,280) sized 100x40, so only the unpadded box lets touches
        // through.
        size.set(width + radius, height + radius);
        rect.set(x - width / 2f, y - height / 2f, width, height);
    }

    public void highlightActor (Actor actor, float radius) {
        highlightActor(actor, radius, 0, 0);
    }

    public void highlightActor (Actor actor, float radius, float xPadding, float widthPadding) {
        enable();

        // Example: an actor whose local corners map to stage (100,50) and (180,90) yields center
        // (140,70) and size 80x40 before padding. xPadding then shifts the center and widthPadding
        // widens the window.
        vec1.set(0f, 0f);
        actor.localToStageCoordinates(vec1);

        vec2.set(actor.getWidth(), actor.getHeight());
        actor.localToStageCoordinates(vec2);
        setWindow(vec1.x + (vec2.x - vec1.x) / 2f + xPadding, vec1.y + (vec2.y - vec1.y) / 2f, (vec2.x - vec1.x + widthPadding), (vec2.y - vec1.y), radius);
    }

    public void setWindow(Rectangle cutRectangle, float radius, float paddingX, float paddingY) {
        // The rectangle's x and y, plus padding, are taken as the window center rather than as a
        // corner.
        float x = cutRectangle.getX() + paddingX;
        float y = cutRectangle.getY() + paddingY;
        float width = cutRectangle.getWidth();
        float height = cutRectangle.getHeight();

        position.set(x, y);
        size.set(width + radius, height + radius);
        rect.set(x - width / 2f, y - height / 2f, width, height);
    }

    public void disableSwipe() {
        this.addListener(clickStopper);
    }

    public void enableSwipe() {
        this.removeListener(clickStopper);
    }

    public void fadeOut() {
        disable();
    }

    public boolean isShown() {
        return this.isVisible();
    }

    public void setFullLock(boolean fullLock) {
        this.fullLock = fullLock;
    }

    /**
     * Example: left=10, right=110, bottom=20, top=60 gives a 100x40 window centered at (60,40).
     */
    public void setRect(float left, float bottom, float right, float top, float radius) {
        float width = right - left ;
        float height = top - bottom;

        setWindow(left + width / 2f, bottom + height / 2f, width, height, radius);
    }

    @Override
    public void setVisible (boolean visible) {
        super.setVisible(visible);
    }
}
