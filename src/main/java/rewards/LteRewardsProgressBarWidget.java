package rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.ads.NamedColor;
import app.platform.GameApp;

/**
 * Event reward track under the top panel: one icon per level-up reward of the event (the main
 * part of the reward: card pack, crystals, tokens or coins), in level order, above a bar filled up
 * to the event level the player has reached. Rewards already reached are dimmed.
 */
public class LteRewardsProgressBarWidget extends Table {
    private static final float SLOT_SIZE = 110f;

    private final Array<LevelUpRewardsData> rewards = new Array<>();
    private final Array<Image> icons = new Array<>();
    private final Table barTable = new Table();
    private final Image barFill;

    public LteRewardsProgressBarWidget(Array<LevelUpRewardsData> rewardsData) {
        rewards.addAll(rewardsData);
        rewards.sort((a, b) -> Integer.compare(a.getCurrentLevel(), b.getCurrentLevel()));

        Table iconRow = new Table();
        for (LevelUpRewardsData data : rewards) {
            Image icon = new Image(SpriteFactory.getDrawable(getIconRegion(data)));
            icon.setScaling(Scaling.fit);
            icons.add(icon);
            iconRow.add(icon).size(SLOT_SIZE).pad(0, 5, 0, 5);
        }

        barTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.OUTER_SPACE_LIGHT));
        barFill = new Image(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        barTable.left();
        barTable.add(barFill).height(24f).width(0f);

        add(iconRow).row();
        add(barTable).growX().height(24f).padTop(10f);

        refreshRewards();
    }

    private String getIconRegion(LevelUpRewardsData data) {
        if (data.getCardPackData() != null) {
            return data.getCardPackData().getRegion();
        }
        if (data.getCrystals() > 0) {
            return "ui-gem-first-pack-icon";
        }
        if (data.getTokens() > 0) {
            return "ui-token-pack-icon";
        }
        return "ui-shop-event-coin-pack-1";
    }

    /**
     * Dims the rewards of the levels already reached and fills the bar up to the current event
     * level.
     */
    public void refreshRewards() {
        int level = GameApp.getLteState().hasLteManager() ? GameApp.getLteState().getLteManager().getLevel() : 1;
        int reached = 0;
        for (int i = 0; i < rewards.size; i++) {
            boolean got = rewards.get(i).getCurrentLevel() < level;
            icons.get(i).getColor().a = got ? 0.4f : 1f;
            if (got) {
                reached++;
            }
        }
        float width = rewards.size == 0 ? 0 : (rewards.size * (SLOT_SIZE + 10f)) * reached / rewards.size;
        barTable.getCell(barFill).width(width);
        barTable.invalidateHierarchy();
    }
}
