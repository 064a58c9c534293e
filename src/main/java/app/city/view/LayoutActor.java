/*
 * Positions actors in a tree: each actor keeps an offset from its parent, and its absolute
 * position is that offset plus every ancestor's offset. Width and height are stored separately and
 * read through getWidth2 and getHeight2.
 */
package app.city.view;

public abstract class LayoutActor implements Renderable {
    protected float offsetX;
    protected float offsetY;
    private float width;
    private float height;

    private LayoutActor parent;


    public boolean selected = false;
    /**
     * Sums offsets up the parent chain, which must end; a cycle would recurse without end.
     */
    private float parentX() {
        if(hasParent()) {
            return (parent.getOffsetX() + parent.parentX());
        } else {
            return 0;
        }
    }

    private float parentY() {
        if(hasParent()) {
            return (parent.getOffsetY() + parent.parentY());
        } else {
            return 0;
        }
    }

    public void setOffset(float offsetX, float offsetY) {
        setOffsetX(offsetX);
        setOffsetY(offsetY);
    }

    public float getHeight2() {
        return height;
    }

    public float getWidth2() {
        return width;
    }

    /**
     * With a parent at offset 50 whose own parent is at 100, an offset of 10 gives x 160.
     */
    public float getX() {
        return parentX() + getOffsetX();
    }

    public float getY() {
        return parentY() + getOffsetY();
    }


    /**
     * Every actor reports layer 0 unless a subclass overrides this.
     */
    public int getLayer() {
        return 0;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setParent(LayoutActor parent) {
        this.parent = parent;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
