/*
 * Offers a choice between loading the server save and overwriting it, above the same description
 * and coin and gem counters as the load-only dialog. showWithCounts stores a success callback,
 * shows the dialog, re-adds the close button and writes the amounts. The load button asks the save
 * manager to load. The overwrite button starts a server save whose response handler runs the
 * stored Runnable on status 200, then hides the dialog right away.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.managers.GstatClient;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class ServerSyncDialog extends BaseDialog implements AccountDialog {

    private final CurrencyCounter coinCounter;
    private final CurrencyCounter gemCounter;

    /**
     * Set by showWithCounts and read only inside the save response handler, so it holds whichever
     * callback the most recent showWithCounts call stored at the moment a response arrives.
     */
    private Runnable onSaveSuccess;

    public ServerSyncDialog () {

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(861f);
        hideTitleTable();

        Label description = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);
        description.setAlignment(1);
        description.setWrap(true);

        coinCounter = new CurrencyCounter("ui-coin-icon");
        gemCounter = new CurrencyCounter("ui-gem-icon");

        Table counters = new TimedBackgroundGroup();

        Actor loadButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.DIALOG_SETTINGS_LOAD, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        loadButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getSaveManager().loadFromServer();
            }
        });

        Actor overwriteButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_SETTINGS_OVERWRITE, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        overwriteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // true is passed as saveToServer's first argument, and hide() below runs as soon
                // as this call returns, without waiting for handle or failed.
                GameApp.getServices().getSaveManager().saveToServer(true, new GstatClient.ResponseCallback() {
                    @Override
                    public void handle(JsonValue response, int code) {
                        // Only status 200 runs onSaveSuccess; any other code is ignored here.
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

        add(description).growX().pad(100, 150, 0, 150).row();
        add(counters).growX().pad(40, 80, 10, 80).row();
        counters.add(coinCounter).expand();
        counters.add(gemCounter).expand();

        Table buttonsTable = new Table();
        add(buttonsTable).growX();

        // Each button is 343 by 110 with 10 on either side, so the row is 2 × 363 = 726 wide, with
        // 120 of bottom padding beneath it.
        buttonsTable.add(loadButton).size(343, 110).pad(40, 10, 120, 10);
        buttonsTable.add(overwriteButton).size(343, 110).pad(40, 10, 120, 10);

        // Only the offset is set in the constructor; the close button itself is added in
        // showWithCounts.
        setCloseButtonOffset(65);

    }

    public void showWithCounts(int other, int coins, int gems, Runnable onSaveSuccess) {
        // The callback is stored before showing, so a save started from this showing reports to
        // it.
        this.onSaveSuccess = onSaveSuccess;
        super.show();
        removeCloseBtn();
        addCloseBtn();

        coinCounter.setAmount(coins);
        gemCounter.setAmount(gems);
    }

    /**
     * This is the same icon-over-number counter as the private class in LoadFromServerDialog.
     */
    private static class CurrencyCounter extends TimedBackgroundGroup {

        private final WrappingLabel amountLabel;

        public CurrencyCounter(String icon) {
            this(icon, 0);
        }

        public CurrencyCounter(String icon, int amount) {
            Image iconImage = new Image(SpriteFactory.getDrawable(icon));
            amountLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, String.valueOf(amount));
            iconImage.setScaling(Scaling.fit);
            amountLabel.setLineLimit(1);
            add(iconImage).size(100).padTop(15).row();
            justAdd(amountLabel).growX();
        }

        public void setAmount(int amount) {
            // Later updates pass through NumberFormatter.formatAuto, unlike the plain
            // String.valueOf used when the counter is built.
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
        }
    }

}
