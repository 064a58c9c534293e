/*
 * Creates each kind of tooltip widget on first use and reuses that one instance on later calls,
 * passing it the target actor and the text or material to show. showTooltip tracks a single
 * currentTooltip: it hides the previous one and adds the new one to the container given by
 * setContainer, which must be set first. A UIStageClickedEvent hides the current tooltip when its
 * target is neither that tooltip nor inside it. The methods marked @Deprecated have empty bodies.
 */
package com.dralevia.robotopia.managers;

import app.ads.PositionedGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.UIStageClickedEvent;
import com.dralevia.robotopia.quests.AbstractQuest;

import ui.tooltip.BoostTooltip;
import ui.tooltip.LeftAlignedTooltip;
import ui.tooltip.LegacyTooltip;
import ui.tooltip.LevelLockedTooltip;
import ui.tooltip.MaterialActionTooltip;
import ui.tooltip.MaterialSourceTooltip;
import ui.tooltip.QuestTooltip;
import ui.tooltip.SkillDetailsTooltip;
import ui.tooltip.Tooltip;
import ui.tooltip.UpgradeLockedTooltip;
import ui.tooltip.WarehouseNavigateTooltip;

import app.text.LocalizationKey;

public class TooltipManager implements IObserver {

    private UpgradeLockedTooltip materialLockedTooltip;
    private MaterialSourceTooltip materialAttentionTooltip;
    private MaterialActionTooltip materialTooltip;
    private WarehouseNavigateTooltip navigateWarehouseTooltip;

    private QuestTooltip questTooltip;

    /**
     * Cleared only by hideTooltip(Tooltip); hide() alone leaves the reference set, so the
     * outside-click handler and hideCurrentTooltip can call hide() again on the same tooltip.
     */
    public Tooltip currentTooltip;

    /**
     * Parent for tooltips added by showTooltip; null until setContainer is called.
     */
    private PositionedGroup container;

    private LeftAlignedTooltip tripleLevelupCoinsTooltip;
    private BoostTooltip textTooltip;
    private LevelLockedTooltip menuPageButtonTooltip;

    private SkillDetailsTooltip skillDetailsToolTip;

    public TooltipManager() {

        EventManager.getInstance().registerObserver(this);

    }

    public void setContainer(PositionedGroup container) {
        this.container = container;
    }

    /**
     * Walks up the parent chain from the clicked actor and matches if the actor or any ancestor is
     * the current tooltip. Example: a label inside the tooltip's table matches at its grandparent;
     * a stage-level actor with no parent ends the walk with false.
     */
    private boolean isTargetTooltip(Actor target) {
        if (target == currentTooltip) return true;
        if (target.hasParent()) return isTargetTooltip(target.getParent());
        return false;
    }

    @Deprecated
    public void showMultipliedItemsAmountTooltip(Actor materialWidget, String value) {
        // deprecated
    }

    @Deprecated
    public void showHurricaneWarningTooltip(Actor materialWidget) {
        // deprecated
    }

    @Deprecated
    public void hideHurricaneWarningTooltip() {
        // deprecated
    }

    @Deprecated
    public void showContractItemTooltip(MaterialData material, Actor target) {
        // deprecated
    }

    /**
     * Shared by showQuestTooltip; until this has run once, hideQuestTooltip does nothing.
     */
    public QuestTooltip getQuestTooltip() {
        if (questTooltip == null) {
            questTooltip = new QuestTooltip();
        }
        return questTooltip;
    }

    /**
     * Unlike the other getters, this one empties the tooltip's content on every call, so callers
     * always receive it blank and must fill it again.
     */
    public SkillDetailsTooltip getSkillDetailsToolTip() {
        if (skillDetailsToolTip == null) {
            skillDetailsToolTip = new SkillDetailsTooltip();
        }

        skillDetailsToolTip.clearContent();

        return skillDetailsToolTip;
    }

    /**
     * Hides without clearing currentTooltip; only hideTooltip(Tooltip) resets the field.
     */
    public void hideCurrentTooltip() {
        if (currentTooltip == null) return;
        currentTooltip.hide();
    }

    public void hideQuestTooltip() {
        if (questTooltip == null) return;
        questTooltip.hide();
    }

    /**
     * Clears currentTooltip whichever tooltip is passed, then detaches the given one from its
     * parent.
     */
    public void hideTooltip(Tooltip tooltip) {
        currentTooltip = null;
        tooltip.remove();
    }



    @Deprecated
    public void hideTooltip(LegacyTooltip legacyTooltip) {
    }

    @EventHandler
    public void onUITouchDown (UIStageClickedEvent event) {
        // hide when clicked outside the current tooltip
        Actor target = event.getTarget();

        // The null check must come first, since isTargetTooltip compares each actor against
        // currentTooltip.
        if (currentTooltip != null && !isTargetTooltip(target)) {
            currentTooltip.hide();
        }
    }

