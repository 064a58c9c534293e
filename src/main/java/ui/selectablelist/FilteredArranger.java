package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * This class filters out the items of the list for a predetermined subset.
 * The group cannot be sorted through this class, it follows the order passed on the subset
 */
public class FilteredArranger<K, V extends Table> extends ListArranger<K, V> {

    private com.badlogic.gdx.utils.Array<K> allowedKeys;

    public FilteredArranger(com.badlogic.gdx.utils.Array<K> allowedKeys) {
        this.allowedKeys = allowedKeys;
    }

    @Override
    public com.badlogic.gdx.utils.Array<K> arrange(com.badlogic.gdx.utils.Array<K> keys, Table contentActor, SelectableList<K, V> list) {
        com.badlogic.gdx.utils.Array<K> arranged = new com.badlogic.gdx.utils.Array<>();

        if (allowedKeys == null) return arranged;

        contentActor.clearChildren();
        int itemCount = 0;
        for (K item : allowedKeys) {
            if (!keys.contains(item, false)) continue;

            if (!list.isSelectable(item)) continue;

            if (item.equals(SelectableList.SEPARATOR_TAG) && list.columns > 1) {
                contentActor.row();
                contentActor
                        .add(list.separatorActor)
                        .pad(list.spacingTop, list.spacingLeft, list.spacingBottom, list.spacingRight);
                contentActor.row();

                V value = list.getItem(item);
                value.setSize(list.itemWidth, value.getPrefHeight());

                list.separatorActor.addActor(value);
                // a separator starts the column count again
                itemCount = 0;
                continue;
            }

            arranged.add(item);

            contentActor
                    .add(list.getItem(item))
                    .pad(list.spacingTop, list.spacingLeft, list.spacingBottom, list.spacingRight);
            itemCount++;

            if (itemCount % list.columns == 0) {
                contentActor.row();
            }
        }
        return arranged;
    }

    /**
     * Finds the first element that is selectable by the user
     * @return The first selectable key found, <code>null</code> if no selectable elements exist
     */
    @Override
    protected K findFirstSelectable(SelectableList<K, V> list) {

        if (allowedKeys == null) return null;

        for (K key : allowedKeys) {
            if (list.getItems().orderedKeys().contains(key, false) && list.isSelectable(key)) {
                if (!key.equals(SelectableList.SEPARATOR_TAG)) return key;
            }
        }

        return null;
    }
}
