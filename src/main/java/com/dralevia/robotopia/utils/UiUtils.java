/*
 * Static helpers that center an actor on the UI stage, pick a map key by weight, and step a point
 * toward a target without overshooting.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ObjectMap;
import app.platform.GameApp;

public class UiUtils {
    public static void centerActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        // Uses the actor's current size, so a 200 by 100 actor on a 1080 by 1920 stage goes to
        // (440, 910).
        actor.setPosition(GameApp.getServices().getGameScreen().getUiStage().getWidth() / 2f - actor.getWidth() / 2f, GameApp.getServices().getGameScreen().getUiStage().getHeight() / 2f - actor.getHeight()/2f);
    }

    /**
     * Weights should sum to 1. A roll r in [0, 1] is matched against each key's cumulative range
     * in map order, so {a: 0.3, b: 0.7} with r 0.5 returns b. Null comes back for an empty map or
     * an r past the total.
     */
    public static String pickWeighted(ObjectMap<String, Float> weights) {
        float normWeight = 0f;
        float weightRand = MathUtils.random(0f, 1f);
        float previousWeight = 0f;
        for (String key : weights.keys()) {

            normWeight += weights.get(key);
            if(weightRand >= previousWeight && weightRand <= normWeight) {
                return key;
            }
            previousWeight = normWeight;
        }
        return null;
    }

    public static void moveClamped (Vector2 a, Vector2 b, float delta, float speed) {
        // Zero distance is skipped because normalizing would give no direction. Each axis is
        // clamped, so a (0,0), b (3,0), delta 1 and speed 5 stops a at (3,0).
        if (a.dst(b) > 0) {

            // compute next movement
            Vector2 move = Pools.obtain(Vector2.class);
            move.set(b).sub(a).nor().scl(delta * speed);

            // check if between, if not clamp
            if(a.x > b.x && a.x + move.x < b.x) {
                move.x = b.x - a.x;
            }
            if(a.y > b.y && a.y + move.y < b.y) {
                move.y = b.y - a.y;
            }

            if(a.x < b.x && a.x + move.x > b.x) {
                move.x = b.x - a.x;
            }
            if(a.y < b.y && a.y + move.y > b.y) {
                move.y = b.y - a.y;
            }

            a.add(move);
            Pools.free(move);
        }
    }
}
