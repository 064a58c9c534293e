/*
 * Declares the audio operations the game calls: per-frame update, suspend and resume, posting
 * events on objects or globally, registration, positions, parameter values, muting and release.
 */
package com.dralevia.robotopia.audio;

import com.badlogic.gdx.utils.Disposable;

public interface WwiseBackend extends Disposable {
    void update();
    void pause();
    void resume();
    void postEvent(AkGameObject akGameObject, long eventId);
    void registerAKGameObject(AkGameObject akGameObject);
    void postGlobalEvent(long eventId);
    @Override
    void dispose();
    void setPosition(AkGameObject gameObject, float x, float y, float z);
    void setRTPCValue(String name, float val, AkGameObject akGameObject);
    void setMusicMute(boolean status);
    void setSfxMute(boolean status);
}
