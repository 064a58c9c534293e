/*
 * Draws a square skill slot in one of three states: empty with a plus icon, locked with a lock
 * icon and level text, or filled with a skill's stat icon on a rarity background. Its images and
 * label are created once and reused. Each state method clears the children before adding its own,
 * so only that state's actors show and the methods can be called in any order.
 */
package app.ui.skills;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class SkillSlot extends TimedBackgroundGroup {

    private final WrappingLabel levelLabel;
    private final Image statIcon;
    private final Image lockIcon;
    private final Image addIcon;
    private AbstractSkill skill;

    public SkillSlot() {
        statIcon = new  Image();
        statIcon.setScaling(Scaling.fit);

        lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // Alignment 1 centers the level text under the lock.
        levelLabel.setAlignment(1);

        addIcon = new Image(SpriteFactory.getDrawable("ui-white-plus-icon"));
        addIcon.setScaling(Scaling.fit);


        setPrefSize(160, 160);
    }

    public void showEmpty() {
        clearChildren();
        setBackground(SpriteFactory.getDrawable("ui-skill-slot"));
        add(addIcon).size(38);
        setTouchable(Touchable.enabled);
    }

    public void showLocked(int level) {
        clearChildren();
        setBackground(SpriteFactory.getDrawable("ui-skill-common-background"));
        levelLabel.setTextSource(LocalizationKey.COMMON_LEVEL_SHORT, level);

        add(lockIcon).size(70).row();
        justAdd(levelLabel);
        // Locked slots ignore touches, while empty and filled slots accept them.
        setTouchable(Touchable.disabled);
    }

    public void setSkill(AbstractSkill skill) {
        this.skill = skill;

        Drawable background;
        // RARE and EPIC have their own backgrounds; every other rarity uses the common one.
        switch (skill.getRarity()) {
            case RARE:
                background = SpriteFactory.getDrawable("ui-skill-rare-background"); break;
            case EPIC:
                background = SpriteFactory.getDrawable("ui-skill-epic-background"); break;
            default:
                background = SpriteFactory.getDrawable("ui-skill-common-background"); break;
        }
        setBackground(background);

        statIcon.setDrawable(SpriteFactory.getDrawable(skill.getStatIcon()));
        clearChildren();
        // The stat icon grows to fill the slot inside 10 pixels of padding, scaled to fit.
        add(statIcon).grow().pad(10);

        setTouchable(Touchable.enabled);
    }
}
