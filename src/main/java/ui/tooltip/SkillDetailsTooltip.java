/*
 * Green tooltip that lists, row by row, how skills boost a master; callers build it up step by
 * step. They empty it with clearContent, add one row per skill with addSkillRow, and may end with
 * addTotalRow. Rows go into an inner table nested in a padded outer table. A skill with a non-zero
 * advanced boost also gets an indented row listing the skills that the skill manager's detail map
 * records under that master's card-boost key.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.text.TextFormatter;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.SpriteFactory;

public class SkillDetailsTooltip extends Tooltip {

    private final Table table;

    public SkillDetailsTooltip() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        // Rows go into this inner table, so clearContent can empty it without touching the outer
        // padded table.
        table = new Table();

        Table table1 = new Table();
        add(table1).grow().pad(20f).minWidth(300f).expand().center().padTop(20f);
        table1.add(table).grow().padLeft(35f).padRight(35f).padBottom(20f).top();

        setTouchable(Touchable.enabled);

    }

    public void addSkillRow(AbstractSkill skill, String masterKey, float rarityBoost, float advancedBoostValue) {

        WrappingLabel skillText =LabelFactory.createWithStyle(
            LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontType.BOLD,
            Palette.WHITE
        );

        LocalizationKey masterName = GameApp.getServices().getGameData().getMasterByID(masterKey).getTitleKey();
        // The rarity colours are passed as text arguments of the row format, one for the skill and
        // one for the master.
        String talentRarityName = skill.getRarity().getTextColor().toString();
        String masterRarityName = GameApp.getServices().getGameData().getMasterByID(masterKey).getRarity().getTextColor().toString();



        // Rounds to the nearest int for display: 12.5 becomes 13 and 12.4 becomes 12.
        int boost = Math.round(rarityBoost);

        // An exact zero selects the plain row. Any other value, negative included, selects the
        // advanced row, which takes the value as an extra sixth argument.
        if(advancedBoostValue == 0f) {
            skillText.setTextSource(LocalizationKey.SKILL_DETAILS_TOOLTIP_ROW,talentRarityName, boost, masterRarityName, masterName, TextFormatter.format(skill.getSkillTitle(), skill.getTextParams()));
        } else {
            skillText.setTextSource(LocalizationKey.SKILL_DETAILS_TOOLTIP_ROW_ADVANCED, talentRarityName, boost, masterRarityName, masterName, TextFormatter.format(skill.getSkillTitle(), skill.getTextParams()), advancedBoostValue);
        }
        skillText.setAlignment(Align.left);
        table.add(skillText).padTop(5f).expand().top().growX();
        table.row();

        ObjectMap<String,Array<SkillManager.DetailEntry>> map = app.platform.GameApp.getServices().getSkillManager().getDetailedMap();

        // True for every non-zero value, matching the advanced branch above, so only advanced rows
        // get the affected-by line.
        if(Math.abs(advancedBoostValue) > 0f) {

            // Reads the skills recorded under this master's card-boost key in the skill manager's
            // detail map.
            Array<SkillManager.DetailEntry> boostingEntries = map.get(SkillKeys.cardBoost.forCard(masterKey));
            Table affectedByTable = new Table();

            StringBuilder affectedByText = new StringBuilder();

            for (int i = 0; i < boostingEntries.size; i++) {
                SkillManager.DetailEntry detailEntry = boostingEntries.get(i);

                LocalizationKey skillTitle = detailEntry.skill.getSkillTitle();
                Object[] textParams = detailEntry.skill.getTextParams();

                // Builds libGDX colour markup: "[#" plus the colour's hex string opens the colour
                // and "[]" closes it, so each title shows in its skill's rarity colour.
                String colorStart = "[#" + detailEntry.skill.getRarity().getTextColor().toString() + "]";
                affectedByText.append(colorStart + TextFormatter.format(skillTitle, textParams) + "[]");
                // Adds a separator between entries but not after the last one. For example, three
                // entries give "A, B, C".
                if(i != boostingEntries.size - 1) {
                    affectedByText.append(", ");
                }
            }

            WrappingLabel affectedByLabel = LabelFactory.createWithStyle(
                    LabelFactory.FontSize.SIZE_40,
                    GameResourceManager.FontType.BOLD,
                    Palette.WHITE
            );

            affectedByLabel.setTextSource(LocalizationKey.AFFECTED_BY_TOOLTIP, affectedByText.toString());
            affectedByLabel.setAlignment(Align.left);

            affectedByTable.add(affectedByLabel).left().growX().expand();
            // The 25 left padding indents the list under the skill row it belongs to.
            table.add(affectedByTable).padTop(5f).expand().top().growX().padLeft(25).left();
            table.row();
        }
    }

    public void addTotalRow(int boostTotal) {
        // Uses a different factory overload and the JASMINE colour, which sets the total apart
        // from the white skill rows.
        WrappingLabel totalLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.JASMINE);
        totalLabel.setTextSource(LocalizationKey.BOOST_TOOLTIP_TOTAL, boostTotal);
        totalLabel.setAlignment(Align.left);
        table.add(totalLabel).padTop(5f).padBottom(5f).expand().top().growX().left();
        table.row();
    }

    public void clearContent() {
        // Removes every row added so far. Without this call, a rebuild would append new rows after
        // the old ones.
        table.clear();
    }
}
