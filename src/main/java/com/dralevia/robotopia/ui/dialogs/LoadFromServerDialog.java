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
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Confirmation dialog that shows coin and gem totals before the player starts a load from the
 * server.
 */
public class LoadFromServerDialog  extends BaseDialog implements Dialog {
    private final CurrencyCounter coinCounter;
    private final CurrencyCounter gemCounter;

    public LoadFromServerDialog() {

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(861f);
        hideTitleTable();

        Label description = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);
        description.h(1);
        description.p(true);

        coinCounter = new CurrencyCounter("ui-coin-icon");
        gemCounter = new CurrencyCounter("ui-gem-icon");

        Table counters = new TimedBackgroundGroup();

        b_2 button = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_SETTINGS_LOAD, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        button.addListener(new TapListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // Tapping only starts the load; this listener never calls hide(), so the dialog
                // stays open.
                GameApp.getServices().getSaveManager().loadFromServer();
            }
        });

        add(description).m().z(100, 150, 0, 150).K();
        add(counters).m().z(40, 80, 10, 80).K();
        counters.add(coinCounter).h();
        counters.add(gemCounter).h();
        add(button).P(343, 110).z(40, 80, 120, 80);


        // Sized once here; later shows change only the counter text.
        pack();

    }

    public void showWithCounts(int other, int coins, int gems) {
        super.show();
        // The close button is removed and added again on every show, so repeated calls keep a
        // single one.
        removeCloseBtn();
        addCloseBtn();
        // Counters are filled after show(), replacing the 0 they were built with.
        coinCounter.setAmount(coins);
        gemCounter.setAmount(gems);
    }


    /**
     * An icon plus a one-line amount. The constructor shows the amount raw through String.valueOf,
     * while setAmount formats it with NumberFormatter.formatAuto.
     */
    private static class CurrencyCounter extends TimedBackgroundGroup {

        private final WrappingLabel amountLabel;

        public CurrencyCounter(String icon) {
            // Starts at 0 until setAmount is called.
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

        public void setAmount(int amount) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
        }
    }
}
