package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.f0_2;
import app.platform.GameApp;

public class UiUtils {
    public static void centerActor(com.badlogic.gdx.scenes.scene2d.b_2 actor) {
        actor.setPosition(GameApp.getServices().getGameScreen().getUiStage().x0() / 2f - actor.getWidth() / 2f, GameApp.getServices().getGameScreen().getUiStage().s0() / 2f - actor.getHeight()/2f);
    }

    /**
     * Returns the first key whose running total of weights reaches weightRand; the weights are
     * meant to sum to 1. E.g. a=0.2, b=0.8 and weightRand 0.5 gives b. If the total stays below
     * weightRand, or the map is empty, null is returned.
     */
    public static String pickWeighted(f0_2<String, Float> weights) {
        float normWeight = 0f;
        float weightRand = m0.h_2.q(0f, 1f);
        float previousWeight = 0f;
        for (String key : weights.i()) {

            normWeight += weights.f(key);
            if(weightRand >= previousWeight && weightRand <= normWeight) {
                return key;
            }
            previousWeight = normWeight;
        }
        return null;
    }

    /**
     * Steps a toward b by delta * speed and clamps each axis so the step never passes b; the
     * temporary vector goes back to the pool.
     */
    public static void moveClamped (m0.n a, m0.n b, float delta, float speed) {
        if (a.l(b) > 0) {

            // compute next movement
            m0.n move = Pools.obtain(m0.n.class);
            move.c(b).x(a).n().a(delta * speed);

            // check if between, if not clamp
            if(a.d > b.d && a.d + move.d < b.d) {
                move.d = b.d - a.d;
            }
            if(a.e > b.e && a.e + move.e < b.e) {
                move.e = b.e - a.e;
            }

            if(a.d < b.d && a.d + move.d > b.d) {
                move.d = b.d - a.d;
            }
            if(a.e < b.e && a.e + move.e > b.e) {
                move.e = b.e - a.e;
            }

            a.b(move);
            Pools.free(move);
        }
    }
}
