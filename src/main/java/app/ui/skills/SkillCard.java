/*
 * Builds a wide card for one skill: a rarity-colored panel with the skill's slot icon, title,
 * rarity and short description, stacked under an overlay showing the skill's level and a lock
 * icon. Both layers are built once in the constructor and kept in fields. select and deselect then
 * swap the panel background, the title cell's right padding and the overlay's visibility without
 * rebuilding.
 */
package app.ui.skills;

import app.assets.GameResourceManager;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class SkillCard extends TimedBackgroundGroup {

    private final Table background;
    private final Table lockOverlay;

    private final AbstractSkill skill;
    private WrappingLabel description;
    private Cell titleCell;

    /**
     * The skill is stored first because both build methods read it.
     */
    public SkillCard(AbstractSkill skill) {
        this.skill = skill;

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));
        setPrefSize(1072, 230).left();

        background = buildContent();
        lockOverlay = buildLockOverlay();

        // Stacking puts the overlay over the content in one cell, so its level group draws on the
        // card's upper-right corner; it stays visible until deselect hides it.
        stack(background, lockOverlay).grow().pad(16, 18, 16, 18);
    }

    private Table buildLockOverlay() {
        Actor lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"), Scaling.fit);
        lockIcon.setSize(64, 89);
        lockIcon.setPosition(105, 24);

        // Alignment 8 is libGDX's left alignment, also used for the labels in buildContent.
        Label levelLabel = LabelFactory.createFull(LocalizationKey.COMMON_LEVEL_SHORT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, skill.getLevel());
        levelLabel.setAlignment(8);
        Table levelGroup = new Table();
        levelGroup.defaults().space(15);
        levelGroup.add(levelLabel);
        levelGroup.add(lockIcon).size(60, 86);


        Table overlay = new Table();
        overlay.add(levelGroup).top().right().padTop(5).padRight(11).expand();
        return overlay;
    }

    private Table buildContent() {
        SkillSlot slot = new SkillSlot();
        slot.setSkill(skill);

        WrappingLabel titleLabel = LabelFactory.createFull(skill.getSkillTitle(), LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE, skill.getTextParams());
        Label rarityLabel = LabelFactory.create(skill.getRarity().getRarityType(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        description = LabelFactory.createFull(skill.getSkillShortDescription(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, skill.getTextParams());
        rarityLabel.setAlignment(8);
        titleLabel.setAlignment(8);
        description.setAlignment(8);

        titleLabel.setFitting(true);
        description.setFitting(true);

        Table textColumn = new SizedTable<>();
        textColumn.left().defaults().growX();
        // The title cell is kept so select can change its right padding.
        titleCell = textColumn.add(titleLabel);
        textColumn.row();
        textColumn.add(rarityLabel).padTop(-5);
        textColumn.row();
        textColumn.add(description).padTop(-15).growY();

        // The cached squircle tinted with the rarity fill color is the same drawable that deselect
        // restores.
        Table cardContent = new TimedBackgroundGroup(SpriteFactory.getCachedDrawable("ui-white-squircle-24", skill.getRarity().getFillColor()));
        cardContent.add(slot).size(146).pad(18, 24, 18, 25);
        cardContent.add(textColumn).grow().padRight(20).padBottom(10);
        return cardContent;
    }

    public void select() {
        background.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_GRAY));
        // 240 pixels of right padding keep the title clear of the level and lock group shown by
        // the overlay.
        titleCell.padRight(240);
        description.setColor(Palette.WHITE.getColor());
        lockOverlay.setVisible(true);
    }

    /**
     * Restores the rarity background, removes the title padding and hides the overlay; the
     * description is set to white here, as in select.
     */
    public void deselect() {
        background.setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-24", skill.getRarity().getFillColor()));
        titleCell.padRight(0);
        lockOverlay.setVisible(false);
        description.setColor(Palette.WHITE.getColor());
    }

    public AbstractSkill getSkill() {
        return skill;
    }
}
