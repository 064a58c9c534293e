/*
 * Idle-time mini-offer dialog built through buildDialog instead of the base reward row: a white
 * description label, an idle-time widget and a rewarded-ad button that adds minutes. When the ad
 * closes, the dialog hides, and only once it is hidden is the offer claimed and ended in the
 * manager.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.AbstractVideoAdWidget;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.widgets.booster.IdleTimeWidget;

import calvaRo.MiniOffer;

public class MiniOfferIdleTimeDialog extends CustomMiniOfferDialog {

    public MiniOfferIdleTimeDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_IDLE_TIME_DESCRIPTION;
    }

    @Override
    public void buildDialog() {

        setPrefWidthOnly(872);

        Label label = LabelFactory.createFull(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        label.setAlignment(1);
        label.setWrap(true);

        IdleTimeWidget idleTimeWidget = UiFactory.createIdleTimeWidget();

        top();
        // The button takes minutes while the reward call gets the offer amount unchanged: an
        // amount of 1800 shows 30 on the button and is reported as 1800 for idle_time.
        AbstractVideoAdWidget videoButton = ButtonFactory.addTimeMinutesButton(offer.getAmount() / 60);
        // Claim and end run in the hide callback, after the dialog has closed, in the order claim
        // then end, the reverse of the base class paths.
        Runnable adClosedTask = () -> {
            hide(() -> {
                offer.claim();
                GameApp.getServices().getMiniOfferManager().forceEndOffer(offer);
            } );
        };
        videoButton.showAdWithReward(adClosedTask, getAdWatchGoal(), VideoAdViewEvent.Reward.idle_time, offer.getAmount());

        justAdd(label).height(250f).growX().pad(135, 50, 0, 50).row();
        add(idleTimeWidget).pad(30, 36, 16, 36).row();
        add(videoButton).size(468, 172).padTop(20).padBottom(50);

    }
}
