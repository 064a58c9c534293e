/*
 * Extends the cascade reward card for card-pack, Time Warp and Idle Time rewards, which get a
 * larger tile and a custom visual in place of the coin or crystal icon card. The base constructor
 * runs first and builds all shared widgets, then this constructor replaces activeButton with its
 * own ad-backed claim button. layoutContent builds a fresh visual through createRewardVisual on
 * every state change and keeps it in rewardHolder, which claim later reads to place a card pack's
 * fly-in. Because the base constructor calls the overridden getRewardType, its ad button is tagged
 * with these reward types too.
 */
package app.ui.cascade;

import app.ads.AbstractVideoAdWidget;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.CardPackRewardData;
import com.dralevia.robotopia.data.rewardData.IdleTimeRewardData;
import com.dralevia.robotopia.data.rewardData.TimeBenderRewardData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.dialogs.CascadeVideoRewardDialog;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** Card used for richer cascade rewards such as packs, Time Warp, and Idle Time. */
public class CascadeSpecialRewardCard extends CascadeRewardCard {
    /**
     * Assigned only in layoutContent; claim for a card pack reads it, so a layout must have run
     * before that claim.
     */
    private Table rewardHolder;

    public CascadeSpecialRewardCard (AbstractRewardData reward, int claimIndex) {
        super(reward, claimIndex);
        // Replaces the size set by the super constructor.
        setPrefSize(530, 706);

        AbstractVideoAdWidget rewardedButton = ButtonFactory.sizedButtonWithArgs(
                LocalizationKey.COMMON_CLAIM,
                LabelFactory.FontSize.SIZE_50);

        // Unlike the base ad button, the goal here is fixed at cascade_reward_4 whatever
        // claimIndex is.
        rewardedButton.showAdWithReward(this::claim, VideoAdViewEvent.Goal.cascade_reward_4,
                getRewardType(), reward.getAmount());

        // Replaces whatever the base constructor picked, the price button included, so this card
        // starts with the ad-backed claim button.
        activeButton = rewardedButton;
    }

    @Override
    protected void layoutContent () {
        clearChildren();
        iconBox.clearChildren();
        detailBox.clearChildren();

        // A new visual is built on every layout, so listeners and labels of the previous one are
        // dropped with it.
        rewardHolder = createRewardVisual();
        iconBox.add(rewardHolder).size(342, 378);

        add(iconBox).grow().pad(30, 30, 0, 30).row();
        add(detailBox).size(394, 144).pad(20);

        detailBox.add(activeButton).grow();
    }

    @Override
    public void claim () {
        if (reward instanceof CardPackRewardData) {
            // The pack location is the reward holder's origin in stage coordinates.
            Vector2 location = rewardHolder.localToStageCoordinates(Vector2.Zero.cpy());
            ((CardPackRewardData)reward).setPackLocation(location);
            // For card packs the cascade dialog is hidden before the base claim grants the pack;
            // other reward types leave the dialog open.
            CascadeVideoRewardDialog dialog = GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog();
            GameApp.getServices().getDialogManager().hideDialog(dialog, 0);
            super.claim();
        } else {
            super.claim();
        }
    }

    @Override
    protected VideoAdViewEvent.Reward getRewardType () {
        if (reward instanceof CardPackRewardData) {
            return VideoAdViewEvent.Reward.card;
        }
        if (reward instanceof TimeBenderRewardData) {
            return VideoAdViewEvent.Reward.time_warp;
        }
        // Anything that is neither a card pack nor Time Warp reports as idle_time.
        return VideoAdViewEvent.Reward.idle_time;
    }

    @Override
    public void showClaimedState () {
        // Keeps the reward visual from layoutContent in iconBox, unlike the base version, and
        // swaps only the button area for the check mark and claimed label.
        layoutContent();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_SLATE_GRAY));
        detailBox.clearChildren();

        TimedBackgroundGroup iconHolder = new TimedBackgroundGroup();
        iconHolder.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.DARK_BISTRE));
        iconHolder.add(checkIcon).size(50);

        detailBox.add(iconHolder).size(60).row();
        detailBox.add(claimedLabel).growX().padTop(10);
    }

    /**
     * Returns a tappable pack image for card packs, a title, icon and amount column for Time Warp
     * and Idle Time, and an empty table for any other reward.
     */
    protected Table createRewardVisual () {
        if (reward instanceof CardPackRewardData) {
            ShopCardPackData cardPack = ((CardPackRewardData)reward).getCardPackData();
            Actor packIcon = new Image(SpriteFactory.getDrawable(cardPack.getRegion()));
            // Tapping the pack opens it through the dialog manager's card pack view, separately
            // from claiming.
            packIcon.addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    GameApp.getServices().getDialogManager().showCardPack(cardPack);
                }
            });

            Table holder = new Table();
            holder.add(packIcon).grow();
            return holder;
        }

        if (reward instanceof TimeBenderRewardData || reward instanceof IdleTimeRewardData) {
            SizedTable<TimedBackgroundGroup> content = new TimedBackgroundGroup();

            // EMPTY is only a starting value; the enclosing check ensures one of the two branches
            // sets the key.
            LocalizationKey titleKey = LocalizationKey.EMPTY;
            if (reward instanceof TimeBenderRewardData) {
                titleKey = LocalizationKey.TIME_WARP_LABEL;
            } else if (reward instanceof IdleTimeRewardData) {
                titleKey = LocalizationKey.IDLE_TIME_LABEL;
            }
            Label title = LabelFactory.createFull(titleKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
            title.setAlignment(Align.center);
            title.setWrap(true);

            Image icon = new Image(SpriteFactory.getDrawable(reward.getRewardIconRegion()));
            icon.setScaling(Scaling.fit);

            // The amount text comes from the reward's own text key and arguments rather than from
            // a number formatted here.
            Label label = LabelFactory.createFull(reward.rewardTextKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD,
                    Palette.BONE, reward.rewardTextArgs());
            label.setAlignment(Align.center);

            content.add(title).growX().row();
            content.add(icon).expand().size(300).row();
            content.add(label).growX();

            content.setPrefSize(530, 500);
            return content;
        }

        return new Table();
    }
}
