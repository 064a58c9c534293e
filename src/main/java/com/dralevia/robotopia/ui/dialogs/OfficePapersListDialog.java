/*
 * Lists the office papers the player owns as cards, ordered by owned count and kept current
 * through paper-change events. Its items are seeded from the player's owned-paper keys, and the
 * inherited list dialog calls buildList and buildTopBar to lay them out.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.ui.widgets.PaperCard;

import java.util.Comparator;

public class OfficePapersListDialog extends ItemListDialog<String, PaperCard> implements IObserver {

    private final Comparator<String> comparator;

    public OfficePapersListDialog() {
        super();

        EventManager.getInstance().registerObserver(this);

        // The height follows the UI stage height so the list fills the screen vertically, while
        // the width stays fixed at 1280.
        setPrefSize(1280, GameApp.getServices().getGameScreen().getUiStage().getHeight());

        comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Orders papers by owned count, lowest first. For example, with 3 owned of one
                // paper and 5 of another, the result is 3 - 5 = -2, so the paper with 3 is listed
                // first.
                return GameApp.getServices().getPlayerData().getOwnedOfficePaper(o1) - GameApp.getServices().getPlayerData().getOwnedOfficePaper(o2);
            }
        };

        // Only papers already present in the player's owned map are added here; later papers
        // arrive through onOfficePaperChangeEvent.
        for (String officePaperId : GameApp.getServices().getPlayerData().getOwnedOfficePapers().keys()) {
            addItem(officePaperId, UiFactory.createLabelWidget(officePaperId));
        }

        addCloseBtn();
    }

    @Override
    void buildList(Array<String> modelIds, Table listTable) {
        // This sorts the passed-in array in place, so the caller's order of ids is changed too.
        modelIds.sort(comparator);


        for (String s : modelIds) {

            listTable.add(getItem(s)).growX().pad(5).row();

        }

    }

    @Override
    void buildTopBar() {
        WrappingLabel assetsInfoText = LabelFactory.createWithSource(LocalizationKey.OFFICE_PAPERS, LabelFactory.FontSize.SIZE_40, Palette.BLACK);
        topTable.add(assetsInfoText).growX().width(0);
    }

    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        String itemId = event.getItemId();
        // If the id is new, a fresh card is created for it. Otherwise only the existing card's
        // count is set, to the event's final amount rather than a delta.
        if (!containsKey(itemId)) {
            addItem(itemId, UiFactory.createLabelWidget(itemId));
        } else {
            getItem(itemId).setCount(event.getFinalAmount());
        }
    }
}
