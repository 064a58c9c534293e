/*
 * Dialog that reveals a master and its level stats. A header carries the title, a body holds the
 * animated character, rarity and card count, and a stats panel is tucked partly behind the body.
 * showMaster fills everything for one master and can be called again on the same instance, since
 * it removes the old new-tag and rebuilds the stat rows. prepareAnimation must precede animateIn:
 * it collapses header and body to zero width and zeroes the alpha of every part animateIn fades
 * in. animateIn then plays a timed sequence lasting about 1.2 s.
 */
package ui.masters;

import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.manager.ui.UpgradeBonusRow;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.utils.SpineActor;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class NewMasterDialog extends AnimatedTable {

    private MasterUserData userMaster;
    private final Table header;
    private final Table body;
    private WrappingLabel countLabel;
    private final Table statsPanel;
    private final WrappingLabel titleLabel;
    private final WrappingLabel rarityLabel;
    private final UpgradeBonusRow levelStat;
    private final UpgradeBonusRow primaryStat;
    private final UpgradeBonusRow secondaryStat;
    private final UpgradeBonusRow extraStat;
    private final SpineActor spineActor;
    /**
     * Kept so the next showMaster call can remove it.
     */
    private Table newTag;

    public NewMasterDialog() {
        setPrefSize(1004f, 960f);

        header = new TimedBackgroundGroup();
        body = new TimedBackgroundGroup();
        countLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        statsPanel = new TimedBackgroundGroup();

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);

        rarityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        rarityLabel.setAlignment(1);

        levelStat = new UpgradeBonusRow(LocalizationKey.COMMON_LEVEL_TEXT);
        primaryStat = new UpgradeBonusRow();
        secondaryStat = new UpgradeBonusRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        extraStat = new UpgradeBonusRow();

        spineActor = new SpineActor();

        Table content = new Table();

        top();

        add(header).height(86).minWidth(745).row();
        add(content).height(854).row();

        header.add(titleLabel).growX();

        body.setSize(535, 855);
        body.top();
        body.add(spineActor).size(429, 728).padTop(28).row();
        body.add(rarityLabel).growX().height(76).padTop(16);

        content.add(body).size(535, 854);
        // padLeft(-100) pulls the stats panel 100 under the body's right edge. The toBack call
        // below makes the body draw over that overlap.
        content.add(statsPanel).size(608, 843).padLeft(-100);

        statsPanel.toBack();

        statsPanel.left();
        // Rows start 147 from the panel's left edge, which is 47 past the body after the 100
        // overlap. Each row is 400 by 200 with 15 below it.
        statsPanel.defaults().size(400, 200).padLeft(147).padBottom(15);

        pack();
    }

    private void addNewTag() {
        Table tagGroup = new Table();

        Actor label = LabelFactory.createFull(LocalizationKey.COMMON_NEW, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        tagGroup.add(label).padBottom(10);

        tagGroup.setBackground(SpriteFactory.getDrawable("ui-tag"));
        // The tag fits the label plus 70 of width. It is placed 120 below the body's top and hangs
        // 20 past its left edge.
        tagGroup.setSize(label.getWidth() + 70, 70);

        tagGroup.setPosition(-20, body.getHeight() - 120);

        body.addActor(tagGroup);
        newTag = tagGroup;
    }

    @Override
    public void animateIn() {

        GameApp.getServices().getAudio().postGlobalEvent(3666576251L);

        // The body pops open from zero width, with swingOut overshooting, while shifted 165 right.
        // It then slides back to its layout spot over 0.7 s. Transform is dropped at the end, when
        // scale is 1 again and drawing looks the same without it.
        body.addAction(Actions.sequence(
                Actions.moveBy(165, 0, 0),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
                Actions.moveBy(-165, 0, 0.7f, Interpolation.fade),
                Actions.run(this::resetBodyTransform)
        ));

        // Starts 155 left of its place, behind the body, and slides out from 0.3 s, when the body
        // has finished unfolding.
        statsPanel.addAction(Actions.sequence(
                Actions.moveBy(-155, 0, 0),
                Actions.delay(0.3f),
                Actions.parallel(
                        Actions.moveBy(155, 0, 0.4f, Interpolation.fade),
                        Actions.fadeIn(0.2f)
                )
        ));

        // The header drops 50 below its spot. At 0.5 s it rises back in 0.2 s while unfolding in
        // 0.3 s, and the title fades in at 0.85 s, just after.
        header.addAction(Actions.sequence(
                Actions.moveBy(0, -50, 0),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(0, 50, 0.2f, Interpolation.pow5),
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)
                ),
                Actions.run(this::resetHeaderTransform)
        ));

        titleLabel.addAction(Actions.sequence(
                Actions.delay(0.85f),
                Actions.fadeIn(0.2f)
        ));

        // Stat rows start 300 to the left and slide in 0.1 s apart from 0.65 s, so the last
        // finishes at 1.2 s.
        levelStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.65f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        primaryStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.75f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        secondaryStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.85f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        extraStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.95f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));
    }

    @Override
    public void prepareAnimation() {
        // Transform must be on for scaleX to affect drawing. Origin 1 (Align.center) makes the
        // header and body unfold from their middle.
        header.setTransform(true);
        header.setScaleX(0);
        header.setOrigin(1);

        body.setTransform(true);
        body.setScaleX(0);
        body.setOrigin(1);

        statsPanel.getColor().a = 0;

        titleLabel.getColor().a = 0;
        levelStat.getColor().a = 0;
        primaryStat.getColor().a = 0;
        secondaryStat.getColor().a = 0;
        extraStat.getColor().a = 0;
    }

    public void setCount(int count) {
        countLabel.setTextSource(LocalizationKey.COMMON_TEXT, "x" + count);
        // Placed at the bottom right of the body. addActor detaches an actor from any earlier
        // parent first, so repeated calls keep a single count label, moved to the top of the
        // body's drawing order.
        countLabel.setPosition(body.getWidth() - 125, 70);

        body.addActor(countLabel);
    }

    public void showMaster(MasterData masterData, int cardAmount) {
        setCount(cardAmount);

        userMaster = GameApp.getServices().getPlayerData().getMaster(masterData.getId());

        // Drops the tag left by a previous master shown in this dialog.
        if (newTag != null) {
            newTag.remove();
            newTag = null;
        }

        // The received cards are all this master has, so it was just unlocked.
        if (userMaster.getLevel() == 0 && userMaster.getCards() == cardAmount) {
            addNewTag();
        }

        // The header fill and the body border take the rarity's colours.
        header.setBackground(SpriteFactory.getCachedDrawable("ui-dialog-header", masterData.getRarity().getFillColor()));

        statsPanel.setBackground(SpriteFactory.getDrawable("ui-white-squircle-24"));

        body.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", masterData.getRarity().getBorderColor()));

        spineActor.loadSkeleton(masterData.getSpineName());
        spineActor.setSkin("animation");
        spineActor.setScale(0.75f);
        spineActor.setOffset(200, 20);

        titleLabel.setTextSource(masterData.getTitleKey());
        rarityLabel.setTextSource(masterData.getRarity().getRarityType());

        // Rebuilding the rows means extraStat appears only for masters with an extra action;
        // otherwise a previous master's extra row would remain.
        statsPanel.clearChildren();

        statsPanel.add(levelStat).row();
        statsPanel.add(primaryStat).row();
        statsPanel.add(secondaryStat).row();


        // Levels are indexed from 0 but shown from 1: a level 0 master shows 1 and the multipliers
        // of levels[0].
        int nextLevelIndex = userMaster.getLevel();

        Array<MasterData.MasterLevelData> levels = masterData.getLevels();

        levelStat.setIcon("ui-manager-level-icon");

        primaryStat.setIcon(masterData.getType().getStatIcon());
        primaryStat.setTitle(masterData.getType().getSkillTitle());

        levelStat.showDeltaValue(nextLevelIndex + 1, false);
        primaryStat.showDeltaValue(levels.get(nextLevelIndex).getPrimarySpeedMul(), true);
        secondaryStat.showDeltaValue(levels.get(nextLevelIndex).getSecondarySpeedMul(), true);


        if (masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            extraStat.setIcon(masterData.getExtraSkillIcon());
            statsPanel.add(extraStat).row();
            extraStat.setTitle(masterData.getExtraSkillTitle());
            extraStat.showDelta(SkillManager.percentToMul(masterData.getExtraSkillValue()));
        }
    }

    private void resetBodyTransform() {
        body.setTransform(false);
    }

    private void resetHeaderTransform() {
        header.setTransform(false);
    }
}
