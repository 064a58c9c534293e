/*
 * Shows an info-icon button that, when clicked, fills the skill-details tooltip with a breakdown
 * for a skill id set beforehand. The id comes from one of three setters: a raw id, a constant key
 * built from a name, or a slot-production key. When the breakdown list is missing or empty, a text
 * tooltip is shown instead.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.KeyBuilder;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;
import ui.tooltip.LegacyTooltip;
import ui.tooltip.SkillDetailsTooltip;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class SkillDetailsButton extends AnimatedButton<SkillDetailsButton>{

    private String skillId;

    public SkillDetailsButton() {
        setBackground(SpriteFactory.getDrawable("ui-notification-blue-circle"));
        Image widget = new Image(SpriteFactory.getDrawable("ui-i-icon"));

        widget.setScaling(Scaling.fit);

        add(widget).grow().pad(10);


        setPrefSize(68, 68);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showDetails();
            }
        });


    }

    public void showDetails() {
        // The total percent for the whole skill, used only for the total row.
        int value = GameApp.getServices().getSkillManager().getPercentValue(skillId);

        SkillDetailsTooltip toolTip = GameApp.getServices().getTooltipManager().getSkillDetailsToolTip();


        Array<SkillManager.DetailEntry> list = GameApp.getServices().getSkillManager().getDetailedMap().get(skillId);

        // Null means the detailed map has no entry for this id.
        if(list == null) {
            GameApp.getServices().getTooltipManager().showTextTooltip(this, LocalizationKey.SKILL_DETAILS_MISSING);

            return;
        }


        // A total row is added only when at least two entries contribute.
        if(list.size > 1) {
            toolTip.addTotalRow(value);
        }

        if(list.size > 0) {
            for (SkillManager.DetailEntry entry : list) {
                AbstractSkill skill = entry.skill;
                String key = entry.key;
                float val = entry.value;

                // Zero-valued entries are skipped. If every entry is zero, the tooltip is still
                // shown, with only the total row, or with no rows when the list has a single
                // entry.
                if(Math.abs(val) > 0) {
                    float boostVal = GameApp.getServices().getSkillManager().getPercentValue(SkillKeys.cardBoost.forCard(key));

                    float percent = 0;
                    if(Math.abs(boostVal) > 0) {
                        // split the value into its base part and the part added by the card boost
                        float without = val / SkillManager.percentToMul(boostVal);
                        // If percentToMul returns 1.25 and val is 50, then without is 40 and
                        // percent is round(62.5 - 50)... more precisely round(1.25 × 40 - 40) =
                        // 10, so the row gets val 40 and percent 10.
                        percent = Math.round((SkillManager.percentToMul(boostVal) * without) - without);

                        val = without;
                    }
                    toolTip.addSkillRow(skill, key, val, percent);
                }
            }
        } else {
            GameApp.getServices().getTooltipManager().showTextTooltip(this, LocalizationKey.SKILL_DETAILS_MISSING);
            return;
        }

        toolTip.showAt(this);

    }

    public void setSkillWithValue(String skillKey, int index) {
        // The index only selects the slot inside the generated key.
        String totalKey = SkillKeys.slotProduction.forSlot(skillKey, index);
        this.skillId = totalKey;
    }

    public void setSkillByName(String name) {
        skillId = new KeyBuilder.ConstantKey(name).create();
    }


    @Deprecated
    public void ignoreTooltipInfo(LegacyTooltip.Direction direction) {

    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }
}
