/*
 * Base for dialogs that have a row of toggle tabs above a content area. buildTabs creates one
 * button per key, and a click on a tab makes it the only selected tab and then calls the
 * subclass's buildContent for it. The dialog registers itself with EventManager as an observer
 * when it is constructed.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.buttons.ToggleButton;

public abstract class AbstractTabbedDialog extends BaseDialog implements IObserver {

    protected Array<ToggleButton> tabButtons = new Array<>();

    protected Table tabsTable;
    protected Table contentTable;

    public AbstractTabbedDialog() {
        EventManager.getInstance().registerObserver(this);

        this.setTouchable(Touchable.enabled);

        tabsTable = new Table();
        contentTable = new Table();

        add(tabsTable).growX().row();
        add(contentTable).grow();

    }

    /**
     * Repeated calls append more buttons to tabButtons and tabsTable and call addCloseBtn again.
     * No tab starts selected until a click or a subclass calls selectButton.
     */
    public void buildTabs(Array<LocalizationKey> keys) {
        for(LocalizationKey key: keys) {
            // The label is placed through customButtonUI, which subclasses can override to change
            // the tab layout.
            ToggleButton hqTabButton = ButtonFactory.customButton(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE, new ToggleButton.LabelAdder() {
                @Override
                public void add(ToggleButton tabButton, WrappingLabel label) {
                    customButtonUI(tabButton, label);
                }
            });
            tabButtons.add(hqTabButton);
            hqTabButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Selection is updated before buildContent, so the subclass sees the new
                    // selected state.
                    selectButton(hqTabButton);
                    buildContent(hqTabButton);
                }
            });
            // The width share divides by keys.size + 1. With a preferred width of 900 and 2 keys,
            // each tab prefers 300.
            tabsTable.add(hqTabButton).grow().padLeft(21).padRight(21).prefWidth(getPrefWidth() / (keys.size + 1));
        }

        addCloseBtn();
    }

    /**
     * Every tab is cleared first, so at most one stays selected; button is expected to be one of
     * tabButtons.
     */
    protected void selectButton(ToggleButton button) {
        for (ToggleButton tabButton : tabButtons) {
            tabButton.setSelected(false);
        }

        button.setSelected(true);
    }

    public abstract void buildContent(ToggleButton button);

    public void customButtonUI(ToggleButton button, WrappingLabel label) {
        button.add(label).growX();
    }

}
