/*
 * Stacks a SkillSlot above a one-line bonus label and passes each state change on to the slot.
 * Empty and locked states remove the label from its cell and set the cell width to 0. setSkill
 * puts the label back and writes the skill's simple value as a percentage.
 */
package app.ui.skills;

import app.assets.GameResourceManager;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class SkillSlotRow extends TimedBackgroundGroup {

    private final SkillSlot slot;
    private final WrappingLabel label;
    private final Cell<WrappingLabel> labelCell;

    public SkillSlotRow() {

        slot = new SkillSlot();
        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(1);

        add(slot).row();
        labelCell = justAdd(label).growX().height(40);
    }

    public void showEmpty() {
        slot.showEmpty();
        labelCell.clearActor().width(0);
    }

    public void showLocked(int level) {
        slot.showLocked(level);
        labelCell.clearActor().width(0);
    }

    public void setSkill(AbstractSkill skill) {
        slot.setSkill(skill);
        labelCell.setActor(label).growX();
        // The prefix is a color markup tag built from the rarity's text color, so a value of 5
        // reads +5% in that color.
        final String prefix = "[#" + skill.getRarity().getTextColor().toString() + "]";
        label.setTextSource(LocalizationKey.COMMON_TEXT, prefix + "+" + skill.getSimpleValue() + "%");
    }

    public SkillSlot getSlot() {
        return slot;
    }
}
