package app.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The game's draw batch: a polygon sprite batch whose tint alpha can be read and set on its own.
 */
public class Batch extends PolygonSpriteBatch {

    public Batch() {
        super();
    }

    public Batch(int size) {
        super(size);
    }

    public float getAlpha() {
        return getColor().a;
    }

    public void setAlpha(float alpha) {
        Color color = getColor();
        setColor(color.r, color.g, color.b, alpha);
    }
}
