/*
 * Tints an actor, and when it is a Group every descendant, with one color; white gives the default
 * look and gray the alternate one.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Color;

public class ActorColorUtils {

    /**
     * Walks the tree depth-first, so each actor under the root gets one call.
     */
    private static void setColorRecursive(Actor actor, Color color) {
        actor.setColor(color);

        if (actor instanceof Group) {
            Group group = (Group) actor;
            for (Actor child : group.getChildren()) {
                setColorRecursive(child, color);
            }
        }
    }

    public static void tintDefault(Actor actor) {
        setColorRecursive(actor, Color.WHITE);
    }

    public static void tintAlternate(Actor actor) {
        setColorRecursive(actor, Color.GRAY);
    }
}
