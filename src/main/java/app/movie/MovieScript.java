/*
 * Base class for scripted cutscenes: startMovie marks the script playing, registers it as the game
 * screen's ongoing movie and fires a start event; subclasses implement update and render, may
 * override advance to react to input, and end through finishMovie or stopMovie, both of which
 * unregister it.
 */
package app.movie;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.firebase.GameMovieEndEvent;
import com.dralevia.robotopia.events.firebase.GameMovieStartEvent;

import app.particles.Batch;

import app.platform.GameApp;

public abstract class MovieScript {

    protected boolean playing;

    protected void finishMovie() {
        playing = false;
        GameApp.getServices().getGameScreen().unSetOngoingMovieScript();

        GameMovieEndEvent event = EventManager.getInstance().obtainEvent(GameMovieEndEvent.class);
        event.setMovieScript(this);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Unlike finishMovie, this stops camera movement and fires no end event.
     */
    public void stopMovie() {
        playing = false;
        GameApp.getServices().getCameraController().stopMovement();

        GameApp.getServices().getGameScreen().unSetOngoingMovieScript();
    }

    public void startMovie() {
        playing = true;
        GameApp.getServices().getGameScreen().setOngoingMovieScript(this);

        GameMovieStartEvent event = EventManager.getInstance().obtainEvent(GameMovieStartEvent.class);
        event.setMovieScript(this);
        EventManager.getInstance().fireEvent(event);
    }

    public abstract void update (float delta);

    public void advance () {

    }

    public abstract void render(Batch batch);
}
