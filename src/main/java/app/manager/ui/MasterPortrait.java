/*
 * Shows a master's image in a rarity-colored frame with a rarity label beneath it and, optionally,
 * a level badge in the top-left corner. setMaster must run first, because it creates the rarity
 * label and loads the player data that the show methods and rebuild rely on. showNormal and
 * showLevelDetails fill in the image and label, set whether the badge is shown, and rebuild the
 * layout.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MasterPortrait extends TimedBackgroundGroup {
    public SizedTable<?> frame;
    public Image icon;
    public SizedTable<?> levelBadge;
    /**
     * Read by rebuild to decide whether the level badge is attached.
     */
    boolean showLevel = false;
    private static int BADGE_SIZE = 74;
    private MasterData master;
    private MasterUserData userData;
    private WrappingLabel rarityLabel;
    public MasterPortrait() {
        setPrefSize(226, 279);

        frame = new SizedTable<>();
        frame.pad(6);
        frame.setPrefSize(226, 226);

        icon = new Image();
        icon.setScaling(Scaling.fill);

        frame.add(icon).grow();

        levelBadge = new SizedTable<>();
        levelBadge.setPrefSize(BADGE_SIZE, BADGE_SIZE);
        levelBadge.setBackground(SpriteFactory.getDrawable("ui-manager-level-icon"));
    }

    /**
     * Clears all children, including a previously added badge. It then lays out the frame and
     * label and packs, so that getHeight is current before the badge is placed.
     */
    private void rebuild() {
        clearChildren();
        add(frame).row();
        add(rarityLabel);
        pack();
        if (showLevel) {
            int currentLevel = userData == null ? 0 : userData.getLevel();
            // The badge shows the stored level plus one, so level 0 reads as 1.
            Label levelLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, currentLevel + 1);
            levelLabel.setAlignment(Align.center);

            levelBadge.clearChildren();
            levelBadge.justAdd(levelLabel).grow();
            levelBadge.pack();
            // The badge sits 10 pixels left of the panel and reaches 12 pixels above its top; with
            // a height of 279 it lands at y 217.
            levelBadge.setPosition(-10, getHeight() - BADGE_SIZE + 12);
            levelBadge.remove();

            addActor(levelBadge);
        }
    }

    public void showNormal() {
        rarityLabel.setTextSource(master.getRarity().getRarityType());
        icon.setDrawable(SpriteFactory.getDrawable(master.getImageRegion()));

        showLevel = false;

        rebuild();
    }

    public void setMaster(MasterData master) {
        this.master = master;
        // User data is read only here, so level changes made later are not seen until setMaster
        // runs again.
        this.userData = GameApp.getServices().getPlayerData().getMaster(master.getId());
        rarityLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        rarityLabel.setAlignment(Align.center);

        frame.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", master.getRarity().getFillColor()));

        setBackground(rarityBackground(master.getRarity()));

    }

    public void reset() {

    }

    public void onDispose() {

    }

    public void setMaxView() {

    }

    public void showLevelDetails() {
        rarityLabel.setTextSource(master.getRarity().getRarityType());
        icon.setDrawable(SpriteFactory.getDrawable(master.getImageRegion()));

        int currentLevel = userData == null ? 0 : userData.getLevel();
        // At the last level, for example level 4 of a five-entry level list, setMaxView is also
        // called.
        if (currentLevel >= master.getLevels().size - 1) {
            setMaxView();
        }

        
        showLevel = true;
        rebuild();
    }

    private Drawable rarityBackground(Rarity rarity) {
        return SpriteFactory.getCachedDrawable("ui-white-squircle-24", rarity.getFillColor());

    }

    }
