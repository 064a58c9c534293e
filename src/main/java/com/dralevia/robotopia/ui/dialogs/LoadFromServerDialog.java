/*
 * Shows a panel with a wrapped description, coin and gem totals and one button that asks the save
 * manager to load from the server. The constructor builds the layout once with counters at zero.
 * showWithCounts then shows the dialog, re-adds the close button and writes the supplied amounts
 * into the counters. A private counter widget pairs an icon with a single-line number label.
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
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class LoadFromServerDialog  extends BaseDialog implements AccountDialog {
    private final CurrencyCounter coinCounter;
    private final CurrencyCounter gemCounter;

    public LoadFromServerDialog() {

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(861f);
        hideTitleTable();

        Label description = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);
        description.setAlignment(1);
        description.setWrap(true);

        coinCounter = new CurrencyCounter("ui-coin-icon");
        gemCounter = new CurrencyCounter("ui-gem-icon");

        // The two counters sit side by side in this row, and because each counter cell calls
        // expand, they split the row's width equally.
        Table counters = new TimedBackgroundGroup();

        Actor button = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_SETTINGS_LOAD, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getSaveManager().loadFromServer();
            }
        });

        // pad takes top, left, bottom, right, so the description sits 100 below the top edge and
        // wraps inside a band inset 150 on each side.
        add(description).growX().pad(100, 150, 0, 150).row();
        add(counters).growX().pad(40, 80, 10, 80).row();
        counters.add(coinCounter).expand();
        counters.add(gemCounter).expand();
        add(button).size(343, 110).pad(40, 80, 120, 80);


        // pack sizes the dialog to its preferred layout once every cell has been added.
        pack();

    }

    /**
     * The amounts are written after super.show(), and the close button is removed and added again
     * on each call rather than once in the constructor.
     */
    public void showWithCounts(int other, int coins, int gems) {
        super.show();
        removeCloseBtn();
        addCloseBtn();
        coinCounter.setAmount(coins);
        gemCounter.setAmount(gems);
    }


    /**
     * Icon above number: the constructor writes the amount with String.valueOf, and later updates
     * go through NumberFormatter.formatAuto.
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
            // The icon is a fixed 100 square with 15 above it, and row() puts the amount label on
            // the line beneath it.
            add(iconImage).size(100).padTop(15).row();
            justAdd(amountLabel).growX();
        }

        public void setAmount(int amount) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
        }
    }
}
