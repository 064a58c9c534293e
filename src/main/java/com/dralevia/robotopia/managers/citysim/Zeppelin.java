/*
 * A clickable zeppelin that flies in from the left, hovers with a countdown label, then flies off
 * to the right. beginApproach puts it at the spawn point in the coming state and registers it for
 * clicks. updateSlide moves it right, snaps it to targetX on arrival, sets its bounds and shows a
 * countdown widget anchored to the skeleton's time bone. updateTimer pushes new text into that
 * widget, and a click while waiting opens the zeppelin dialog. beginDeparture fades the widget out
 * and flies the zeppelin away until it passes half the viewport width, where it despawns.
 */
package com.dralevia.robotopia.managers.citysim;

import com.esotericsoftware.spine.Bone;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.city.view.Clickable;
import app.city.view.ClickableHelper;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.TimeFormatter;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Zeppelin extends CitySimActor<CitySimulation> implements Clickable{
    Rectangle bounds = new Rectangle();
    /**
     * Hover position; nothing shown here changes it from -200.
     */
    private float targetX = -200;
    /**
     * Units per second added to x, so positive values move the zeppelin right.
     */
    private float speed;

    private enum ZeppelinState {
        created,
        coming,
        waiting,
        leaving
    }

    private ZeppelinState state = ZeppelinState.created;
    private Vector2 spawnPoint;

    /**
     * Countdown label that follows a bone of the zeppelin's skeleton on screen and is shown or
     * hidden by game mode.
     */
    public class ZeppelinCountdown extends Table implements ResultCallback {
        private final WrappingLabel label;
        private CitySimActor citySim;
        private Vector2 position;

        public ZeppelinCountdown () {
            label = LabelFactory.createFull(LocalizationKey.LTE_EVENT_STARTS_IN, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE);
            label.setLineLimit(1);
            this.add(label).pad(10);
            this.setSize(340, 150);

            // Registered for mode changes when created; showTimer unregisters the previous widget
            // when it replaces it.
            GameApp.getServices().getHud().registerUiChangeable(this);

            position = new Vector2();
        }

        /**
         * The bone's world position is converted to stage coordinates, and the table is centred on
         * it, 10 units higher.
         */
        private void followTarget (String targetName) {
            Bone skeletonPosition = view.getSkeleton().findBone(targetName);

            position = ScreenCoords.worldToStage(skeletonPosition.getWorldX(), skeletonPosition.getWorldY());

            this.setPosition(position.x - this.getWidth() / 2f, position.y - this.getHeight() / 2f + 10);
        }

        @Override
        public void act (float delta) {
            super.act(delta);

            if (label != null) {
                followTarget("time");
            }
        }

        @Override
        public void onResult (GameMode gameMode) {
            if (gameMode == GameMode.GAME) {
                // Acts on the zeppelin's current timerWidget field.
                timerWidget.setVisible(true);
            } else if (gameMode == GameMode.LTE) {
                timerWidget.setVisible(false);
            }
        }

        public void setCitySim (CitySimActor citySim) {
            this.citySim = citySim;
        }

        public void updateEvent (LocalizationKey key, long time) {
            // The time is narrowed to int before formatting.
            label.setTextSource(key, TimeFormatter.formatShort((int) time));
        }
    }

    private ZeppelinCountdown timerWidget;


    /**
     * Fades the widget out over 0.2 seconds and then removes it from the stage.
     */
    private void removeTimer() {
        if(timerWidget != null) {
            timerWidget.clearActions();
            timerWidget.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    timerWidget.remove();
                }
            })));
        }
    }

    @Override
    public void updateSlide(float delta) {
        super.updateSlide(delta);

        // Both moving states move right; only the speed differs.
        if (this.state == ZeppelinState.coming || this.state == ZeppelinState.leaving) {
            this.setOffsetX(this.getOffsetX() + this.speed * delta);
        }

        // The arrival test uses >=, so an overshooting frame still stops the zeppelin, snapped to
        // targetX. Starting from -800 at 150 per second, it arrives after 4 seconds.
        if (this.getOffsetX() >= this.targetX && this.state == ZeppelinState.coming) {
            this.state = ZeppelinState.waiting;
            this.speed = 0;
            this.setOffsetX(this.targetX);

            this.view.startAnimation("game-zeppelin-idle", true, 0);

            // Bounds are centred horizontally on the offset.
            bounds.set(this.getOffsetX() - getWidth2() / 2, this.getOffsetY(), getWidth2(), getHeight2());

            showTimer();
        }

        // Despawns once it is more than half the viewport width right of x=0.
        if (this.state == ZeppelinState.leaving && this.getOffsetX() > GameApp.getServices().getCameraController().getViewport()
                .getWorldWidth() / 2f) {
            despawn();
        }
    }

    /**
     * Clickable from the start of the approach, but onClick acts only while waiting.
     */
    public void beginApproach () {
        this.setOffsetX(spawnPoint.x);
        this.state = ZeppelinState.coming;
        this.view.startAnimation("game-zeppelin-riding", true, 0);
        this.slideInInstant(0.3f);
        GameApp.getServices().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        this.speed = 150f;
    }

    public void beginDeparture () {
        removeTimer();
        this.state = ZeppelinState.leaving;

        // Leaves at 320 per second after a 25-unit nudge to the left.
        this.speed = 320f;
        this.setOffsetX(getOffsetX() - 25);
        this.view.startAnimation("game-zeppelin-riding", true, 0);

        GameApp.getServices().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);

    }

    public void showTimer () {

        // The earlier widget (faded out by removeTimer) stops taking mode changes.
        if (timerWidget != null) GameApp.getServices().getHud().removeUiChangeable(timerWidget);
        timerWidget = new ZeppelinCountdown();
        timerWidget.setCitySim(this);

        GameApp.getServices().getGameUI().getContainer().addActor(timerWidget);

        // Applies the current mode at once, so in LTE the widget starts hidden.
        timerWidget.onResult(GameApp.getServices().getNavigationManager().getGameMode());

        // Starts transparent and fades in over 0.3 seconds.
        timerWidget.getColor().a = 0;
        timerWidget.addAction(Actions.fadeIn(0.3f));

    }

    /**
     * Ignored until the first showTimer.
     */
    public void updateTimer (LocalizationKey key, long time) {
        if(timerWidget != null) {
            timerWidget.updateEvent(key, time);
        }
    }

    @Override
    public void onClick (float x, float y) {
        if (this.state == ZeppelinState.waiting) {
            GameApp.getServices().getDialogManager().showZeppelinDialog();
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.state = ZeppelinState.created;
    }

    @Override
    protected void createView() {


        this.view.load("zeppelin");
        view.startAnimation("game-zeppelin-idle", true, 0);

        view.setScale(-1, 1);

        setWidth(300);
        setHeight(300);

        // Kept hidden until beginApproach slides it in.
        this.slideProgress = 0;
        this.view.getTransform().a = 0;

        // Spawn point is 800 left of x=0 and 200 up; beginApproach resets x to it each time.
        spawnPoint = new Vector2(-800, 200);

        setOffsetX(spawnPoint.x);
        setOffsetY(spawnPoint.y);
    }

    @Override
    public void despawn() {
        super.despawn();
    }

    public Vector2 getSpawnPoint() {
        return spawnPoint;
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
        // Priority comes from ClickableHelper rather than the fixed 2 used by the other clickables
        // here.
        return ClickableHelper.getPriority(this);
    }
}
