/*
 * Shows a dialog describing one skill of a master, with the skill's slot icon, title and short
 * description, plus a red button that opens a removal confirmation. The layout is built once in
 * the constructor, and showForSkill must be called for each display because it stores the master
 * and skill that the remove button later passes on. The confirmation dialog is created once and
 * reused. When a removal completes, its callback hides this dialog too.
 */
package app.ui.skilldialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.skills.SkillSlot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;

public class SkillInfoDialog extends BaseDialog implements AccountDialog {

    private SkillSlot skillSlot;
    private WrappingLabel titleLabel;
    private WrappingLabel descriptionLabel;
    private MasterData master;
    private AbstractSkill skill;
    /**
     * Built once with this dialog and reused for every skill shown; it gets the current master and
     * skill at click time.
     */
    private SkillRemoveDialog removeDialog;

    public SkillInfoDialog() {
        setPrefWidthOnly(941);
        setDialogTitle(LocalizationKey.INFO_SKILL_TITLE);
        construct();
    }

    private void construct() {
        skillSlot = new SkillSlot();
        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        titleLabel.setAlignment(1);
        descriptionLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(1);
        // Wrapping the label in a container with fillX lets the wrapped text use the cell's full
        // width once the cell grows.
        Container<?> labelCell = new Container<>(descriptionLabel).fillX();
        Actor removeSkillButton = ButtonFactory.fullButton("ui-main-red-button",
                LocalizationKey.REMOVE_SKILL_TITLE,
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE);

        removeDialog = new SkillRemoveDialog();

        removeSkillButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Reads master and skill when the button is clicked, so they are whatever the
                // latest showForSkill call stored; the callback closes this info dialog only after
                // a removal is confirmed.
                removeDialog.showForRemoval(master, skill, () -> {
                    closeInfoDialog();
                });
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }

            private void closeInfoDialog() {
                hide();
            }
        });

        pad(0, 38, 30, 38).top();
        // An empty fixed-height cell reserves space at the top, above the skill slot.
        add().height(144).spaceBottom(18);
        row();
        add(skillSlot).spaceBottom(22);
        row();
        add(titleLabel).spaceBottom(6);
        row();
        add(labelCell).grow().spaceBottom(16);
        row();
        add(removeSkillButton).minWidth(376).height(114);

        pack();
    }

    public void showForSkill(MasterData master, AbstractSkill skill) {
        this.master = master;
        this.skill = skill;

        // Both labels take their text from the skill's own keys with the same text parameters; the
        // description is set before show, and the slot and title after it.
        descriptionLabel.setTextSource(skill.getSkillShortDescription(), skill.getTextParams());
        super.show();
        setupSmallDialog();
        skillSlot.setSkill(skill);
        titleLabel.setTextSource(skill.getSkillTitle(), skill.getTextParams());
    }
}
