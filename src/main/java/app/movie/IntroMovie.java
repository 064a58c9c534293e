/*
 * Drives the first-run tutorial intro as a tap-advanced sequence. startMovie hides the menu,
 * disables input, pans the camera right of the base building, plays its first intro animation and
 * fades an overlay whose peak shows the first helper text at step 1. Each advance moves step 1 to
 * 2 (second text, animation and an analytics event) and step 2 to 3 (helper hidden, third
 * animation and a closing pan). The closing pan's callback calls finishMovie, which re-enables
 * input and the HUD, grants starting materials, sets the tutorial step and saves.
 */
package app.movie;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameHelperManager;

import app.city.view.BaseBuildingActor;
import app.particles.Batch;
import app.text.LocalizationKey;

import app.platform.GameApp;

public class IntroMovie extends MovieScript {

    /**
     * 0 before the overlay peaks, 1 and 2 while a helper text is shown, 3 once the closing pan
     * runs; advance handles only 1 and 2, so taps at 0 or 3 do nothing.
     */
    private int step = 0;
    private float elapsed;
    private BaseBuildingActor renderer;
    /**
     * Cleared by a libGDX Timer task half a second after each helper text is shown.
     */
    private boolean inputLocked;


    public IntroMovie () {
        // Movement is blocked from construction, before startMovie runs, and released in
        // finishMovie.
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        renderer = (BaseBuildingActor) GameApp.getServices().getBaseBuildingController().getRenderer();
    }

    @Override
    public void update(float delta) {
        this.elapsed += delta;

    }


    @Override
    protected void finishMovie() {
        super.finishMovie();

        GameApp.getServices().getInteractionManager().enableAllClickables();
        GameApp.getServices().getInteractionManager().enableAllUIElements();

        GameApp.getServices().getHud().initiate();

        UIReadyEvent event = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
        EventManager.getInstance().fireEvent(event);

        GameApp.getServices().getNavigationManager().setMoveDisabled(false);

        // Granted before the tutorial step is set and the two save calls below run.
        GameApp.getServices().getPlayerData().getWarehouse().addMaterial("iron",50);
        GameApp.getServices().getPlayerData().getWarehouse().addMaterial("energon",20);

        // Moves the tutorial on to the smelting building step; checkTutorial runs only after this
        // step has been saved.
        GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.SMELTING_BUILDING.getStep());
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        GameApp.getServices().getGameHelperManager().checkTutorial();

        GameApp.getServices().getMenu().setVisible(true);
        GameApp.getServices().getCameraController().zoomCamera(0.7f, 2f);

    }



    @Override
    public void render(Batch batch) {

    }

    @Override
    public void advance () {
        if (inputLocked) return;

        switch (step) {
            case 1 -> {
                showSecondIntroText();

                TutorialAnalyticsEvent event = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
                event.setStepName("welcome", 1);
                EventManager.getInstance().fireEvent(event);
            }
            case 2 -> {
                GameApp.getServices().getGameHelperManager().hideHelper();
                moveCameraAndFinish();
            }
        }
    }

    @Override
    public void startMovie() {
        super.startMovie();
        elapsed = 0;

        GameApp.getServices().getMenu().setVisible(false);

        GameApp.getServices().getAudio().postGlobalEvent(1193913419L);
        if (GameApp.getServices().getIntroListener() != null) {
            GameApp.getServices().getIntroListener().onIntroStart();
        }

        GameApp.getServices().getInteractionManager().disableAllClickables();
        GameApp.getServices().getInteractionManager().disableAllUIElements();

        // Targets 1400 units right of the base building renderer's X; the empty callback means
        // nothing waits on this pan.
        GameApp.getServices().getCameraController().animateTo(1400 + GameApp.getServices().getBaseBuildingController().getRenderer().getX(), 0, 0.5f, 0, new Runnable() {
            @Override
            public void run() {

            }
        });

        renderer.playIntroZero();

        GameApp.getServices().getEffectsManager().showOverlay(0, 0, 2.5f, new EffectsManager.FadeCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onPeak() {
                // The first text appears only at the overlay's peak, and that is what sets step to
                // 1 and lets advance start working.
                showFirstIntroText();
            }

            @Override
            public void onHoldComplete() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showFirstIntroText () {
        step = 1;
        inputLocked = true;

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.INTRO_MOVIE_TEXT_1, 16);

        // input stays locked briefly so the text is not skipped by the same tap
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                inputLocked = false;
            }
        }, 0.5f);
    }
    /**
     * Reached from advance at step 1; the same half-second lock keeps one tap from skipping
     * straight past this text.
     */
    private void showSecondIntroText () {
        step = 2;
        renderer.playIntroOne();

        inputLocked = true;

        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.INTRO_MOVIE_TEXT_2, 16);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                inputLocked = false;
            }
        }, 0.5f);
    }

    private void moveCameraAndFinish () {
        step = 3;
        renderer.playIntroTwo();

        // The movie ends from this pan's callback, so finishMovie waits for the camera to arrive
        // 1000 units right of the base building.
        GameApp.getServices().getCameraController().animateTo(1000 + GameApp.getServices().getBaseBuildingController().getRenderer().getX(), 0, 1f, 7f, new Runnable() {
            @Override
            public void run() {
                finishMovie();
            }
        });

    }
}
