package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class ListArranger<K, V extends Table> {

    public abstract com.badlogic.gdx.utils.Array<K> arrange(com.badlogic.gdx.utils.Array<K> keys, Table contentActor, SelectableList<K, V> list);

    /**
     * Finds the first element that is selectable by the user
     * @return The first selectable key found, <code>null</code> if no selectable elements exist
     */
    protected K findFirstSelectable(SelectableList<K, V> list) {
        for (K key : list.getItems().orderedKeys()) {
            if (list.isSelectable(key)) {
                if (!key.equals(SelectableList.SEPARATOR_TAG)) return key;
            }
        }

        return null;
    }
}
