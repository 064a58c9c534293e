/*
 * Plays a card-pack opening and then reveals its rewards one at a time. startOpening locks the UI
 * stage input, navigation moves and clickables, then flies the pack image into the HUD center.
 * When that animation ends, showRewards builds a queue of reward panels from the reward map, and
 * each tap in WAITING_TO_REWARD fades in the next panel. Once the queue is empty, the collected
 * master upgrade cards are laid out in a list with an OK button. hide restores everything
 * startOpening locked and runs the caller's close callback.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.ShopCardPackData;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.UiUtils;

import java.util.LinkedList;
import java.util.Queue;

import ui.masters.AnimatedTable;
import ui.masters.CoinPackCard;
import ui.masters.MasterUpgradeCard;
import ui.masters.NewMasterDialog;

import ui.selectablelist.AnimatedArranger;
import ui.selectablelist.SelectableList;
import ui.selectablelist.SimpleArranger;

public class CardPackRewardDialog extends AnimatedBackgroundDialog {
    /**
     * Controls tap handling: taps advance only in WAITING_TO_REWARD, do nothing while a panel
     * fades in (REWARDING), and in DONE close the dialog only when no upgrade cards were listed.
     */
    private enum RewardState {
        APPEARING,
        WAITING_TO_REWARD,
        REWARDING,
        DONE,
    }

    /**
     * Panels still to show, in the order fillRewards built them, which follows the reward map's
     * iteration order.
     */
    private final Queue<AnimatedTable> pendingRewards = new LinkedList<>();

    private RewardState state = null;

    /**
     * One image per card pack, reused across openings; finishCardAnimation restores scale and
     * alpha so a reused image starts visible at normal size.
     */
    private final ObjectMap<ShopCardPackData, Image> cardActors = new ObjectMap<>();

    /**
     * Keyed by master ID and holding only master upgrade cards, so coin rewards never appear in
     * the final list.
     */
    private final SelectableList<String, MasterUpgradeCard> rewardTable;

    private final LabeledButton okButton;

    private AnimatedTable currentReward;

    private Runnable onClose;

    /**
     * Reported by isShown; true from startOpening until hide, including the pack animation before
     * the dialog itself is shown.
     */
    private boolean shown;

    public CardPackRewardDialog() {
        rewardTable = new SelectableList<>();
        rewardTable.setSpacingLeft(40f);
        rewardTable.setSpacingBottom(60f);
        rewardTable.setSpacingRight(40f);

        rewardTable.setRelayoutOnResize(true);
        AnimatedArranger<String, MasterUpgradeCard> animated = new AnimatedArranger<>(0.1f);
        animated.addListener(MasterUpgradeCard::animateIn);
        rewardTable.addArranger(animated);

        rewardTable.clearBackground();
        rewardTable.addArranger(new SimpleArranger<>());

        okButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_OKAY, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        setTouchable(Touchable.enabled);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (state == RewardState.WAITING_TO_REWARD) {
                    showNextReward();
                } else if (state == RewardState.DONE) {
                    if (rewardTable.getItems().size == 0) {
                        hide();
                    }
                }
            }
        });
    }

    private void animateCardPack(ShopCardPackData cardPackData, Vector2 starting, Runnable onEnd) {
        // A missing pack or start position skips the fly-in and goes straight to the rewards; open
        // relies on this by passing a null position.
        if(cardPackData == null || starting == null) {
            onEnd.run();
            return;
        }

        if (!cardActors.containsKey(cardPackData)) {
            cardActors.put(cardPackData, new Image(SpriteFactory.getDrawable(cardPackData.getRegion())));
        }

        Image cardActor = cardActors.get(cardPackData);
        cardActor.setSize(342f, 378f);
        // Copies the position because stageToLocalCoordinates overwrites the vector it is given.
        Vector2 localStarting = stageToLocalCoordinates(starting.cpy());
        cardActor.setPosition(localStarting.x, localStarting.y);
        GameApp.getServices().getHud().addActor(cardActor);
        Vector2 animationCenter = GameApp.getServices().getHud().getActorCenter(cardActor);
        cardActor.setOrigin(Align.center);
        // Drops any sequence left from an earlier opening so a reused image never runs two
        // sequences at once.
        cardActor.clearActions();
        final Interpolation animationInterpolation = Interpolation.fade;
        // Lifts and enlarges the card, moves it to the HUD center, shrinks it, then blows it up to
        // 7x while fading. The durations 0.3 + 0.4 + 0.5 + 0.3 (the longer of the last pair) give
        // about 1.5 seconds before onEnd runs.
        cardActor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(1.2f, 1.2f, 0.3f, Interpolation.swingOut),
                Actions.moveBy(0f, 30f, 0.3f, animationInterpolation)
            ),
            Actions.moveTo(animationCenter.x, animationCenter.y, 0.4f, animationInterpolation),
            Actions.scaleTo(0.8f, 0.8f, 0.5f, animationInterpolation),
            Actions.parallel(
                Actions.scaleTo(7f, 7f, 0.2f, Interpolation.exp10In),
                Actions.fadeOut(0.3f)
            ),
            Actions.run(() -> finishCardAnimation(cardActor, onEnd))
        ));

        GameApp.getServices().getAudio().postGlobalEvent(169775332L);
    }

    private void showNextReward() {
        // A tap arriving while a panel is still fading in is ignored here as well as in the tap
        // listener.
        if(state != RewardState.WAITING_TO_REWARD) return;
        if (currentReward != null) {
            currentReward.remove();
        }

        currentReward = pendingRewards.poll();
        // Queue exhausted: lays out the list, or hides when it is empty, and moves to DONE.
        if(currentReward == null) {
            layoutRewardTable();
            state = RewardState.DONE;
            return;
        }

        currentReward.setWidth(currentReward.getPrefWidth());
        currentReward.setHeight(currentReward.getPrefHeight());
        state = RewardState.REWARDING;
        addActor(currentReward);
        UiUtils.centerActor(currentReward);
        // Starts transparent so the 0.3 second fade-in reveals it; the panel's own animateIn runs
        // only after that fade, in onRewardFinished.
        currentReward.getColor().a = 0f;
        currentReward.prepareAnimation();

        currentReward.addAction(
            Actions.sequence(
                Actions.fadeIn(0.3f),
                Actions.run(this::onRewardFinished)
            )
        );
    }

    private static void finishCardAnimation(Image cardActor, Runnable onEnd) {
        cardActor.remove();
        cardActor.setScale(1f);
        cardActor.getColor().a = 1f;
        onEnd.run();
    }

    private void onRewardFinished() {
        state = RewardState.WAITING_TO_REWARD;
        currentReward.animateIn();
    }

    private void showRewards(Runnable onClose, ObjectIntMap<String> rewards) {
        this.onClose = onClose;
        // Clears cards from a previous opening so the final list holds only this pack's rewards.
        rewardTable.getItems().clear();

        fillRewards(rewards);
        state = RewardState.APPEARING;
        // Removes the previous list and button. The state passes through APPEARING to
        // WAITING_TO_REWARD so the following showNextReward call gets past its guard and puts up
        // the first panel.
        clearChildren();
        state = RewardState.WAITING_TO_REWARD;
        showNextReward();

        super.show();
    }

    private void fillRewards(ObjectIntMap<String> rewards) {
        pendingRewards.clear();

        for (ObjectIntMap.Entry<String> entry : rewards) {
            // The "coins" key becomes a coin pack panel targeting that amount; every other key is
            // looked up as a master ID.
            if(entry.key.equals("coins")) {
                int coins = entry.value;
                CoinPackCard pack = CoinPackCard.createCoinPack();
                pack.setTargetCoins(coins);
                pendingRewards.add(pack);
            } else {
                MasterData master = GameApp.getServices().getGameData().getMasterByID(entry.key);
                // A master reward yields two widgets: an upgrade card kept for the final list and
                // a NewMasterDialog queued as the panel shown on tap.
                MasterUpgradeCard upgradeCard = UiFactory.createMaterialWidget();
                NewMasterDialog dialog = new NewMasterDialog();
                upgradeCard.showUpgrade(master, entry.value);
                upgradeCard.prepareAnimation();
                dialog.showMaster(master, entry.value);
                pendingRewards.add(dialog);
                rewardTable.addItem(entry.key, upgradeCard);
            }

        }
    }

    private void layoutRewardTable() {
        // With only coin rewards there is nothing to list, so the dialog closes right after the
        // last panel.
        if(rewardTable.getItems().size == 0) {
            hide();
            return;
        }

        add(rewardTable).grow().padTop(100f).row();
        add(okButton).padTop(30f).size(411f, 144f).padBottom(80f);

        rewardTable.center();
        rewardTable.scrollToSelected();
        rewardTable.refresh();

        GameApp.getServices().getAudio().postGlobalEvent(1086125058L);
    }

    @Override
    public void hide() {
        super.hide();

        shown = false;

        GameApp.getServices().getGameScreen().getUiStage().enableInput();
        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
        GameApp.getServices().getInteractionManager().enableAllClickables();

        if(onClose != null) {
            onClose.run();
        }
    }

    public void startOpening(ObjectIntMap<String> rewards, ShopCardPackData cardPackData, Vector2 cardPackPosition, Runnable onClose) {
        GameApp.getServices().getGameScreen().getUiStage().disableInput();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllClickables();

        shown = true;

        // Reward panels are built only after the pack animation ends, so none are visible during
        // the fly-in.
        animateCardPack(cardPackData, cardPackPosition, () -> showRewards(onClose, rewards));
    }

    private static void doNothing() {};

    @Override
    public boolean isShown() {
        return shown;
    }

    public void open(ObjectIntMap<String> rewards, ShopCardPackData cardPack) {
        openAt(rewards, cardPack, null);
    }

    public void openAt(ObjectIntMap<String> rewards, ShopCardPackData cardPack, Vector2 cardPackPosition) {
        startOpening(rewards, cardPack, cardPackPosition, CardPackRewardDialog::doNothing);
    }
}
