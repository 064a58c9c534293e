/*
 * Shows keyed Table items inside a vertically scrolling pane, laid out by a chain of arrangers.
 * The items map keeps insertion order. Every rebuild passes the keys through each arranger in
 * turn, and each arranger receives the keys the one before it returned. The arrangers read the
 * package-private spacing, columns, itemWidth and separatorActor fields. An optional filter
 * decides which keys are selectable. relayout derives the column count and side padding from the
 * width, and scrolling to an item is deferred to the render thread.
 */
package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.OrderedMap;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A list of items kept in insertion order and laid out by a chain of arrangers.
 *
 * <K> is the type of the key, used for identifying items
 * <V> is the type of the item, a table
 */
public class SelectableList<K, V extends Table> extends TimedBackgroundGroup {

    public static final String SEPARATOR_TAG = "separator";

    /**
     * When null, every key counts as selectable.
     */
    private ItemFilter<K> filter;

    private boolean relayoutOnResize = false;

    private final OrderedMap<K, V> items;

    /**
     * The constructor adds a SimpleArranger, so the chain is never empty after construction.
     */
    private final com.badlogic.gdx.utils.Array<ListArranger<K, V>> arrangers;
    float spacingLeft = 5;
    float spacingRight = 5;
    float spacingTop = 5;
    float spacingBottom = 5;
    /**
     * Set only by relayout; separators are sized to this width.
     */
    float itemWidth;

    int columns;

    private final Table outer;
    private final Table background;

    private final Table content;

    /**
     * A single shared holder for the separator item, which arrangers place in its own row.
     */
    final Table separatorActor;
    private final ScrollPane scrollPane;

    public SelectableList(int columns) {
        super();

        items = new OrderedMap<>();
        this.columns = columns;

        arrangers = new com.badlogic.gdx.utils.Array<>();

        outer = new Table();
        content = new Table();
        separatorActor = new Table();

        scrollPane = new ScrollPane(content);
        scrollPane.setOverscroll(false, false);
        // Horizontal scrolling is disabled and vertical kept; overscroll is off on both axes.
        scrollPane.setScrollingDisabled(true, false);

        content.left().top();

        background = new Table();

        outer.add(scrollPane).grow().pad(20,10,20,10);
        stack(outer, background).grow();

        // Runs before any arranger is added and while items is empty, so it only clears the
        // content table.
        buildList(items.keys().toArray(), content);
        addArranger(new SimpleArranger<>());

    }

    /**
     * Reused by scrollToActor so each scroll request avoids a new Vector2.
     */
    private Vector2 tmpCoords = new Vector2(0, 0);

    /**
     * Compares the item with the visible band, both measured from the content top, since y grows
     * upwards. Example: content 1000 high, pane 300 high, scrollY 0, item at y 500: 1000 - 500 =
     * 500 exceeds 300, so it scrolls forward. With scrollY 600 and item height 100, 1000 - 500 -
     * 100 = 400 is below 600, so it scrolls back to the item top plus the top spacing.
     */
    private void scrollToActor(Table item) {
        tmpCoords.set(0,0);
        Vector2 coords = item.localToAscendantCoordinates(content, tmpCoords);

        float scrollFromTop = scrollPane.getScrollY();
        float scrollFromBottom = scrollPane.getScrollY() + scrollPane.getHeight();

        float contentHeight = content.getHeight();
        float pos = coords.y;


        if (contentHeight - pos > scrollFromBottom) {
            //item is not yet visible at the bottom, need to scroll forward
            scrollPane.scrollTo(0, pos - spacingBottom, 0, 0);
        } else if (contentHeight - pos - item.getHeight() < scrollFromTop) {
            //item is not yet visible at the top, need to scroll backwards
            scrollPane.scrollTo(0, pos + item.getHeight() + spacingTop, 0, 0);
        }

    }

    public SelectableList() {
        this(1);
    }

    protected void buildList(com.badlogic.gdx.utils.Array<K> keys, Table contentActor) {
        contentActor.clearChildren();

        for (ListArranger<K, V> arranger : arrangers.toArray(ListArranger.class)) {
            keys = arranger.arrange(keys, contentActor, this);
        }
    }

    /**
     * A duplicate key keeps the first item and ignores the new one, yet the list is still rebuilt.
     */
    public void addItem(K key, V item) {
        if (!items.containsKey(key)) {
            items.put(key, item);
        }
        buildList(items.keys().toArray(), content);
    }

