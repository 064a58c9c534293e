/*
 * First office lab, with four animation layers on tracks 0 to 3: line, screen, transporter and
 * worker. These switch between working and idle variants. Named events inside the animations each
 * post their own audio event to the lab's sound. open starts the working loops with an opening
 * sound; setIdle and close both switch to the idle loops, but only close posts a closing sound.
 */
package app.city.view;

import app.platform.GameApp;
import com.dralevia.robotopia.controllers.OfficeLabBuildingController;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class OfficeLabOneActor extends OfficeLabActor {
    private int workerCount = 5;

    public OfficeLabOneActor(OfficeLabBuildingController controller, String effectName) {
        super(controller, effectName);
        animationState = new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // Each of the five event names maps to one audio event; any other event name posts
                // nothing.
                if(event.getData().getName().equals("box-drop")) {
                    GameApp.getServices().getAudio().postEvent(sound, 2095150098L);
                } else if(event.getData().getName().equals("drop")) {
                    GameApp.getServices().getAudio().postEvent(sound, 2944537933L);
                } else if(event.getData().getName().equals("spark")) {
                    GameApp.getServices().getAudio().postEvent(sound, 78207595L);
                } else if(event.getData().getName().equals("transporter-arrive")) {
                    GameApp.getServices().getAudio().postEvent(sound,3275934500L);
                } else if(event.getData().getName().equals("worker-drink")) {
                    GameApp.getServices().getAudio().postEvent(sound, 1115257201L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };
        animation.addListener(animationState);
        initialize();
    }

    private void initialize() {

    }

    @Override
    public void open() {
        animation.startAnimation("office-1-line", true, 0);
        animation.startAnimation("office-1-screen", true, 1);
        animation.startAnimation("office-1-transporter", true, 2);
        animation.startAnimation("office-1-worker", true, 3);

        GameApp.getServices().getAudio().postEvent(sound, 4201803614L);
    }

    @Override
    public void setIdle() {
        animation.startAnimation("office-1-line-idle", true, 0);
        animation.startAnimation("office-1-screen-idle", true, 1);
        animation.startAnimation("office-1-transporter-idle", true, 2);
        animation.startAnimation("office-1-worker-idle", true, 3);
    }

    @Override
    public void close() {
        animation.startAnimation("office-1-line-idle", true, 0);
        animation.startAnimation("office-1-screen-idle", true, 1);
        animation.startAnimation("office-1-transporter-idle", true, 2);
        animation.startAnimation("office-1-worker-idle", true, 3);
        GameApp.getServices().getAudio().postEvent(sound, 2120777726L);
    }

    @Override
    public void update() {

    }
}
