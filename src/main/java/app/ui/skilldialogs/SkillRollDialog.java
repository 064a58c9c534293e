/*
 * Offers a paid roll for a new skill in one of a master's slots, spending a fixed number of
 * tokens. The layout is built once. showForRoll stores the master, slot and source row, sets
 * whether the button appears available, and refills a table of rarity odds for the master's
 * rarity. A click rechecks the balance, spends the tokens, hands master, slot and source to the
 * skill manager to perform the roll, and then hides the dialog.
 */
package app.ui.skilldialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.skills.SkillSlotRow;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.TokenButton;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;

public class SkillRollDialog extends BaseDialog implements AccountDialog {
    /**
     * Token price of one roll, used for the button's displayed amount, both affordability checks
     * and the spend.
     */
    private static final int ROLL_COST = 15;

    private Table skillTable;
    private TokenButton rollButton;
    private SkillSlotRow source;
    private MasterData master;
    private int slot;

    public SkillRollDialog() {
        setPrefWidthOnly(1101);
        setDialogTitle(LocalizationKey.ADD_SKILL_TITLE);
        setupSmallDialog();
        construct();
    }

    private void construct() {
        // The art texture is loaded from internal files each time a dialog is constructed.
        Image artImage = new Image(new Texture(Gdx.files.internal("images/ui-skill-dialog-art.png")));
        Label descriptionLabel = LabelFactory.createFull(LocalizationKey.ADD_SKILL_DESCRIPTION,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);
        skillTable = new Table();
        skillTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.PASTEL_BLUE));
        skillTable.defaults().space(12);
        rollButton = new TokenButton(LocalizationKey.GET);
        rollButton.setAmount(ROLL_COST);
        rollButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Checked again at click time because the availability set in showForRoll reflects
                // only the balance at that moment; a click the player can't afford does nothing.
                if (!GameApp.getServices().getPlayerData().canAffordTokens(ROLL_COST)) {
                    return;
                }
                // Tokens are spent before the roll is requested, and the dialog hides after it.
                GameApp.getServices().getPlayerData().spendTokens(ROLL_COST, OriginType.skills, Origin.roll);
                GameApp.getServices().getSkillManager().rollSkill(master, slot, source);
                hide();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                GameApp.getServices().getAudio().postGlobalEvent(718845964L);
            }
        });
        pad(32, 58, 54, 34);
        add().height(144);
        row();
        add(artImage).size(988, 362).spaceBottom(25);
        row();
        justAdd(descriptionLabel).growX().minHeight(150).spaceBottom(20);
        row();
        add(skillTable).growX().height(75).spaceBottom(26);
        row();
        add(rollButton).minWidth(490).height(130);

        pack();
    }

    /**
     * Builds one odds entry: the rarity's icon scaled to fit 36 by 34, and a label that inserts
     * the probability into that rarity's percentage text.
     */
    private Table createSkillCard(Rarity rarity, int probability) {
        Image rarityImage = new Image(SpriteFactory.getDrawable(rarity.getIconName()), Scaling.fit);
        WrappingLabel probabilityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        LocalizationKey percentageKey = getRarityPercentageKey(rarity);
        probabilityLabel.setTextSource(percentageKey, probability);
        probabilityLabel.setAlignment(8);
        Table group = new Table();
        group.defaults().space(4);
        group.add(rarityImage).size(36, 34);
        group.add(probabilityLabel);
        return group;
    }

    /**
     * Only common, rare and epic have percentage texts; any other rarity gets null as its key.
     */
    private LocalizationKey getRarityPercentageKey(Rarity rarity) {
        if (rarity == Rarity.COMMON) {
            return LocalizationKey.RARITY_COMMON_PERCENTAGE;
        } else if (rarity == Rarity.RARE) {
            return LocalizationKey.RARITY_RARE_PERCENTAGE;
        } else if (rarity == Rarity.EPIC) {
            return LocalizationKey.RARITY_EPIC_PERCENTAGE;
        } else {
            return null;
        }
    }

    /**
     * Cleared first so that repeated showings replace the previous cards rather than append to
     * them.
     */
    private void populateSkills(Rarity rarity) {
        skillTable.clearChildren();

        // The skill manager's map, looked up by the master's rarity, gives an ObjectIntMap from
        // each possible skill rarity to its probability.
        ObjectIntMap perSubMap = (ObjectIntMap) GameApp.getServices().getSkillManager()
                .getSkillsRarityMap()
                .get(rarity);
        Array<Rarity> skills = perSubMap.keys()
                .toArray();
        // Sorted by ascending rarity level, so a rarity of level 1 is placed before one of level
        // 3, whatever order the map's keys come in.
        skills.sort((Rarity a, Rarity b) -> compareRarity(a, b));

        for (Rarity skill : skills) {
            // The default of 0 is not reached here, since each key was taken from the same map.
            Table skillGroup = createSkillCard(skill, perSubMap.get(skill, 0));
            skillTable.add(skillGroup);
        }
    }

    public void showForRoll(MasterData master, int slot, SkillSlotRow source) {
        this.source = source;
        this.master = master;
        this.slot = slot;

        // Set from the balance at opening time; the click handler checks again before spending.
        rollButton.setAvailable(GameApp.getServices().getPlayerData().canAffordTokens(ROLL_COST));

        populateSkills(master.getRarity());

        super.show();
    }

    /**
     * Subtracting the levels gives a negative, zero or positive result for the sort.
     */
    private static int compareRarity(Rarity a, Rarity b) {
        return a.getLevel() - b.getLevel();
    }
}