    /**
     * The cell size is the selected item's preferred width plus horizontal spacing. Example: width
     * 500, spacing 5 each side, item width 110: cols = 510 / 120 = 4, itemWidth = 480, side
     * padding = (500 - 10 - 480) / 2 = 5. A result of 0 keeps the previous column count. Only the
     * outer stack is rebuilt, so refresh must follow to rerun the arrangers.
     */
    public void relayout() {

        float itemHeight = 0;
        if (getSelected() != null && getItem(getSelected()) != null) {
            itemHeight = getItem(getSelected()).getPrefWidth();
        }

        int cols = (int) ((getWidth() + getHorizontalSpacing()) / (itemHeight + getHorizontalSpacing()));
        if (cols != 0) {
            columns = cols;
        }

        itemWidth = (itemHeight + getHorizontalSpacing()) * columns;
        float spacing = (getWidth() - getHorizontalSpacing() - itemWidth) / 2;

        clearChildren();
        outer.clearChildren();

        outer.add(scrollPane).grow().pad(20,10,20,10);
        stack(outer, background).grow().pad(0, spacing, 0, spacing);

    }

    /**
     * Each arranger overwrites the result, so the last arranger's first selectable key wins; it is
     * not a choice made by the user.
     */
    public K getSelected() {
        K selected = null;
        for (ListArranger<K, V> arranger : arrangers) {
            selected = arranger.findFirstSelectable(this);
        }

        return selected;
    }

    /**
     * Relayout runs first so that refresh lays items out with the new column count.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (relayoutOnResize) {
            relayout();
            refresh();
        }
    }

    /**
     * Spacing setters do not rebuild; changes show at the next refresh or addItem.
     */
    public void setSpacing(float spacing) {
        this.spacingLeft = spacing;
        spacingRight = spacing;
        spacingTop = spacing;
        spacingBottom = spacing;
    }

    private float getHorizontalSpacing() {
        return spacingLeft + spacingRight;
    }

    /**
     * The alignment overrides act on the content table, not on this group.
     */
    @Override
    public Table bottom() {
        return content.bottom();
    }

    @Override
    public Table center() {
        return content.center();
    }

    public boolean containsKey(K key) {
        return items.containsKey(key);
    }

    public void addArranger(ListArranger<K, V> arranger) {
        arrangers.add(arranger);
    }

    public void disableScrolling() {
        scrollPane.setFlickScroll(false);
    }

    public void enableScrolling() {
        scrollPane.setFlickScroll(true);
    }

    boolean isSelectable(K key) {
        return filter == null || filter.accepts(key);
    }

    public V getItem(K key) {
        return items.get(key);
    }

    public OrderedMap<K, V> getItems() {
        return items;
    }

    public Table getContent() {
        return content;
    }

    @Override
    public Table left() {
        return content.left();
    }

    public void refresh() {
        buildList(items.keys().toArray(), content);
    }

    /**
     * Does not rebuild the layout; call refresh to drop the item from view.
     */
    public V removeItem(K key) {
        return items.remove(key);
    }

    public void clearBackground() {
        background.setBackground((Drawable) null);
    }

    /**
     * Deferred to the render thread through postRunnable, where it runs before the next frame; a
     * null item, such as for an unknown key, does nothing.
     */
    public void scrollToItem(V item) {
        if (item != null) {
            Gdx.app.postRunnable(() -> scrollToActor(item));
        }

    }

    public void scrollToKey(K key) {
        scrollToItem(items.get(key));
    }

    @Override
    public Table right() {
        return content.right();
    }

    public void scrollToSelected() {
        scrollToKey(getSelected());
    }

    public void setSpacingBottom(float bot) {
        spacingBottom = bot;
    }

    @Override
    public Table top() {
        return content.top();
    }

    public void setRelayoutOnResize(boolean enable) {
        this.relayoutOnResize = enable;
    }

    public void setFilter(ItemFilter<K> filter) {
        this.filter = filter;
    }

    public void setSpacingLeft(float spacing) {
        spacingLeft = spacing;
    }

    public void setSpacingRight(float spacing) {
        spacingRight = spacing;
    }

    public void setSpacingTop(float spacing) {
        spacingTop = spacing;
    }

    public interface ItemFilter<K> {
        boolean accepts(K key);
    }
}
