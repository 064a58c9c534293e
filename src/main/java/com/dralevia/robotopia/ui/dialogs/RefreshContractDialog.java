/*
 * Offers two ways to refresh a contract: paying one crystal, or watching a video ad through a
 * countdown button. Either path calls the callback given to showWithListener and then hides the
 * dialog. The used button is re-enabled in the hide callback. The paid path checks the balance,
 * spends the crystal and saves before calling back. If the player cannot afford it, the
 * not-enough-crystals dialog is shown and this one stays open.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.text.LocalizationKey;
import app.ui.buttons.GemIconButton;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RefreshContractDialog extends BaseDialog implements AccountDialog {

    /**
     * Replaced on each showWithListener and called by both the paid and ad paths, so it must be
     * set before either button fires.
     */
    private ContractRefreshCallback successListener;

    public RefreshContractDialog() {
        setPrefSize(1200f, 570f);
        top();

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        setDialogTitle(LocalizationKey.REFRESH_CONTRACT);
        
        Table buttonsTable = new Table();

        GemIconButton refreshButton = ButtonFactory.greenLabelButton(LocalizationKey.REFRESH);
        // Shows a price of 1, matching the single crystal checked and spent in the click handler.
        refreshButton.setCoins(1L);

        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (GameApp.getServices().getPlayerData().canAffordCrystals(1)) {
                    //spend 1 gem
                    GameApp.getServices().getPlayerData().spendCrystals(1, OriginType.contract, Origin.refresh);

                    // Both saves run before successListener.success(), so the spend is stored
                    // ahead of the refresh it pays for.
                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();

                    successListener.success();
                    // Touch is disabled so the button cannot buy a second refresh while the dialog
                    // hides. The hide callback turns it back on for the next time the dialog
                    // opens.
                    refreshButton.setTouchable(Touchable.disabled);
                    hide(() -> enableRefreshButton(refreshButton));
                } else {
                    GameApp.getServices().getDialogManager().showNotEnoughCrystals(1);
                }
            }

            // Passed as the hide callback to undo the disable above.
            private static void enableRefreshButton(GemIconButton refreshButton) {
                refreshButton.setTouchable(Touchable.enabled);
            }
        });

        CountdownButton freeButton = ButtonFactory.freeButton();

        // The countdown button gets finishRefresh as its completion action, with refresh_contract
        // as the ad's goal.
        freeButton.showAd(() -> finishRefresh(freeButton), VideoAdViewEvent.Goal.refresh_contract);

        buttonsTable.add(refreshButton).size(413f,158f).pad(15f);
        buttonsTable.add(freeButton).size(413f,158f).pad(15f);

        add(buttonsTable).pad(310f, 70f, 150f, 70f);


        setCloseButtonOffset(65);
        addCloseBtn();
    }

    /**
     * Ad path: notifies the listener the same way the paid path does, then restores touch on the
     * free button once hiding is done.
     */
    private void finishRefresh(CountdownButton freeButton) {
        successListener.success();
        hide(() -> enableButton(freeButton));
    }

    /**
     * Stores the callback used by both refresh paths and hides any open tooltip before the dialog
     * shows.
     */
    public void showWithListener(ContractRefreshCallback successListener) {
        this.successListener = successListener;

        GameApp.getServices().getTooltipManager().hideCurrentTooltip();

        super.show();
    }

    private static void enableButton(CountdownButton freeButton) {
        freeButton.setTouchable(Touchable.enabled);
    }

    /**
     * Implemented by the caller to apply the refresh; called once per successful crystal purchase
     * and once per ad completion.
     */
    public interface ContractRefreshCallback {
        void success();
    }
}