    public void showInboxNoMessagesTooltip (Actor actor) {
        // Uses the same BoostTooltip instance as the showTextTooltip overloads.
        showTextTooltip(actor, LocalizationKey.INBOX_NO_MESSAGES);
    }

    public void showMaterialAttentionTooltip (MaterialData materialData, Actor actor) {
        if (materialAttentionTooltip == null) {
            materialAttentionTooltip = new MaterialSourceTooltip();
        }
        // set material from SOURCE to display texts of it
        materialAttentionTooltip.setMaterial(materialData);
        materialAttentionTooltip.showMessage(actor, LocalizationKey.ATTENTION_TOOLTIP_TEXT);
    }

    /**
     * Shares materialAttentionTooltip with the two-argument overload; values fill the message
     * named by textKey.
     */
    public void showMaterialAttentionTooltip (MaterialData materialData, Actor actor, LocalizationKey textKey, Object... values) {
        if (materialAttentionTooltip == null) {
            materialAttentionTooltip = new MaterialSourceTooltip();
        }
        // set material from SOURCE to display texts of it
        materialAttentionTooltip.setMaterial(materialData);
        materialAttentionTooltip.showMessage(actor, textKey, values);
    }

    public void showMaterialLockedTooltip (MaterialData materialData, Actor actor) {
        if (materialLockedTooltip == null) {
            materialLockedTooltip = new UpgradeLockedTooltip();
        }
        // The material goes in with the show call itself, unlike the other material tooltips,
        // which take setMaterial first.
        materialLockedTooltip.showLocked(actor, materialData);
    }

    public void showMaterialTooltip (MaterialData source, Actor storage) {
        if (materialTooltip == null) {
            materialTooltip = new MaterialActionTooltip();
        }
        // set material from SOURCE to display texts of it
        materialTooltip.setMaterial(source);
        materialTooltip.showAt(storage);
        // set empty onclick action.
        materialTooltip.setOnClick(() -> {});
    }

    public void showMaterialTooltip (MaterialData source, Actor storage, Runnable selectStorage) {
        if (materialTooltip == null) {
            materialTooltip = new MaterialActionTooltip();
        }
        // set material from SOURCE to display texts of it
        materialTooltip.setMaterial(source);
        materialTooltip.showAt(storage);
        // set action to select storage
        materialTooltip.setOnClick(selectStorage);
    }


    /**
     * Created once and reused for every warehouse target.
     */
    public void showNavigateWarehouseTooltip(Actor actor) {
        if (navigateWarehouseTooltip == null) {
            navigateWarehouseTooltip = new WarehouseNavigateTooltip();
        }

        navigateWarehouseTooltip.showAt(actor);
    }

    public void showMenuPageButtonTooltip(Actor actor, LocalizationKey menuKey, int requiredLevel) {
        if (menuPageButtonTooltip == null) {
            menuPageButtonTooltip = new LevelLockedTooltip();
        }

        // The menu key and the required level are passed on unchanged to build the locked message.
        menuPageButtonTooltip.showUnlockLevel(actor, menuKey, requiredLevel);

    }

    @Deprecated
    public void hideTripleLevelupCoinsTooltip () {
        // deprecated
    }

    public void showTripleLevelupCoinsTooltip (Actor actor, String value) {
        if (tripleLevelupCoinsTooltip == null) {
            tripleLevelupCoinsTooltip = new LeftAlignedTooltip();
        }

        // The value and the coin key are passed as the message arguments of the multiplier text.
        tripleLevelupCoinsTooltip.showMessage(actor, LocalizationKey.ITEM_MULTIPLIER_TOOLTIP_TEXT, value, LocalizationKey.COMMON_COINS);
    }


    public void showTextTooltip (Actor actor, LocalizationKey key) {
        if (textTooltip == null) {
            textTooltip = new BoostTooltip();
        }

        textTooltip.showText(actor, key);
    }

    public void showTextTooltip (Actor actor, LocalizationKey key, int xOffset, int yOffset) {
        if (textTooltip == null) {
            textTooltip = new BoostTooltip();
        }

        // Same instance as the two-argument overload, shown with the given pixel offsets from the
        // actor.
        textTooltip.showWithOffsets(actor, key, xOffset, yOffset);
    }

    @Deprecated
    public void showTooltip (LegacyTooltip legacyTooltip) {
    }

    /**
     * The previous tooltip is hidden, not removed, before the reference moves to the new one.
     */
    public void showTooltip(Tooltip tooltip) {
        if (currentTooltip != null) {
            currentTooltip.hide();
        }
        currentTooltip = tooltip;
        container.addActor(currentTooltip);
    }

    public void showQuestTooltip(Actor actor, AbstractQuest activeQuest, int activeQuestIdx) {
        // Goes through getQuestTooltip so the instance exists; the index is handed to the tooltip
        // unchanged.
        getQuestTooltip().showQuest(actor, activeQuest, activeQuestIdx);
    }

}
