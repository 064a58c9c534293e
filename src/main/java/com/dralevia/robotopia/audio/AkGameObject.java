/*
 * Holds one sound-engine game object's name, numeric ID and registration flag. The controller sets
 * the flag when it registers the object and clears it when it unregisters it.
 */
package com.dralevia.robotopia.audio;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class AkGameObject implements Pool.Poolable {

    private String name;

    /**
     * -1 means no ID yet, so registration assigns the next rolling ID. reset leaves this field as
     * it is, so a reused pooled object keeps its old ID.
     */
    long akId = -1;
    boolean registered;

    public AkGameObject() {
    }

    public void setAkId(long akId) {
        this.akId = akId;
        this.registered = true;
    }

    @Override
    public void reset() {
        // Pool.free calls reset, so freeing an object that is still registered throws here.
        if (registered) {
            throw new GdxRuntimeException("Freeing before unregister");
        }
        this.name = null;
    }

    public AkGameObject(String name) {
        this.name = name;
    }

    public long getAkId() {
        return akId;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    public AkGameObject setName(String name) {
        this.name = name;
        return this;
    }

    public void unregister() {
        this.registered = false;
    }
}
