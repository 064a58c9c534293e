/*
 * A reusable yes/no dialog. showWithMessage stores the callback, swaps in the localized message
 * and opens the dialog. Each button hides the dialog, posts the same audio event and then calls
 * onConfirm or onCancel. The callback field is read only in the button handlers, so
 * showWithMessage must run before a button can be clicked.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ConfirmDialog extends BaseDialog {

    private Table contentTable;
    private WrappingLabel messageLabel;
    /**
     * Replaced on each showWithMessage; a button click uses whichever callback the latest call
     * stored.
     */
    private ConfirmCallback callback;

    public ConfirmDialog() {
        setPrefWidthOnly(1200f);

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        contentTable = new Table();
        add(contentTable).grow().row();

        messageLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_60, Palette.DARK_SLATE_GRAY);
        messageLabel.setAlignment(1);
        messageLabel.setWrap(true);

        Table buttonsTable = new Table();
        Actor yesButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_YES,
                LabelFactory.FontSize.SIZE_60, Palette.WHITE);
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides first, so the callback runs after this dialog has already been asked to
                // close.
                hide();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                callback.onConfirm();
            }
        });

        Actor noButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.COMMON_NO,
                LabelFactory.FontSize.SIZE_60, Palette.WHITE);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                callback.onCancel();
            }
        });

        buttonsTable.add(yesButton).size(413f, 158f).pad(15f);
        buttonsTable.add(noButton).size(413f, 158f).pad(15f);

        add(buttonsTable).pad(50f, 70f, 150f, 70f);

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    public void showWithMessage (LocalizationKey messageKey, ConfirmCallback confirmCallback, Object... params) {
        this.callback = confirmCallback;

        // The same label instance is re-added on every call, and clearing first keeps the content
        // table at a single cell.
        contentTable.clearChildren();

        contentTable.add(messageLabel).grow().pad(200f, 100f, 30f, 100f);

        messageLabel.setTextSource(messageKey, params);
        // Lays out the label, then the content table, then the dialog. That way the wrapped text
        // height is measured before the outer size is computed, and the dialog opens at the size
        // of the new message.
        messageLabel.layout();
        contentTable.layout();
        layout();
        addCloseBtn();
        super.show();
    }

    public interface ConfirmCallback {
        void onConfirm ();
        void onCancel ();
    }
}
