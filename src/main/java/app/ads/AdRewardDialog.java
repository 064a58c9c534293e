/*
 * Full-screen dialog that offers a contract's coin reward along with an ad that multiplies it.
 * showForAd must run first: it stores the controller and reward, resets the ad button and calls
 * buildLayout, which animates both buttons in. The ad button's callback, applyAdReward, pays the
 * multiplied reward through the controller and freezes the button. The claim button only closes
 * the dialog once its own fade-in has finished. Hiding passes the stored onHide to the base dialog
 * and drops the layout, which the next show rebuilds.
 */
package app.ads;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.controllers.StationLineController;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs.AnimatedBackgroundDialog;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.badlogic.gdx.math.Interpolation;
import rewards.CoinRewardItem;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class AdRewardDialog extends AnimatedBackgroundDialog {
    /**
     * Null until showForAd; buildLayout and applyAdReward both dereference it.
     */
    private StationLineController rewardController;
    // The reward of the contract the dialog is shown for; by the time the ad pays, the line has its next contract.
    private long reward;
    /**
     * Set only when the claim button's fade-in sequence ends, not by the ad callback; until then
     * claim clicks are ignored.
     */
    private boolean adWatched;
    /**
     * Handed to the base hide; replaced on every showForAd.
     */
    private Runnable onHide;

    /**
     * One coin widget per dialog, reused across shows; showForAd and applyAdReward rewrite its
     * amount.
     */
    private final CoinRewardItem rewardWidget = UiFactory.createCoinRewardItem();
    private final LabeledButton claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, Palette.WHITE);
    private final CountdownButton adButton = ButtonFactory.freeButton();

    public AdRewardDialog() {
        // Registered once per instance, so every later show reuses the same applyAdReward
        // callback.
        adButton.showAd(this::applyAdReward, VideoAdViewEvent.Goal.increase_station_income);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks during the claim button's half-second fade-in do nothing.
                if (adWatched) {
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                    hide();
                }
            }
        });
    }

    private void applyAdReward() {
        // Pays from the reward captured at show time.
        rewardController.claimIncreasedAmountForAd(reward);
        // Stops the endless pulse and pins the button at half alpha, untouchable and unscaled;
        // without setScale(1f) it could stay frozen mid-pulse at up to 1.1.
        adButton.clearActions();
        adButton.getColor().a = 0.5f;
        adButton.setTouchable(Touchable.disabled);
        adButton.setScale(1f);
        adButton.setTransform(false);
        rewardWidget.setCoinsWithMultiplier(reward, rewardController.getAdMultiplier());
    }

    private void buildLayout() {
        WrappingLabel title = LabelFactory.createFull(LocalizationKey.CLAIM_YOUR_REWARD, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // 1 = centered alignment
        title.setAlignment(1);
        title.refit();

        // Clearing first keeps repeated shows from stacking duplicate rows.
        this.clearChildren();
        this.top();

        this.add(title).padTop(250).row();
        this.add(rewardWidget).size(286, 395).padTop(130).row();

        Table buttonTable = new Table();
        this.add(buttonTable).padTop(150);
        buttonTable.defaults().size(405, 135);
        buttonTable.add(claimButton).space(20);
        buttonTable.add(adButton).space(20);

        // Old actions are cleared so that a reopened dialog restarts the fade from zero alpha.
        claimButton.clearActions();
        claimButton.getColor().a = 0f;
        claimButton.addAction(Actions.sequence(
                Actions.fadeIn(0.5f, Interpolation.pow2), Actions.run(this::markAdWatched)
        ));

        // Extra coins the ad adds on top of the base reward: a reward of 1000 with multiplier 3
        // gives 1000 × 2 = 2000; the long cast drops any fraction.
        long additionalCoins = (long) (rewardController.getReward() * (rewardController.getAdMultiplier() - 1));
        adButton.clearActions();
        adButton.getColor().a = 0f;
        adButton.setTitle(LocalizationKey.COMMON_MULTIPLIER, rewardController.getAdMultiplier(), LocalizationKey.COMMON_COINS);
        // Transform must be on for the scale pulse to be drawn, and the centered origin makes the
        // button grow in place.
        adButton.setTransform(true);
        // 1 = centered origin
        adButton.setOrigin(1);
        // All three start together: the tooltip appears at once, and the 0.3 s grow plus 0.2 s
        // shrink repeats every 0.5 s until applyAdReward clears it.
        adButton.addAction(Actions.parallel(
                Actions.fadeIn(0.5f, Interpolation.pow2),
                Actions.run(() -> showMultiplierTooltip(additionalCoins)),
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 0.3f, Interpolation.pow2),
                                Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2)
                        )
                )
        ));
    }

    @Override
    public void hide() {
        super.hide(onHide);
        // Drops the layout; the next showForAd rebuilds it.
        this.clearChildren();
    }

    public void showForAd(StationLineController controller, Runnable onHide) {
        this.onHide = onHide;
        super.show();
        // Must be set before buildLayout below, which reads it.
        this.rewardController = controller;
        reward = controller.getReward();
        rewardWidget.setCoins(controller.getReward());
        adWatched = false;
        // Undoes the half-alpha, untouchable state that applyAdReward left from an earlier show;
        // buildLayout then fades the button in from zero.
        adButton.getColor().a = 1f;
        adButton.setTouchable(Touchable.enabled);
        buildLayout();
    }

    private void markAdWatched() {
        adWatched = true;
    }

    private void showMultiplierTooltip(long additionalCoins) {
        GameApp.getServices().getTooltipManager().showTripleLevelupCoinsTooltip(adButton, NumberFormatter.formatAuto(additionalCoins));
    }
}
