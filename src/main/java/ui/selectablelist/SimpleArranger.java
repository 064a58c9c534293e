/*
 * Lays out selectable items left to right in rows of list.columns cells, skipping keys the filter
 * rejects, and returns the keys unchanged for the next arranger.
 */
package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * This creates a simple linear arranger
 */
public class SimpleArranger<K, V extends Table> extends ListArranger<K, V> {

    @Override
    public com.badlogic.gdx.utils.Array<K> arrange(com.badlogic.gdx.utils.Array<K> keys, Table contentActor, SelectableList<K, V> list) {
        contentActor.clearChildren();
        int itemCount = 0;
        for (K item : keys) {
            if (!list.isSelectable(item)) continue;

            // Separators get a full row of their own only when columns > 1; otherwise the
            // separator key is laid out as an ordinary item.
            if (item.equals(SelectableList.SEPARATOR_TAG) && list.columns > 1) {
                V value = (V) list.getItem(item);

                contentActor.row();
                contentActor
                        .add(list.separatorActor)
                        .pad(0, 0, list.spacingBottom, 0)
                        .size(value.getPrefWidth(), value.getPrefHeight());
                contentActor.row();

                value.setSize(list.itemWidth, value.getPrefHeight());
                // The shared holder keeps only the latest separator item.
                list.separatorActor.clearChildren();
                list.separatorActor.addActor(value);
                // a separator starts the column count again
                itemCount = 0;
                continue;
            }

            contentActor.add(list.getItem(item)).pad(list.spacingTop, list.spacingLeft, list.spacingBottom, list.spacingRight);
            itemCount++;

            // columns must be positive; with 3 columns a row break follows the 3rd, 6th and later
            // items, counted since the last separator.
            if (itemCount % list.columns == 0) {
                contentActor.row();
            }
        }
        return keys;
    }
}
