/*
 * Ambient car that crosses the street and despawns beyond the far side. onSpawned picks a random
 * skin and side, sets a target 1000 units past the opposite edge and posts a start sound.
 * updateSlide moves the car by direction units per second, mirrors the view to face the way it
 * travels and despawns it after it crosses targetX. despawn posts a stop sound chosen by car type
 * before the base despawn. createView must run before onSpawned, since it fills the name list and
 * creates the audio object.
 */
package com.dralevia.robotopia.managers.citysim;

import com.badlogic.gdx.math.MathUtils;
import app.platform.GameApp;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.audio.AkGameObject;

import com.badlogic.gdx.math.Vector3;

public class TrafficCar extends CitySimActor<SimulationHost> {

    private static final Array<String> carNames = new Array<>();

    /**
     * Used only as the view scale, not for motion; motion comes from direction.
     */
    private float speed = 0.7f;
    /**
     * Signed velocity in units per second: 500 going right, -500 going left, 0 before spawning.
     */
    private float direction = 0f;
    private float scale = 1f;
    private float targetX;
    private String carType;

    /**
     * Trail point kept at the car's x, 650 above ground level, with z 70; refreshed every frame.
     */
    private Vector3 trail = new Vector3();

    protected AkGameObject audioEvent;

    @Override
    public void updateSlide(float delta) {
        super.updateSlide(delta);
        // Slide progress is pinned at 1 every frame.
        this.slideProgress = 1f;
        if(direction > 0) {
            view.setScale(speed, speed);
        } else if(direction < 0) {
            view.setScale(-speed, speed);
        }

        // Animation playback rate is 1 at 500 units per second.
        view.setSpeed(Math.abs(direction / 500f));

        float oldX = getOffsetX();

        this.setOffsetX(this.getOffsetX() + delta * direction);

        // despawn once the target has been passed in either direction
        if((oldX < targetX && getOffsetX() >= targetX)
                || oldX > targetX && getOffsetX() <= targetX) {
            despawn();
        }

        GameApp.getServices().getAudio().setPosition(audioEvent, getOffsetX(), getOffsetY(), 0);

        trail.set(getOffsetX(), GameApp.getServices().getGameScreen().getGameRenderer().getGroundLevel() + 650, 70);
    }

    @Override
    public void despawn() {
        // Police cars use their own stop sound; onSpawned chooses the start sound the same way.
        if(carType.equals("police-car")) {
            GameApp.getServices().getAudio().postEvent(audioEvent, 1232945760L);
        } else {
            GameApp.getServices().getAudio().postEvent(audioEvent, 2301930755L);
        }
        super.despawn();
    }

    @Override
    protected void createView() {
        this.view.load("tutorial-car");
        view.playAnimation("ride", true);
        // Size comes from the placeholder skeleton's bounds and is kept when onSpawned loads a
        // different skin.
        setWidth(view.boundsSize.x);
        setHeight(view.boundsSize.y);

        if(carNames.size == 0) {
            carNames.add("blue-car");
            carNames.add("green-car");
            carNames.add("police-car");
            carNames.add("red-car");
        }

        audioEvent = new AkGameObject("car");
        GameApp.getServices().getAudio().registerAKGameObject(audioEvent);
    }

    @Override
    public int getLayer() {
        return 1;
    }

    @Override
    public void onSpawned() {
        pickCarType();
        this.view.load(carType);
        this.view.playAnimation("ride", true);
        // A coin flip picks the side. The left start is half the viewport width plus 1000 left of
        // x=0; with a world width of 2000 the car starts at -2000 and ends at right line + 1000.
        if(MathUtils.randomBoolean()) {
            this.setOffsetX((GameApp.getServices().getCameraController().getViewport()
                    .getWorldWidth() * -1f) / 2 - 1000);
            targetX = GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000;
            this.direction = 500f;
        } else {
            this.setOffsetX(GameApp.getServices().getNavigationManager().getRightLinePosition() + 1000);
            targetX = (GameApp.getServices().getCameraController().getViewport()
                    .getWorldWidth() * -1f) / 2 - 1000;
            this.direction = -500f;
        }

        if(carType.equals("police-car")) {
            GameApp.getServices().getAudio().postEvent(audioEvent, 2341509750L);
        } else {
            GameApp.getServices().getAudio().postEvent(audioEvent, 3378656697L);
        }
    }

    private void pickCarType() {
        carType = carNames.get(MathUtils.random(0, carNames.size - 1));
    }
}
