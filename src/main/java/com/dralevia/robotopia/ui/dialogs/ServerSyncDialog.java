package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.input.TapListener;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.x_2;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Works like LoadFromServerDialog but offers a choice: load the server copy, or overwrite it with
 * the local save.
 */
public class ServerSyncDialog extends BaseDialog implements Dialog {

    private final CurrencyCounter coinCounter;
    private final CurrencyCounter gemCounter;

    /**
     * Replaced on each showWithCounts and run only when the overwrite save answers with status
     * 200.
     */
    private Runnable onSaveSuccess;

    public ServerSyncDialog () {

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(861f);
        hideTitleTable();

        Label description = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);
        description.h(1);
        description.p(true);

        coinCounter = new CurrencyCounter("ui-coin-icon");
        gemCounter = new CurrencyCounter("ui-gem-icon");

        Table counters = new TimedBackgroundGroup();

        b_2 loadButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.DIALOG_SETTINGS_LOAD, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        loadButton.addListener(new TapListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // The load path passes no callback and does not hide the dialog.
                GameApp.getServices().getSaveManager().loadFromServer();
            }
        });

        b_2 overwriteButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_SETTINGS_OVERWRITE, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        overwriteButton.addListener(new TapListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                // hide() runs as soon as saveToServer returns, so the dialog closes without
                // waiting for the response.
                GameApp.getServices().getSaveManager().saveToServer(true, new GstatClient.ResponseCallback() {
                    @Override
                    public void handle(x_2 response, int code) {
                        // Only status 200 counts as success. Any other code, or a call to
                        // failed(), leaves onSaveSuccess unrun.
                        if (code == 200) {
                            onSaveSuccess.run();
                        }

                    }

                    @Override
                    public void failed(Throwable t) {
                    }
                });
                hide();
            }
        });

        add(description).m().z(100, 150, 0, 150).K();
        add(counters).m().z(40, 80, 10, 80).K();
        counters.add(coinCounter).h();
        counters.add(gemCounter).h();

        Table buttonsTable = new Table();
        add(buttonsTable).m();

        // Both buttons get the same size and spacing values so they sit as an even pair.
        buttonsTable.add(loadButton).P(343, 110).z(40, 10, 120, 10);
        buttonsTable.add(overwriteButton).P(343, 110).z(40, 10, 120, 10);

        setCloseButtonOffset(65);

    }

    public void showWithCounts(int other, int coins, int gems, Runnable onSaveSuccess) {
        // Stored before show() so that, once the dialog is visible, a tap always uses this call's
        // callback.
        this.onSaveSuccess = onSaveSuccess;
        super.show();
        removeCloseBtn();
        addCloseBtn();

        coinCounter.setAmount(coins);
        gemCounter.setAmount(gems);
    }

    /**
     * A separate copy of the counter in LoadFromServerDialog; a change to one is not picked up by
     * the other.
     */
    private static class CurrencyCounter extends TimedBackgroundGroup {

        private final WrappingLabel amountLabel;

        public CurrencyCounter(String icon) {
            this(icon, 0);
        }

        public CurrencyCounter(String icon, int amount) {
            Image iconImage = new Image(SpriteFactory.getDrawable(icon));
            amountLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, String.valueOf(amount));
            iconImage.f(Scaling.b);
            amountLabel.setLineLimit(1);
            add(iconImage).O(100).F(15).K();
            justAdd(amountLabel).m();
        }

        /**
         * Formatted with NumberFormatter.formatAuto, unlike the raw String.valueOf used at
         * construction.
         */
        public void setAmount(int amount) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
        }
    }

}
