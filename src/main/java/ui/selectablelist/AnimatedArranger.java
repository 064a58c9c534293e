/*
 * Lays the list out through an inner SimpleArranger, then fades and scales each non-separator item
 * in one after another. Each item waits its position times delay. It then fades in from
 * transparent and grows from 0.8 to full scale over delay seconds. Listeners are told as each item
 * finishes. When delay is zero or less they are told at once for every item and nothing animates.
 */
package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 *
 * Lays the items out with a simple arranger and animates them in one after another
 *
 */
public class AnimatedArranger<K, V extends Table> extends ListArranger<K, V> {

    private final SimpleArranger<K, V> baseArranger;
    private float delay;

    private final com.badlogic.gdx.utils.Array<ItemAnimationCallback<V>> listeners;

    public AnimatedArranger(float delay) {
        this.delay = delay;
        baseArranger = new SimpleArranger<>();
        listeners = new com.badlogic.gdx.utils.Array<>();
    }

    public void addListener(ItemAnimationCallback<V> callback) {
        listeners.add(callback);
    }

    @Override
    public com.badlogic.gdx.utils.Array<K> arrange(com.badlogic.gdx.utils.Array<K> keys, Table contentActor, SelectableList<K, V> list) {
        //arrange using the base arranger
        keys = baseArranger.arrange(keys, contentActor, list);

        // Counts only animated items, so separators add no gap to the stagger. With delay 0.1 the
        // third item starts at 0.2 s and finishes at 0.3 s.
        int r = 0;
        for (K key : keys) {
            if (key.equals(SelectableList.SEPARATOR_TAG)) continue;

            V item = list.getItem(key);
            if (delay <= 0) {
                //instantly finish
                for (ItemAnimationCallback<V> listener : listeners) {
                    listener.onAnimationEnd(item);
                }
                continue;
            }
            // Start hidden and shrunk; transform is enabled so the scale takes effect on a Table,
            // with the origin at its preferred center so it grows outwards.
            item.getColor().a = 0f;
            item.setTransform(true);
            item.setScale(0.8f);
            item.setOrigin(item.getPrefWidth()/2, item.getPrefHeight()/2);

            // Removes any earlier animation so a rebuild restarts the sequence rather than
            // stacking a second one.
            item.clearActions();

            item.addAction(Actions.sequence(
                    Actions.delay(r * delay),
                    Actions.parallel(Actions.fadeIn(delay), Actions.scaleTo(1, 1, delay, Interpolation.pow2Out)),
                    Actions.run(() -> onItemFinished(item))));
            r++;

        }

        return keys;
    }

    /**
     * Transform is turned off only after listeners run, returning the finished item to plain
     * untransformed drawing.
     */
    private void onItemFinished(Table item) {
        for (ItemAnimationCallback<V> listener : listeners) {
            listener.onAnimationEnd((V) item);
        }
        item.setTransform(false);
    }

    public interface ItemAnimationCallback<V> {
        void onAnimationEnd(V item);
    }
}
