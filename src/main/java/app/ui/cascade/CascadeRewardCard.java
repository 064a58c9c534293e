/*
 * Builds one cascade reward tile around a coin, crystal or purchasable reward and switches it
 * between ready, locked and claimed looks. The constructor creates every widget once and picks
 * activeButton: the ad button by default, or the price button for a purchasable reward with a
 * non-zero price. Each show*State method rebuilds the table through layoutContent and then adjusts
 * the background, button alpha and touchability. A finished ad, or a click on the claim button,
 * ends in claim, which advances the player's cascade claim index, grants the reward, plays a fly
 * effect and saves. Callers pick the state; claim itself does not switch the card to its claimed
 * look.
 */
package app.ui.cascade;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.CoinsRewardData;
import com.dralevia.robotopia.data.rewardData.CrystalsRewardData;
import com.dralevia.robotopia.data.rewardData.IPurchasableReward;
import com.dralevia.robotopia.events.CascadeVideoAdWatchEvent;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;

/** Generic locked, ready, claimed, and premium-button component used in cascade videos. */
public class CascadeRewardCard extends TimedBackgroundGroup {
    protected final AbstractRewardData reward;
    /**
     * Suffix of the Goal and Origin enum names built from it, so it must match an existing
     * constant, or valueOf throws IllegalArgumentException.
     */
    private final int claimIndex;

    protected final Image checkIcon;

    /**
     * Only set for coin and crystal rewards and stays null otherwise, which claim checks before
     * the fly effect.
     */
    protected RewardIconCard rewardIcon;

    protected final LabeledButton claimButton;
    protected final LabeledButton priceButton;
    protected final CountdownButton adButton;
    protected final TimedBackgroundGroup iconBox;
    protected final Table detailBox;
    protected final WrappingLabel claimedLabel;

    /**
     * Button that layoutContent places in detailBox; chosen in the constructor and swapped by
     * resetToClaimButton or a subclass.
     */
    protected AnimatedButton<?> activeButton;

    public CascadeRewardCard (AbstractRewardData reward, int claimIndex) {
        this.reward = reward;
        this.claimIndex = claimIndex;
        setPrefSize(334, 610);

        checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);

        // Coin rewards take their amount from the player's current level coin amount, overwriting
        // what the reward held, so the icon text, the ad tracking and the later grant all use that
        // value.
        if (reward instanceof CoinsRewardData) {
            ((CoinsRewardData)reward).setAmount(GameApp.getServices().getPlayerData().getLevelCoinsAmount());
            rewardIcon = new CoinFirstPackCard();
            rewardIcon.setAmountText((int)reward.getAmount());
        } else if (reward instanceof CrystalsRewardData) {
            rewardIcon = new GemFirstPackCard();
            rewardIcon.setAmountText((int)reward.getAmount());
        }

