/*
 * Abstract two-column table with a 290-wide left panel and a right panel taking the remaining
 * space, both filled by subclasses.
 */
package ui.masters;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class SplitPanelDialog extends AnimatedTable {

    protected final double ratio = 1f;
    protected Table leftPanel;
    protected Table rightPanel;

    public SplitPanelDialog() {
        setPrefSize(736, 442);

        top();
        left();

        leftPanel = new Table();
        rightPanel = new Table();

        add(leftPanel).width(290).growY();
        add(rightPanel).grow();
    }
}
