/*
 * Optionally sorts the incoming keys in place, then hands layout to its own SimpleArranger. With
 * no direction set, keys keep their incoming order; setComparator switches to CUSTOM mode and
 * keeps the given comparator.
 */
package ui.selectablelist;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Comparator;

/**
 * Sorts the keys by the chosen comparator and lays them out with a simple arranger,
 * which keeps only selectable elements.
 */
public class SortingArranger<K extends Comparable<K>, V extends Table> extends ListArranger<K, V> {


    public enum SortDirection{
        ASCENDING,
        DESCENDING,
        CUSTOM
    }

    /**
     * Null means no sorting; ASCENDING and DESCENDING replace comparator on every arrange with the
     * natural-order comparators below.
     */
    private SortDirection sortDirection = null;
    private Comparator<K> comparator;

    private final Comparator<K> ascendingComparator = (o1, o2) -> o1.compareTo(o2);
    private final Comparator<K> descendingComparator = (o1, o2) -> compareDescending(o1, o2);

    private final SimpleArranger<K, V> simpleArranger = new SimpleArranger<>();

    public SortingArranger(){

    }

    public SortingArranger(Comparator<K> comparator){
        this();
        setComparator(comparator);
    }

    public void setComparator(Comparator<K> comparator){
        this.sortDirection = SortDirection.CUSTOM;
        this.comparator = comparator;
    }

    @Override
    public com.badlogic.gdx.utils.Array<K> arrange(com.badlogic.gdx.utils.Array<K> keys, Table contentActor, SelectableList<K, V> list) {

        if(sortDirection != null){
            switch (sortDirection){
                case ASCENDING:
                    comparator = ascendingComparator;
                    break;
                case DESCENDING:
                    comparator = descendingComparator;
                    break;
            }

            // Sorts the passed array itself, so the caller's array is reordered too.
            keys.sort(comparator);
        }

        return simpleArranger.arrange(keys, contentActor, list);
    }

    /**
     * Negates natural order, so a pair that sorts a before b ascending sorts b before a.
     */
    private static int compareDescending(Comparable a, Comparable b) {
        return -a.compareTo(b);
    }
}