        claimButton = ButtonFactory.colorButton(
                "ui-main-green-button",
                LocalizationKey.COMMON_FREE,
                LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        claimButton.refreshLabel();
        // This button grants without an ad; it only shows up after resetToClaimButton makes it the
        // active button.
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                claim();
            }
        });

        priceButton = ButtonFactory.colorButton(
                "ui-main-green-button",
                LocalizationKey.EMPTY,
                LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        priceButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The price button only starts a purchase with the reward's SKU; it never calls
                // claim itself.
                if (reward instanceof IPurchasableReward) {
                    GameApp.getServices().getPurchaseManager().purchase(((IPurchasableReward)reward).getSku(), OriginType.cascade);
                }
            }
        });

        adButton = ButtonFactory.emptyButton();
        adButton.refresh();
        // Registers claim as the ad's reward callback; with claimIndex 2 the goal name is
        // cascade_reward_2.
        adButton.showAdWithReward(this::claim, VideoAdViewEvent.Goal.valueOf("cascade_reward_" + claimIndex), getRewardType(), reward.getAmount());

        iconBox = new TimedBackgroundGroup();
        detailBox = new Table();

        claimedLabel = LabelFactory.createFull(
                LocalizationKey.COMMON_CLAIMED,
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.MOUNTAIN_MEADOW);
        claimedLabel.setAlignment(Align.center);

        // Default choice; a purchasable reward with a non-zero USD price switches to the price
        // button below, while a price of 0 keeps the ad button although the price text is still
        // set.
        activeButton = adButton;

        if (reward instanceof IPurchasableReward) {
            priceButton.setText(LocalizationKey.SHOP_PRICE, "$" + ((IPurchasableReward)reward).getUsdPrice());
            if (((IPurchasableReward)reward).getUsdPrice() != 0) {
                activeButton = priceButton;
            }
        }
    }

    /**
     * Clears and rebuilds the whole table on every call, so each show*State starts from the same
     * layout, icon on top and active button below, before adjusting it.
     */
    protected void layoutContent () {
        clearChildren();
        iconBox.clearChildren();
        detailBox.clearChildren();

        iconBox.add(rewardIcon).grow();

        add(iconBox).grow().pad(30, 30, 20, 30).row();
        add(detailBox).growX().height(144).pad(20);

        detailBox.add(activeButton).grow();
    }

    /**
     * The claim index is advanced before the reward is granted, and saving runs last, after both
     * the index change and the grant.
     */
    public void claim () {
        GameApp.getServices().getPlayerData().increaseCascadeAdRewardClaimIndex();

        reward.reward(OriginType.cascade, Origin.valueOf("cascade_reward_" + claimIndex));

        if (rewardIcon != null) {
            // Fly effects start from the icon's centre converted to stage coordinates; a 200 by
            // 300 icon starts at local (100, 150).
            Vector2 location = new Vector2(rewardIcon.getWidth() / 2f, rewardIcon.getHeight() / 2f);
            if (reward instanceof CoinsRewardData) {
                GameApp.getServices().getEffectsManager().flyCoins(rewardIcon.localToStageCoordinates(location), reward.getAmount());
            } else if (reward instanceof CrystalsRewardData) {
                GameApp.getServices().getEffectsManager().flyCrystals(rewardIcon.localToStageCoordinates(location), (int)reward.getAmount());
            }
        }

        EventManager.quickFire(CascadeVideoAdWatchEvent.class);
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave(false);
    }

    /**
     * Any reward that is not coins reports as hc, crystals included.
     */
    protected VideoAdViewEvent.Reward getRewardType () {
        if (reward instanceof CoinsRewardData) {
            return VideoAdViewEvent.Reward.sc;
        }
        return VideoAdViewEvent.Reward.hc;
    }

    public void showReadyState () {
        layoutContent();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

        // Restores full opacity and input after a possible locked state.
        activeButton.getColor().a = 1;
        activeButton.setTouchable(Touchable.enabled);
    }

    public void showClaimedState () {
        layoutContent();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_SLATE_GRAY));

        // The layout just built is thrown away: the live icon card is replaced by a static
        // 200-pixel image of its region, which needs rewardIcon to exist, and the button by a
        // check mark over the claimed label.
        iconBox.clearChildren();
        detailBox.clearChildren();

        Image icon = new Image(SpriteFactory.getDrawable(rewardIcon.getIconRegion()));
        icon.setScaling(Scaling.fit);
        iconBox.add(icon).size(200);

        TimedBackgroundGroup iconHolder = new TimedBackgroundGroup();
        iconHolder.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.DARK_BISTRE));
        iconHolder.add(checkIcon).size(50);

        detailBox.add(iconHolder).size(60).row();
        detailBox.add(claimedLabel).growX().padTop(10);
    }

    public void showLockedState () {
        layoutContent();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));

        // Locked uses the same background as ready; only the button is dimmed to half alpha and
        // made untouchable.
        activeButton.getColor().a = 0.5f;
        activeButton.setTouchable(Touchable.disabled);
    }

    /**
     * Takes effect only at the next layoutContent call, that is, the next show*State.
     */
    public void resetToClaimButton () {
        activeButton = claimButton;
    }
}
