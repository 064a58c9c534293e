/*
 * Two modes; CoinPackRegistry picks a coin pack for each.
 */
package com.dralevia.robotopia.managers;

public enum GameMode {
    GAME, LTE
}
