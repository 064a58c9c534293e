/*
 * Shows a mini offer for a master card: a centered description, a panel with the master's card
 * widget and two stat rows for its next level, and a button that plays a video ad. buildDialog
 * lays out the fixed rows and creates managerInfoTable, which onShow clears and refills on each
 * show, so buildDialog must run before onShow. onShow keeps the loaded master data and widget
 * while the offer id stays the same. Once the ad reward is granted, the dialog hides and then
 * deactivates and force-ends the offer.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.manager.ui.MasterWidget;
import app.manager.ui.UpgradeBonusRow;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.assets.GameResourceManager.FontType;

import calvaRo.MiniOffer;

public class MiniOfferMasterDialog extends CustomMiniOfferDialog {

    /**
     * Id of the master whose data and widget are currently loaded; onShow compares it with the
     * offer id to decide whether to rebuild them.
     */
    private String managerId = "";

    private MasterData masterData;
    private MasterWidget managerWidget;

    private Table managerInfoTable;

    /**
     * Both stat rows are created once and reused across shows, with onShow only updating their
     * content. The secondary row's key and icon are fixed here, while the primary row takes its
     * icon and title from the master type on each show.
     */
    private final UpgradeBonusRow primaryWidget = new UpgradeBonusRow();
    private final UpgradeBonusRow secondaryWidget = new UpgradeBonusRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");

    public MiniOfferMasterDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public void buildDialog() {
        setPrefWidthOnly(931f);

        Label descriptionLabel = LabelFactory.createFull(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60, FontType.BOLD, Palette.WHITE);
        // centered alignment
        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);


        CountdownButton watchAdButton = ButtonFactory.sizedButtonWithArgs(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        watchAdButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
        // The offer is deactivated and ended only inside hide's callback, after the dialog has
        // hidden. The goal and the offer amount are passed along with the card reward.
        watchAdButton.showAdWithReward(() -> {
            hide(() -> {
                offer.deactivate();
                GameApp.getServices().getMiniOfferManager().forceEndOffer(offer);
            });
        }, getAdWatchGoal(), VideoAdViewEvent.Reward.card, offer.getAmount());

        managerInfoTable = new Table();
        this.top();

        justAdd(descriptionLabel).height(250f).growX().pad(115, 50, 25, 50).row();

        add(managerInfoTable).size(685f, 550f).padTop(25f).row();
        add(watchAdButton).size(468, 172f).padTop(30f).padBottom(50f);

    }

    @Override
    protected void onShow() {
        if (!managerId.equals(offer.getId())) {
            managerId = offer.getId();
            masterData = GameApp.getServices().getGameData().getMasterByID(managerId);

            managerWidget = new MasterWidget(masterData);
            managerWidget.setTouchable(Touchable.disabled);
        }

        // The player may not own this master yet, so this record can be null; the level below then
        // stays 0.
        MasterUserData masterUserData = GameApp.getServices().getPlayerData().getMaster(masterData.getId());
        managerWidget.setUserData(masterUserData);
        managerWidget.refreshCards();

        primaryWidget.setIcon(masterData.getType().getStatIcon());
        primaryWidget.setTitle(masterData.getType().getSkillTitle());


        TimedBackgroundGroup background = new TimedBackgroundGroup();
        background.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-16", NamedColor.OUTER_SPACE_LIGHT));
        Table leftColumn = new Table();
        leftColumn.left();

        Table rightColumn = new Table();

        int level = 0;
        if (masterUserData != null) {
            level = masterUserData.getLevel();
        }

        // Picks the levels entry whose index equals the player's level, e.g. a level-2 master
        // reads getLevels().get(2) and an unowned one reads index 0. The list must hold that
        // index, or get throws.
        MasterData.MasterLevelData nextLevelData = masterData.getLevels().get(level);

        // The cast drops the fraction, so 12.7 appears as 12 in the skill description.
        final int bonusExtraSkillValue = (int) masterData.getExtraSkillValue();

        primaryWidget.showDelta(nextLevelData.getPrimarySpeedMul());
        secondaryWidget.showDelta(nextLevelData.getSecondarySpeedMul());

        Label skillDescriptionLabel = LabelFactory.createFull(masterData.getDescriptionKey(), LabelFactory.FontSize.SIZE_40, FontType.BOLD, Palette.BONE, bonusExtraSkillValue);
        skillDescriptionLabel.setWrap(true);
        // centered alignment
        skillDescriptionLabel.setAlignment(1);

        // Clearing first keeps repeated shows from stacking duplicate rows in the reused table.
        managerInfoTable.clearChildren();
        managerInfoTable.add(leftColumn).grow().row();
        managerInfoTable.add(background).growX().height(150).padTop(20);
        background.add(skillDescriptionLabel).growX().pad(10, 20, 20, 20);

        leftColumn.add(managerWidget).size(296f, 424f).padLeft(10f);
        leftColumn.add(rightColumn).grow().padLeft(20f).padTop(30f);
        rightColumn.top().left();
        rightColumn.add(primaryWidget).height(166).growX().row();
        rightColumn.add(secondaryWidget).height(166).growX().padTop(10);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_CARD_DESCRIPTION;
    }
}
