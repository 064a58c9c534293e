/*
 * Contract for click targets: click and touch handlers, a hit rectangle and a priority.
 */
package app.city.view;

import com.badlogic.gdx.math.Rectangle;
public interface Clickable {
    void onClick(float screenX, float screenY);

    Rectangle getBounds();

    boolean onTouch(float screenX, float screenY, boolean touched);

    int getPriority();
}
