/*
 * Drives the JWise sound engine. The constructor starts the engine, loads the Init and Main banks,
 * registers itself as an event observer and registers a global object and a world listener. It
 * then replays the saved sound and music settings as mute events. Game objects must be registered
 * before events are posted on them, and unregistered before they go back to the pool. dispose
 * unregisters the default objects before shutting the engine down.
 */
package com.dralevia.robotopia.audio;

import com.asidik.jwise.JWise;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;

import app.platform.GameApp;

public class WwiseController implements WwiseBackend, IObserver {

    private final ActionAudioManager actionAudioManager;

    public static AkGameObject GLOBAL;
    public static AkGameObject WORLD_LISTENER;

    /**
     * Next ID for objects registered without one. Field initializers run before the constructor
     * body, so GLOBAL gets 0 and WORLD_LISTENER gets 1.
     */
    long globalRollingID = 0;

    /**
     * Pooled objects start unnamed with ID -1; obtainAKGameObject names them.
     */
    private Pool<AkGameObject> gameObjectPool = new Pool<AkGameObject>() {
        @Override
        protected AkGameObject newObject() {
            return new AkGameObject();
        }
    };

    public WwiseController(String basePath) {
        JWise.getInstance().init();
        JWise.getInstance().setBasePath(basePath);
        JWise.getInstance().loadBank("Init.bnk");
        JWise.getInstance().loadBank("Main.bnk");

        EventManager.getInstance().registerObserver(this);

        registerDefaultListeners();

        // Must follow registerDefaultListeners: the mute setters post on GLOBAL, and postEvent
        // throws for an unregistered object.
        applyUserSettings();

        this.actionAudioManager = new ActionAudioManager();
    }

    private void applyUserSettings() {
        setSfxMute(!GameApp.getServices().getSaveManager().getSaveData().isSoundOn());
        setMusicMute(!GameApp.getServices().getSaveManager().getSaveData().isMusicOn());
    }

    private void registerDefaultListeners() {
        GLOBAL = new AkGameObject("Global ID");
        registerAKGameObject(GLOBAL);
        WORLD_LISTENER = new AkGameObject("World Listener");
        registerAKGameObject(WORLD_LISTENER);
        // The world listener's ID is the only entry in the default listener array.
        JWise.getInstance().setDefaultListeners(new long[]{WORLD_LISTENER.getAkId()}, 1L);
    }

    /**
     * Unregisters in the reverse order of registration. Each call throws if its object is already
     * unregistered, so a second dispose fails here.
     */
    private void unregisterDefaultListeners() {
        unregisterAKGameObject(WORLD_LISTENER);
        unregisterAKGameObject(GLOBAL);
    }

    @Override
    public void dispose() {
        unregisterDefaultListeners();
        actionAudioManager.dispose();
        JWise.getInstance().dispose();
    }

    @Override
    public void pause() {
        // Suspends the engine only on Android and desktop. Other application types keep running,
        // and resume does nothing for them either.
        if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.Desktop) {
            JWise.getInstance().suspend();
        }
    }

    @Override
    public void postEvent(AkGameObject gameObject, long eventId) {
        if (!gameObject.isRegistered()) {
            throw new GdxRuntimeException("Trying to post for un-registered game object with id: " + gameObject.getAkId());
        }
        JWise.getInstance().postEvent(eventId, gameObject.getAkId());
    }

    /**
     * Resolves the event by its exact field name through WwiseCatalogueUtils, then posts it on
     * GLOBAL. An unknown name has no map entry, so unboxing the missing value throws
     * NullPointerException.
     */
    public void postGlobalEventWithTagName(String tagName) {
        try {
            postGlobalEvent(WwiseCatalogueUtils.getInstance().getAudioResourceByName(tagName));
        } catch (ReflectionException e) {
            throw new GdxRuntimeException("Exception on getting WwiseCatalogueUtils for: " + tagName, e);
        }
    }

    @Override
    public void registerAKGameObject(AkGameObject gameObject) {
        if (gameObject.isRegistered()) {
            throw new GdxRuntimeException("Trying to register game object twice");
        }
        long akId;
        // -1 takes the next rolling ID. Any other ID, such as one kept by a reused pooled object,
        // is registered again unchanged.
        if (gameObject.getAkId() == -1L) {
            akId = globalRollingID++;
        } else {
            akId = gameObject.getAkId();
        }
        JWise.getInstance().registerGameObject(akId, gameObject.getName());
        gameObject.setAkId(akId);
    }

    @Override
    public void resume() {
        if (Gdx.app.getType() == ApplicationType.Android || Gdx.app.getType() == ApplicationType.Desktop) {
            JWise.getInstance().wakeupFromSuspend();
        }
    }

    @Override
    public void setMusicMute(boolean mute) {
        if (mute) {
            postEvent(GLOBAL, WwiseCatalogue.EVENTS.MUSIC_OFF);
        } else {
            postEvent(GLOBAL, WwiseCatalogue.EVENTS.MUSIC_ON);
        }
    }

    @Override
    public void setSfxMute(boolean mute) {
        if (mute) {
            postEvent(GLOBAL, WwiseCatalogue.EVENTS.SFX_OFF);
        } else {
            postEvent(GLOBAL, WwiseCatalogue.EVENTS.SFX_ON);
        }
    }

    public void unregisterAKGameObject(AkGameObject gameObject) {
        // A second call throws instead of asking the engine to unregister the same ID twice.
        if (!gameObject.isRegistered()) {
            throw new GdxRuntimeException("Trying to un-register game object twice");
        }
        JWise.getInstance().unregisterGameObject(gameObject.getAkId());
        gameObject.unregister();
    }

    public void freeAKGameObject(AkGameObject gameObject) {
        // Pool.free runs reset, which throws for a registered object, so call
        // unregisterAKGameObject first.
        gameObjectPool.free(gameObject);
    }

    public AkGameObject obtainAKGameObject(String name) {
        // The returned object may still carry the ID from its earlier use, which
        // registerAKGameObject then reuses.
        return gameObjectPool.obtain().setName(name);
    }

    public long performanceCounter() {
        return (JWise.getInstance().performanceCounter());
    }

    public long performanceFrequency() {
        return (JWise.getInstance().performanceFrequency());
    }

    @Override
    public void postGlobalEvent(long eventId) {
        postEvent(GLOBAL, eventId);
    }

    @Override
    public void setPosition(AkGameObject gameObject, float x, float y, float z) {
        // Unlike postEvent, this method and setRTPCValue pass the ID along without checking
        // registration.
        JWise.getInstance().setPosition(gameObject.getAkId(), x, y, z);
    }

    @Override
    public void setRTPCValue(String parameterName, float value, AkGameObject gameObject) {
        JWise.getInstance().setRTPCValue(parameterName, value, gameObject.getAkId());
    }

    public void sleepTime(long time) {
        JWise.getInstance().sleepTime(time);
    }

    @Override
    public void update() {
        JWise.getInstance().update();
    }

}
