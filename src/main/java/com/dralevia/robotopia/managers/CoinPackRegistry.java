/*
 * Maps each game mode to its coin pack and answers icon, pool and glow color lookups for the mode
 * the navigation manager reports as current. Both modes are registered in the constructor; after
 * clear() each lookup finds no entry and the getters throw a NullPointerException.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.graphics.Color;

import app.platform.GameApp;

public class CoinPackRegistry {

    private final ObjectMap<GameMode, PackEntry> packsByMode = new ObjectMap<>();

    public CoinPackRegistry() {
        registerPacks();
    }

    private void registerPacks() {
        packsByMode.put(GameMode.GAME, new PackEntry("ui-coin-icon", Color.GOLD, "ui-shop-coins-pack"));
        packsByMode.put(GameMode.LTE, new PackEntry("ui-event-coin-icon", Color.ORANGE, "ui-shop-event-coin-pack-1"));
    }

    private PackEntry getCurrentEntry() {
        return packsByMode.get(GameApp.getServices().getNavigationManager().getGameMode());
    }

    public void clear() {
        packsByMode.clear();
    }

    public Pool<Image> getCoinPool() {
        return getCurrentEntry().getIconPool();
    }

    public String getCurrentCoinIconName() {
        return getCurrentEntry().getIconName();
    }

    public String getCoinIconName(GameMode mode) {
        return packsByMode.get(mode).getIconName();
    }

    /**
     * Returns the pack's color: gold for GAME, orange for LTE.
     */
    public Color getGlowColor() {
        return getCurrentEntry().getCurrency();
    }
}
