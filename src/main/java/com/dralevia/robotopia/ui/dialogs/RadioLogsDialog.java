/*
 * Lists the player's radio logs in a scrollable column under a title. On every show the list is
 * rebuilt from the player data's log order, starting with the last stored entry. A counter widget
 * is added for each log code whose localized title key exists.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.widgets.WarehouseCashBadge;
import com.dralevia.robotopia.utils.SpriteFactory;

public class RadioLogsDialog extends BaseDialog implements AccountDialog {

    private WrappingLabel titleLabel;

    private Table logTable;
    private ScrollPane logScroll;
    public RadioLogsDialog () {
        // Both width and height are fixed here, and growY lets the scroll pane take whatever
        // height the 144-tall title leaves.
        setPrefSize(1728, 1341);

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        titleLabel = LabelFactory.createFull(LocalizationKey.RADIO_LOGS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        titleLabel.setLineLimit(1);

        logTable = new Table();
        logTable.top();

        logScroll = new ScrollPane(logTable);


        defaults().growX();


        add(titleLabel).height(144);
        row();

        add(logScroll).pad(30).growY();




        setCloseButtonOffset(65);

        addCloseBtn();

    }

    @Override
    public void show() {
        super.show();

        // Clearing first keeps repeated shows from appending duplicate rows.
        logTable.clearChildren();

        int count = GameApp.getServices().getPlayerData().getLogsAppearingOrder().size;

        // Walking from the end reverses the stored order: for codes [3, 8, 5] the rows appear as
        // 5, 8, 3.
        for (int i = count - 1; i >= 0; i--) {
            // The code is turned into text for the key lookup, so code 8 checks the title part of
            // LOG key "8".
            Integer code = GameApp.getServices().getPlayerData().getLogsAppearingOrder().get(i);

            // only logs that have a translated title are listed
            if (LocalizationKey.find(KeyCategory.LOG, "" + code, KeyPart.TITLE) != LocalizationKey.EMPTY) {
                WarehouseCashBadge widget = UiFactory.createCounterWidget(code);
                logTable.add(widget).padBottom(37).growX().row();
            }


        }

    }
}
