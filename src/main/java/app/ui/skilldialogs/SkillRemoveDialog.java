/*
 * Asks the player to confirm removing a skill from a master and pays a coin reward for doing so.
 * showForRemoval must run first, because it stores the master, skill and completion callback and
 * computes the reward shown in the offer panel. On confirmation the click handler updates player
 * data, fires a removal event, hides the dialog and then runs the callback. The info dialog keeps
 * one instance and reuses it, so these fields are overwritten on each showing.
 */
package app.ui.skilldialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MasterSkillRemoveEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.masters.skills.abstracts.AbstractSkill;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class SkillRemoveDialog extends BaseDialog implements AccountDialog {

    private MasterData master;
    private AbstractSkill skill;
    /**
     * Run after this dialog hides on a confirmed removal; the info dialog passes a callback that
     * hides itself.
     */
    private Runnable onRemoved;
    /**
     * Created in createRemoveOfferPanel during construction, and refilled with the reward amount
     * each time the dialog is shown.
     */
    private WrappingLabel bonusLabel;
    /**
     * Set in showForRemoval and paid out unchanged on click, so the amount shown matches the
     * amount granted.
     */
    private long coinReward;

    public SkillRemoveDialog() {
        setPrefWidthOnly(1043);
        setDialogTitle(LocalizationKey.ARE_YOU_SURE_SKILL);
        construct();
        setupSmallDialog();
    }

    private void construct() {
        Label descriptionLabel = LabelFactory.createFull(LocalizationKey.REMOVE_SKILL_DESCRIPTION,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(1);
        Container<?> labelCell = new Container<>(descriptionLabel).fillX();

        Table removeOfferGroup = createRemoveOfferPanel();
        Actor removeSkillButton = ButtonFactory.colorButton(
                "ui-main-blue-button",
                LocalizationKey.REMOVE_SKILL_BUTTON,
                LabelFactory.FontSize.SIZE_50,
                Palette.WHITE
        );
        removeSkillButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The IDs are captured once, so the same values go to player data and to the
                // event.
                String masterID = master.getId();
                int skillID = skill.getId();

                // The skill is removed before coins are added; the coins are tagged with the
                // skills origin type and the remove origin.
                GameApp.getServices().getPlayerData().removeMasterSkill(masterID, skillID);
                GameApp.getServices().getPlayerData().addCoins(coinReward, OriginType.skills, Origin.remove);
                // Post master skill remove event
                MasterSkillRemoveEvent event1 = EventManager.getInstance().obtainEvent(MasterSkillRemoveEvent.class);
                event1.setMasterID(masterID);
                event1.setSkillID(skillID);
                EventManager.getInstance().fireEvent(event1);
                hide();
                // Runs after hide, so when opened from the info dialog both dialogs close in turn.
                onRemoved.run();
                GameApp.getServices().getAudio().postGlobalEvent(3455805051L);
            }
        });

        pad(35, 40, 35, 33).top();
        add().height(143);
        row();
        add(labelCell).grow().spaceBottom(23).padLeft(20).padRight(20);
        row();
        // The offer panel has a fixed height of 75 and grows to the row's full width.
        add(removeOfferGroup).height(75).growX().spaceBottom(29);
        row();
        add(removeSkillButton).minWidth(480).height(114);

        pack();
    }

    /**
     * Builds one row: a red circle holding an info icon, offer text that grows and fits into the
     * remaining width, a coin icon, and the bonus label at the end. The outer group's tinted
     * square background and padding frame the row.
     */
    private Table createRemoveOfferPanel() {
        TimedBackgroundGroup offerGroup = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-notification-red-circle"));
        Image infoIcon = new Image(SpriteFactory.getDrawable("ui-i-icon"));
        offerGroup.add(infoIcon).expand();
        WrappingLabel infoLabel = LabelFactory.createFull(LocalizationKey.SKILL_REMOVE_OFFER,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        infoLabel.setAlignment(8);
        infoLabel.setFitting(true);
        Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
        bonusLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY
        );
        TimedBackgroundGroup timeBonusGroup = new TimedBackgroundGroup(SpriteFactory
                .getDrawableWithTint("ui-white-square", NamedColor.PASTEL_BLUE));
        timeBonusGroup.pad(4, 19, 3, 17);
        timeBonusGroup.add(offerGroup)
                .size(68)
                .spaceRight(5);
        timeBonusGroup.add(infoLabel)
                .growX()
                .spaceRight(8);
        timeBonusGroup.add(coinIcon)
                .size(68)
                .spaceRight(15);
        timeBonusGroup.justAdd(bonusLabel);
        return timeBonusGroup;
    }

    public void showForRemoval(MasterData master, AbstractSkill skill, Runnable onRemoved) {
        this.master = master;
        this.skill = skill;
        this.onRemoved = onRemoved;

        super.show();

        // Recomputed on each showing from the player's current level coin amount, multiplied by
        // three as a long; a level amount of 250 gives a reward of 750, which is then formatted
        // for the label.
        coinReward = GameApp.getServices().getPlayerData().getLevelCoinsAmount() * 3L;
        bonusLabel.setTextSource(LocalizationKey.PLUS_TIME, NumberFormatter.formatAuto(coinReward));
    }
}
