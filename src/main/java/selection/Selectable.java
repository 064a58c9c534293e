package selection;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * An option of a SelectionGroup: a table that is either selected or not. Subclasses show the
 * state in onSelectionChanged.
 */
public abstract class Selectable extends TimedBackgroundGroup {

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
        onSelectionChanged();
    }

    public void deselect() {
        selected = false;
        onSelectionChanged();
    }

    protected void onSelectionChanged() {
    }
}
