package app.particles;

import com.badlogic.gdx.utils.Array;

/**
 * This class itself never writes count, items or text.
 */
public class TextBuffer {
    int count;
    Array<Object> items = new Array<Object>();
    StringBuilder text = new StringBuilder();

    public int getCount () {
        return count;
    }

    /** Returns the backing builder itself, not a copy. */
    public CharSequence getText () {
        return text;
    }
}
