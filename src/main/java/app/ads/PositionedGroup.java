/*
 * Group given a fixed position and size at construction, drawn without a transform, that passes
 * touches only to its children.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class PositionedGroup extends Group {
    public PositionedGroup(int x, int y, float w, float h) {
        this.setTransform(false);
        this.setTouchable(Touchable.childrenOnly);
        this.setX(x);
        this.setY(y);
        this.setWidth(w);
        this.setHeight(h);
    }
}
