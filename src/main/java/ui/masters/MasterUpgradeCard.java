/*
 * Upgrade panel for a master. The left column shows a header and the master's card; the right
 * column shows its name, a card-progress bar and two stat rows for its current level. showUpgrade
 * must run first, because it creates the stat rows and fills both panels. prepareAnimation then
 * hides the right-column rows, and animateIn slides them in. When cardAmountToBeAdded reports
 * fewer cards than availableCards, animateIn also flips the progress row over to a coin amount for
 * the leftover cards and fades the stat rows out.
 */
package ui.masters;

import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.manager.ui.CostWidget;
import app.manager.ui.MasterWidget;
import app.manager.ui.StatRow;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MasterUpgradeCard extends SplitPanelDialog {

    private MasterWidget masterCard;
    private MasterData master;
    private int availableCards;
    private StatRow primaryStat;
    private StatRow secondaryStat;
    private boolean atMaxLevel = false;
    /**
     * Sits inside coinRow until buildCoinReward clears that row.
     */
    private final CostWidget progressBar = new CostWidget();
    private final Table cardSlot = new Table();
    /**
     * Holds the progress bar at first and later the coin amount and icon. It is scaled as one unit
     * during the swap.
     */
    private final Table coinRow = new Table();
    private final WrappingLabel headerLabel;
    private final WrappingLabel coinAmountLabel;
    private final WrappingLabel nameLabel;
    private final Image coinIcon;

    /**
     * Labels and icon are built once; their text is set in showUpgrade and animateIn.
     */
    public MasterUpgradeCard() {
        headerLabel = LabelFactory.createFull(LocalizationKey.NEW_MANAGER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        coinAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        nameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
        coinIcon.setScaling(Scaling.fit);
    }

    private void buildCoinReward() {
        // Clearing removes the progress bar added by showUpgrade, so only the right-aligned reward
        // remains.
        coinRow.clearChildren();
        coinRow.right();

        coinRow.add(coinAmountLabel).growX().padBottom(30);
        coinRow.add(coinIcon).size(150).padBottom(30).padRight(15);
    }

    private void finishReveal() {
        // Scale is back to 1 here, so the transform can be dropped. The stat rows then fade out
        // over 0.1 s.
        coinRow.setTransform(false);
        primaryStat.addAction(Actions.fadeOut(0.1f));
        secondaryStat.addAction(Actions.fadeOut(0.1f));
    }

    @Override
    public void animateIn() {
        // Each row jumps 150 to the right, then slides back over 0.25 s while fading in from the
        // zero alpha set by prepareAnimation. Start delays of 0, 0.05, 0.15 and 0.25 s stagger the
        // rows.
        nameLabel.addAction(Actions.sequence(
                Actions.moveBy(150, 0, 0),
                Actions.parallel(
                        Actions.moveBy(-150, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        progressBar.addAction(Actions.sequence(
                Actions.moveBy(150, 0, 0),
                Actions.delay(0.05f),
                Actions.parallel(
                        Actions.moveBy(-150, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        primaryStat.addAction(Actions.sequence(
                Actions.moveBy(150, 0, 0),
                Actions.delay(0.15f),
                Actions.parallel(
                        Actions.moveBy(-150, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                )
        ));

        // The bar's own animation starts after this last row lands, 0.5 s in (0.25 s delay plus
        // 0.25 s slide).
        secondaryStat.addAction(Actions.sequence(
                Actions.moveBy(150, 0, 0),
                Actions.delay(0.25f),
                Actions.parallel(
                        Actions.moveBy(-150, 0, 0.25f, Interpolation.pow2),
                        Actions.fadeIn(0.25f, Interpolation.pow2)
                ),
                Actions.run(progressBar::startAnimation)
        ));

        // Cards the master cannot take are shown as a coin reward.
        int cardsLeftover = availableCards - GameApp.getServices().getPlayerData().cardAmountToBeAdded(master.getId(), availableCards);

        // Example: with 10 available and 6 reported by cardAmountToBeAdded, 4 are left over, so 4
        // × getLevelCoinsAmount is shown. Zero or fewer leftover skips the coin swap and the
        // progress bar stays.
        if (cardsLeftover <= 0) {
            return;
        }

        coinAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(cardsLeftover * GameApp.getServices().getPlayerData().getLevelCoinsAmount(), 6));

        // Transform must be on for the scale actions to draw. Origin 1 (Align.center) squashes the
        // row toward its vertical middle.
        coinRow.setTransform(true);
        coinRow.setOrigin(1);

        // At 0.6 s, just after the bar starts animating, the row flattens to zero height in 0.1 s.
        // Its contents are swapped while invisible, it grows back in 0.1 s, and finishReveal runs
        // at about 0.8 s.
        coinRow.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.scaleTo(1f, 0f, 0.1f),
                Actions.run(this::buildCoinReward),
                Actions.scaleTo(1f, 1f, 0.1f),
                Actions.run(this::finishReveal)
        ));
    }

    @Override
    public void prepareAnimation() {

        // Needs the stat rows created by showUpgrade. Zero alpha is the starting point for the
        // fadeIn actions in animateIn.
        nameLabel.getColor().a = 0;
        progressBar.getColor().a = 0;
        primaryStat.getColor().a = 0;
        secondaryStat.getColor().a = 0;
    }

    public void showUpgrade(MasterData masterData, int availableCards) {
        masterCard = new MasterWidget(masterData);
        this.master = masterData;
        this.availableCards = availableCards;

        MasterUserData userMasterData = GameApp.getServices().getPlayerData().getMaster(masterData.getId());

        masterCard.setUserData(userMasterData);
        masterCard.refreshCards();
        progressBar.hideIcon();

        masterCard.setCardCount(availableCards);
        masterCard.setTouchable(Touchable.disabled);

        nameLabel.setTextSource(masterData.getTitleKey());

        int level = userMasterData.getLevel();
        int cards = userMasterData.getCards();
        // Example: 5 levels give maxLevel 4. Level 2 with 30 cards and 10 available gives
        // nextLevelIndex 3, toNextLevel equal to the price of levels[3], and progress 20.
        int maxLevel = masterData.getLevels().size - 1;
        int nextLevelIndex = Math.min(maxLevel, level + 1);

        int toNextLevel = masterData.getLevels().get(nextLevelIndex).getCardPrice();
        int progress = cards - availableCards;

        // Below the top level, nextLevelIndex - 1 equals level, so levelData is the current
        // level's data.
        MasterData.MasterLevelData levelData = masterData.getLevels().get(nextLevelIndex - 1);

        // At the top level, nextLevelIndex stays at maxLevel. Both counts are raised by that
        // level's price, and levelData moves to levels[maxLevel], which is again the current
        // level.
        if (level == maxLevel) {
            progress += toNextLevel;
            cards += toNextLevel;
            levelData = masterData.getLevels().get(nextLevelIndex);
            atMaxLevel = true;
        }

        progressBar.setStepSize(progress);
        progressBar.setValue(toNextLevel);
        progressBar.setCurrent(cards);

        progressBar.stopAnimation();
        progressBar.updateLabel(cards, toNextLevel);

        primaryStat = new StatRow(masterData.getType().getStatIcon());
        secondaryStat = new StatRow("ui-other-stat-icon");

        primaryStat.setDescription(masterData.getType().getSkillShortDescription(), IdleTimeUtils.toPercent(levelData.getPrimarySpeedMul()));
        secondaryStat.setDescription(LocalizationKey.MANAGER_OTHER_BOOST_DESCRIPTION, IdleTimeUtils.toPercent(levelData.getSecondarySpeedMul()));

        // leftPanel and rightPanel come from SplitPanelDialog; rows are appended to them here.
        rightPanel.bottom();
        rightPanel.defaults().padLeft(20);

        rightPanel.add(nameLabel).growX().padBottom(25).row();
        rightPanel.add(coinRow).growX().height(120).row();

        coinRow.add(progressBar).growX();

        rightPanel.add(primaryStat).padBottom(10).left().row();
        rightPanel.add(secondaryStat).left();

        primaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_100, NamedColor.CAMBRIDGE_BLUE));
        // Same tinted square as the primary row, differing only in the opacity constant.
        secondaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_0, NamedColor.CAMBRIDGE_BLUE));

        leftPanel.add(headerLabel).growX().padBottom(12).row();
        leftPanel.add(cardSlot).size(296, 424);
        cardSlot.clearChildren();
        cardSlot.add(masterCard).size(296, 424);

        // Compares the stored card count, not the adjusted one above, against toNextLevel. When it
        // is reached, the bar plays its upgrade animation and the header text changes.
        if (userMasterData.getCards() >= toNextLevel) {
            progressBar.playUpgradeAnimation();
            headerLabel.setTextSource(LocalizationKey.UPGRADE_AVAILABLE);
        }
    }
}
