/*
 * Tears down the game's screens, registered resources and static caches in one pass. Resources
 * added through register are disposed after the game screen, the LTE city simulation and the
 * loading screen; the asset manager is cleared as the final step.
 */
package com.dralevia.robotopia.managers;

import app.ads.LabelFactory;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.lte.EventTiming;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

import com.badlogic.gdx.utils.Disposable;


import app.platform.GameApp;

public class DisposableRegistry {
    /**
     * A HashSet, so a resource registered twice is disposed once, and disposal follows no fixed
     * order.
     */
    private Set<Disposable> disposables = new HashSet<>();

    public void disposeAll() {
        if (GameApp.getServices().getGameScreen() != null) {
            GameApp.getServices().getGameScreen().dispose();
        }

        if (GameApp.getLteState().hasLteManager()) {
            GameApp.getLteState().getLteManager().getCitySimulation().dispose();
        }

        if (GameApp.getServices().getLoadingScreen() != null) {
            GameApp.getServices().getLoadingScreen().dispose();
        }

        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        // With the set nulled, any later register or disposeAll call fails with a
        // NullPointerException.
        disposables = null;

        LabelFactory.clearAll();
        SpriteFactory.clearDrawableCache();

        MaterialIconCache.clear();
        TimeFormatter.reset();

        GameApp.getServices().getSaveManager().disableSave();

        EventManager.getInstance().dispose();
        EventTiming.clearZone();

        GameApp.getServices().getAtlas().getAssetManager().clear();
    }

    public void register(Disposable resource) {
        disposables.add(resource);
    }
}
