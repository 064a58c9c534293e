/*
 * A clickable merchant vehicle that drives in from the right, stops, waits for a tap and then
 * drives back off to the left. beginApproach puts it at the spawn point in the coming state, and
 * updateSlide moves it left each frame. On arrival updateSlide snaps it to targetX, switches it to
 * idle animations, sets its click bounds and registers it as clickable. A click opens the merchant
 * dialog with beginDeparture as the callback. After one second the car is leaving, and updateSlide
 * despawns it a full viewport width left of x=0. createView must run before beginApproach, because
 * it sets spawnPoint and the audio object.
 */
package com.dralevia.robotopia.managers.citysim;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.badlogic.gdx.math.MathUtils;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.platform.GameApp;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.gameHelpers.MerchantCarHelper;
import com.dralevia.robotopia.managers.NavigationManager;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class MerchantCar extends CitySimActor<CitySimulation> implements Clickable{
    /**
     * Lifecycle: created until beginApproach, coming while driving to targetX, waiting while
     * stopped and clickable, leaving after the departure timer fires; reset returns it to created.
     */
    private enum MerchantCarState {
        created,
        coming,
        waiting,
        leaving
    }


    /**
     * Units per second subtracted from the x offset, so a positive speed moves the car left; set
     * to zero while waiting.
     */
    private float speed;
    /**
     * Click rectangle, left empty until arrival, when updateSlide fills it in.
     */
    Rectangle bounds = new Rectangle();
    /**
     * Stop position in offset units; every beginApproach overwrites it.
     */
    private float targetX = -100;
    private AkGameObject audioEvent;

    /**
     * The car takes no clicks until beginApproach enables it.
     */
    public MerchantCar() {
        GameApp.getServices().getInteractionManager().disableClickable(this);
    }

    private MerchantCarState state = MerchantCarState.created;
    private Vector2 spawnPoint;

    @Override
    public void updateSlide(float delta) {
        super.updateSlide(delta);

        // Both moving states share the same leftward motion; only the speed differs.
        if(this.state == MerchantCarState.coming || this.state == MerchantCarState.leaving) {
            this.setOffsetX(this.getOffsetX() - this.speed * delta);
        }

        // The arrival test uses <=, so a frame step that overshoots still stops the car, and the
        // offset is snapped back to targetX. Example: x=120, speed 700, delta 0.05 gives 85; with
        // targetX 100 the car stops at exactly 100.
        if(this.getOffsetX() <= this.targetX && this.state == MerchantCarState.coming) {
            this.state = MerchantCarState.waiting;
            this.speed = 0;
            this.setOffsetX(this.targetX);

            this.view.startAnimation("stop", false, 0);
            this.view.startOnTrack("idle", true, 0);

            GameApp.getServices().getAudio().postEvent(audioEvent, 1906737941L);

            // The click rectangle is centred 250 units right of the car's offset and uses the
            // car's width and height.
            bounds.set(this.getOffsetX() - getWidth2() / 2 + 250, this.getOffsetY(), getWidth2(), getHeight2());

            GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        }

        // Despawns only after the leaving car is a full viewport width left of x=0.
        if(this.state == MerchantCarState.leaving && this.getOffsetX() < -GameApp.getServices().getCameraController().getViewport().getWorldWidth()) {
            despawn();
        }
        // The audio object follows the car every frame, in every state.
        GameApp.getServices().getAudio().setPosition(audioEvent, getOffsetX(), getOffsetY(), 0);
    }

    /**
     * A targetX of -1 means no target was given, so the stop is chosen at random.
     */
    public void beginApproach (float targetX) {
        GameApp.getServices().getAudio().postEvent(audioEvent, 1740323854L);
        GameApp.getServices().getInteractionManager().enableClickable(this);
        this.setOffsetX(spawnPoint.x);
        this.state = MerchantCarState.coming;

        // -1 means no target given: drive slowly to a random stop
        if(targetX == -1) {
            // The random stop lies between -100 and 200 left of the right line position; with the
            // line at 1500 it falls in [-100, 1300].
            this.speed = 700f;
            this.targetX = MathUtils.random(-100, GameApp.getServices().getNavigationManager().getRightLinePosition() - 200);
        } else {
            // A given target uses the faster approach speed.
            this.speed = 2700f;
            this.targetX = targetX;
        }

        this.view.startAnimation("ride", true, 0);

        this.slideInInstant(0.3f);
    }

    /**
     * Animations, click unregistration and the departure sound happen at once, but movement starts
     * only when the one-second timer fires; until then the car stays in the waiting state.
     */
    public void beginDeparture () {

        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                state = MerchantCarState.leaving;
                speed = 1750f;
                // The 25-unit nudge moves the car left as it starts leaving.
                setOffsetX(getOffsetX() - 25);
            }
        }, 1f);

        this.view.startAnimation("leave", false, 0);
        this.view.startOnTrack("ride", true, 0);

        GameApp.getServices().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getServices().getAudio().postEvent(audioEvent, 1452963926L);

    }

    @Override
    public void onClick (float x, float y) {
        // While a guided helper is running, only a MerchantCarHelper lets the click through; with
        // no helper running, any click opens the dialog.
        if (GameApp.getServices().getGameHelperManager().hasOngoingHelper()) {
            if (!(GameApp.getServices().getGameHelperManager().getOngoingHelper() instanceof MerchantCarHelper)) return;
        }
        // The car's departure is started by the dialog's callback.
        GameApp.getServices().getDialogManager().showMerchantDialog(this::beginDeparture);
    }

    @Override
    public void reset() {
        super.reset();
        // Returning to created lets the next beginApproach start a fresh cycle.
        this.state = MerchantCarState.created;
    }

    @Override
    protected void createView() {
        this.view.load("merchant-car");
        view.startAnimation("ride", true, 0);

        // The negative x scale mirrors the skeleton horizontally.
        view.setScale(-1, 1);

        setWidth(850);
        setHeight(300);

        this.slideProgress = 0;
        // Slide progress zero and alpha zero keep the car hidden until it slides in.
        this.view.getTransform().a = 0;

        // Spawn point is 500 units right of the right line position and 240 below the origin;
        // beginApproach resets x to it on every approach.
        spawnPoint = new Vector2(GameApp.getServices().getNavigationManager().getRightLinePosition() + 500, -240);

        setOffsetX(spawnPoint.x);
        setOffsetY(spawnPoint.y);

        audioEvent = new AkGameObject("bandits truck");
        GameApp.getServices().getAudio().registerAKGameObject(audioEvent);

        // Every Spine animation event on this skeleton posts the same sound on the car's audio
        // object.
        this.view.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event (AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                GameApp.getServices().getAudio().postEvent(audioEvent, 4196694387L);
            }
        });
    }

    @Override
    public void despawn() {
        super.despawn();
    }

    public void setSpeed (int speed) {
        this.speed = speed;
    }

    @Override
    public Rectangle getBounds () {
        return bounds;
    }

    @Override
    public boolean onTouch (float x, float y, boolean touch) {
        return ClickableHelper.handleClick(this, x, y, touch);
    }

    @Override
    public int getPriority () {
        return 2;
    }
}
