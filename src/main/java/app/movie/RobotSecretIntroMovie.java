/*
 * Runs a short cutscene at the building held by the secret controller. startMovie hides that
 * building's UI and the HUD, blocks movement, camera X and input, then pans the camera to the
 * building's centre. When that pan completes, step becomes 1, the radio log widget is expanded
 * with 41 and the radio is shown, and update starts counting elapsed time. At 7 seconds
 * finishMovie calls restoreUi and pans the camera back to the building's X.
 */
package app.movie;

import app.city.view.SecretBuildingView;
import app.particles.Batch;

import app.platform.GameApp;

public class RobotSecretIntroMovie extends MovieScript{

    private final SecretBuildingView renderer;
    private float elapsed;
    /**
     * Stays 0 until the opening pan's callback runs, so the seven-second clock does not include
     * the pan.
     */
    private int step = 0;

    public RobotSecretIntroMovie() {
        renderer = (SecretBuildingView) GameApp.getServices().getSecretController().getRenderer();
    }

    @Override
    public void update (float delta) {

        if(step > 0) {
            elapsed += delta;
        }

        if(elapsed >= 7f) {
            finishMovie();
        }
    }

    @Override
    protected void finishMovie() {
        super.finishMovie();
        restoreUi();

        GameApp.getServices().getCameraController().animateTo(renderer.getX(), 0, 1f, 0.15f, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void startMovie() {
        super.startMovie();
        renderer.getController().getUi().setVisible(false);
        GameApp.getServices().getGameScreen().getUiStage().hideHud();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getCameraController().lockX();
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();
        GameApp.getServices().getCameraController().animateTo(renderer.getX() + renderer.getWidth2() / 2f, 0, 0.5f, 0.5f, new Runnable() {
            @Override
            public void run() {
                step = 1;
                GameApp.getServices().getHud().getRadioLogWidget().expand(41);
                GameApp.getServices().getHud().showRadio();
            }
        });

    }

    /**
     * Reverses each hide and disable from startMovie one for one, so a lock added there needs its
     * matching release here.
     */
    public void restoreUi() {
        renderer.getController().getUi().setVisible(true);
        GameApp.getServices().getGameScreen().getUiStage().showHud();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getCameraController().unlockX();
        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getInteractionManager().enableAllClickables();
    }

    @Override
    public void render(Batch batch) {

    }
}
