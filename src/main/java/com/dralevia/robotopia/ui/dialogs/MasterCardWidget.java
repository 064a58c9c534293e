/*
 * Presents one master's card: a framed panel with a rarity-colored name strip, an icon with a
 * rarity badge on the left, and three stat rows above a scrollable description on the right. The
 * constructor builds every widget once and keeps the ones that change in fields. showCard fills
 * them from a MasterData, swaps backgrounds by rarity and reads the stat deltas from the first
 * level entry. Only then does it show the dialog, and each later call overwrites the same widgets.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.manager.ui.UpgradeStatRow;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.SpriteFactory;

public class MasterCardWidget extends BaseDialog implements AccountDialog {

    private final Table contentTable;
    private final Table nameTable;
    private final WrappingLabel titleLabel;
    private final TimedBackgroundGroup iconTable;
    private final Image iconImage;
    private final TimedBackgroundGroup rarityTable;
    private final WrappingLabel rarityLabel;
    private final UpgradeStatRow levelStat;
    private final UpgradeStatRow typeStat;
    private final UpgradeStatRow boostStat;
    private final WrappingLabel descriptionLabel;

    public MasterCardWidget() {
        // 796 matches the content row: a 306 left column, plus the 40 gap, plus the 450 right
        // column.
        setPrefWidthOnly(796f);

        top();

        contentTable = new Table();

        Table topTable = new Table();
        nameTable = new Table();

        add(topTable).grow();

        topTable.setBackground(SpriteFactory.getDrawable("ui-warehouse-machine-sell-button-background"));

        // The name strip is a fixed 59-tall row across the top, and contentTable takes the rest of
        // the panel's height.
        topTable.add(nameTable).growX().height(59).row();
        topTable.add(contentTable).grow();

        Table leftTable = new Table();
        Table rightTable = new Table();

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        titleLabel.setLineLimit(1);

        iconTable = new TimedBackgroundGroup();
        iconImage = new Image();
        iconImage.setScaling(Scaling.fit);

        contentTable.add(leftTable).width(306).growY().padRight(40);
        contentTable.add(rightTable).width(450).growY();
        {
            leftTable.top();

            nameTable.add(titleLabel).growX().padBottom(20);
            leftTable.add(iconTable).grow().padTop(5).row();
            {
                rarityTable = new TimedBackgroundGroup();
                rarityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
                rarityLabel.setLineLimit(1);

                // width(0) zeroes the label's preferred width so a long rarity name cannot widen
                // the badge; growX then stretches the label to 174 minus 10 on each side, which is
                // 154.
                rarityTable.add(rarityLabel).growX().width(0).pad(0, 10, 10, 10);

                // The negative top pad pulls the 174 by 48 badge up by 10, so it overlaps the
                // bottom edge of the icon area.
                leftTable.add(rarityTable).size(174, 48).padTop(-10);
            }
            iconTable.add(iconImage).grow().pad(20);

            rightTable.top();
            levelStat = new UpgradeStatRow(LocalizationKey.COMMON_LEVEL_TEXT, "ui-manager-level-icon");
            typeStat = new UpgradeStatRow();
            boostStat = new UpgradeStatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
            Table statsTable = new TimedBackgroundGroup();
            statsTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-14", NamedColor.TAUPE_LIGHT));

            descriptionLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);


            rightTable.add(levelStat).pad(5).row();
            rightTable.add(typeStat).pad(5).row();
            rightTable.add(boostStat).pad(5).row();
            rightTable.add(statsTable).size(441, 230).padTop(18).padLeft(20);
            {
                descriptionLabel.setWrap(true);
                // The wrapped description is capped by WrappingLabel at 10 lines and sits in a
                // ScrollPane inside the 441 by 230 box.
                descriptionLabel.setLineLimit(10);
                statsTable.add(new ScrollPane(descriptionLabel)).grow().pad(5).padLeft(10);

            }

        }
    }

    /**
     * Drawable names are built from the rarity's display name: a display name d gives
     * "ui-d-card-name-background" and "ui-rarity-d-background", and a sprite is looked up under
     * each name.
     */
    public void showCard(MasterData masterData) {
        titleLabel.setTextSource(masterData.getTitleKey());
        iconImage.setDrawable(SpriteFactory.getDrawable(masterData.getImageRegion()));

        nameTable.setBackground(SpriteFactory.getDrawable("ui-" + masterData.getRarity().getDisplayName() + "-card-name-background"));
        rarityTable.setBackground(SpriteFactory.getDrawable("ui-rarity-" + masterData.getRarity().getDisplayName() + "-background"));
        rarityLabel.setTextSource(masterData.getRarity().getRarityType());
        typeStat.setIcon(masterData.getType().getStatIcon());
        typeStat.setTitle(masterData.getType().getSkillTitle());
        // Both speed deltas come from the first entry of getLevels(), so the master must have at
        // least one level.
        MasterData.MasterLevelData masterLevelData = masterData.getLevels().get(0);
        typeStat.showDelta(masterLevelData.getPrimarySpeedMul());
        boostStat.showDelta(masterLevelData.getSecondarySpeedMul());
        // The level row shows 1 for whichever master is passed in.
        levelStat.showDeltaValue(1.0f, false);

        descriptionLabel.setTextSource(masterData.getDescriptionKey(), masterData.getExtraSkillValue());
        // Showing comes last, so the dialog appears with every field already filled.
        super.show();
    }
}
