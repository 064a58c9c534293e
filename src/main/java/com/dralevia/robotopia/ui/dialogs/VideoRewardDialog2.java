/*
 * Offers a rewarded video for a chance at a card or a coin reward. The constructor builds the
 * layout and hooks the video button to handleSuccess. showWithCallback shows the dialog, fires an
 * analytics event and stores the callback. A successful video calls onSuccess and closes through
 * dismiss, which bypasses the overridden hide. Any close through hide() reports onClose instead,
 * so each close fires only one of the two callback methods.
 */
package com.dralevia.robotopia.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.CurrencyType;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class VideoRewardDialog2 extends BaseDialog {
    /**
     * Both widgets are assigned by buildChanceTable, not at declaration.
     */
    private RewardItemWidget rewardView;
    private CardProbabilityWidget probabilityView;

    public VideoRewardDialog2() {
        setPrefSize(1151, 822).pad(30);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        final WrappingLabel title = LabelFactory.createWithSource(LocalizationKey.VIDEO_REWARD,
                LabelFactory.FontSize.SIZE_60, Palette.BONE);

        title.setAlignment(1);
        title.setFitting(true);

        final CountdownButton watchVideoButton = ButtonFactory.freeButton();
        watchVideoButton.setBackground(SpriteFactory.getDrawable("ui-secondary-green-button"));


        final Image cardImage = new Image(SpriteFactory.getDrawable("ui-shop-card-pack-1"));

        final Label hint = LabelFactory.createWithSource(LocalizationKey.WATCH_VIDEO_FOR_CHANCE,
                LabelFactory.FontSize.SIZE_36, Palette.BONE);

        hint.setWrap(true);
        hint.setAlignment(1);

        // Has to run before the reward and probability widgets are configured further down,
        // because it is what creates them.
        Table table = buildChanceTable();


        Table imageWithInfo = new Table();
        imageWithInfo.add(hint).padBottom(10).growX();
        imageWithInfo.row();
        imageWithInfo.add(table).size(613, 289);

        Table wrapper = new Table();
        wrapper.defaults().space(55);
        wrapper.add(cardImage).expand().right();
        wrapper.add(imageWithInfo).expand().left().width(613);

        // width(0) with growX makes the title cell take its width from the dialog rather than from
        // the text's preferred width.
        add(title).width(0).growX().padTop(65).padBottom(33);
        row();
        add(wrapper).expandY().bottom().padBottom(38);
        row();
        add(watchVideoButton).size(437, 140).expandX().padBottom(50);

        setCloseButtonOffset(65);

        addCloseBtn();
        watchVideoButton.showAd(this::handleSuccess, VideoAdViewEvent.Goal.delivery_car_reward);

        // The coin range runs from the level's coin amount to twice that amount, each formatted
        // with formatWithDigits at 3.
        rewardView.setRewardType(CurrencyType.COIN);
        String minCoins = NumberFormatter.formatWithDigits(GameApp.getServices().getPlayerData().getLevelCoinsAmount(), 3);
        String maxCoins = NumberFormatter.formatWithDigits(GameApp.getServices().getPlayerData().getLevelCoinsAmount()*2, 3);
        rewardView.setAmounts(minCoins, maxCoins);

        // The card chance display is fixed at common rarity and 20%.
        probabilityView.setRarity(Rarity.COMMON);
        probabilityView.setChancePercent(20);
    }

    /**
     * Creates the two info widgets, stores them in the fields and stacks them on a tinted
     * background, probability row above reward row.
     */
    private Table buildChanceTable() {

        rewardView = new RewardItemWidget();
        probabilityView = new CardProbabilityWidget();

        // Crate the table
        Table informationRow = new Table();
        informationRow.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-14", NamedColor.TAUPE_LIGHT));
        informationRow.add(probabilityView).expand().left();
        informationRow.row();
        informationRow.add(rewardView).expand().left();

        // Return final row
        return informationRow;
    }


    /**
     * onSuccess runs before the dialog closes. dismiss uses the base hide, so onClose is not also
     * called for a successful video.
     */
    private void handleSuccess() {
        callback.onSuccess();
        dismiss();
    }

    /**
     * Null until showWithCallback runs. The overridden hide dereferences it, so hide must not be
     * called before that.
     */
    RewardCallback callback;

    @Override
    public void hide() {
        // The dialog is hidden first, then the caller is told it was closed.
        super.hide();

        callback.onClose();
    }

    public interface RewardCallback {
        void onSuccess();
        void onClose();
    }

    /**
     * The dialog is shown before the event fires and before the callback is stored.
     */
    public void showWithCallback(RewardCallback callback) {

        super.show();


        //Appsflyer Event
        final RewardedVideoClickEvent event = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
        event.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
        event.setPlacement(VideoAdViewEvent.Goal.delivery_car_reward);
        EventManager.getInstance().fireEvent(event);

        this.callback = callback;
    }

    /**
     * Closes without notifying the callback, unlike hide().
     */
    public void dismiss() {
        super.hide();
    }

    private static class RewardItemWidget extends Table {
        private final WrappingLabel titleLabel;
        private Image iconImage;
        private WrappingLabel amountLabel;

        public RewardItemWidget() {
            titleLabel = LabelFactory.createWithSource(LocalizationKey.EMPTY,
                    LabelFactory.FontSize.SIZE_40, Palette.BONE);

            iconImage = new Image();

            amountLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_60, Palette.YELLOW);

            add(titleLabel).padBottom(6).colspan(2).expandX().left().row();
            add(iconImage).size(68).padRight(20);
            add(amountLabel).expandX().left();
        }

        /**
         * Only COIN and GEMS are handled. Any other type leaves the icon and title as they were.
         */
        public void setRewardType(CurrencyType currencyType) {
            if (currencyType.equals(CurrencyType.COIN)) {
                iconImage.setDrawable(SpriteFactory.getDrawable("ui-coin-icon"));
                titleLabel.setTextSource(LocalizationKey.REWARD_GOLD);
            } else if (currencyType.equals(CurrencyType.GEMS)) {
                iconImage.setDrawable(SpriteFactory.getDrawable("ui-gem-icon"));
                titleLabel.setTextSource(LocalizationKey.REWARD_GEM);
            }
        }

        public void setAmounts(String amountMin, String amountMax) {
            // Both bounds are joined with a hyphen into one string, such as "min-max".
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, amountMin+"-"+amountMax);
        }
    }

    private static class CardProbabilityWidget extends Table {
        private final WrappingLabel titleLabel;
        private final Image rarityIcon;
        private WrappingLabel percentLabel;


        /**
         * Only COMMON, RARE and EPIC set an icon. Any other rarity leaves the previous drawable in
         * place.
         */
        public void setRarity(Rarity rarity) {
            if (rarity.equals(Rarity.COMMON)) {
                rarityIcon.setDrawable(SpriteFactory.getDrawable("ui-cards-small-icon"));
            } else if (rarity.equals(Rarity.RARE)){
                rarityIcon.setDrawable(SpriteFactory.getDrawable("ui-cards-small-rare-icon"));
            } else if (rarity.equals(Rarity.EPIC)) {
                rarityIcon.setDrawable(SpriteFactory.getDrawable("ui-cards-small-epic-icon"));
            }
        }

        private CardProbabilityWidget() {
            titleLabel = LabelFactory.createWithSource(LocalizationKey.MANAGER_CARD_PROBABILITY,
                    LabelFactory.FontSize.SIZE_40, Palette.BONE);
            titleLabel.setFitting(true);

            rarityIcon = new Image();

            percentLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_60, Palette.YELLOW);

            // The title spans both columns at a fixed width of 600, so the icon and the percent
            // label sit side by side beneath it.
            add(titleLabel).padBottom(6).width(600).colspan(2).expandX().left().row();
            add(rarityIcon).size(68, 74).padRight(20);
            add(percentLabel).expandX().left();
        }

        public void setChancePercent(int percent) {
            percentLabel.setTextSource(LocalizationKey.COMMON_TEXT, percent+"%");
        }
    }


}
