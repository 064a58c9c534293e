/*
 * Shows the LTE reward track as a scrolling row of cards, one per reward level, with a progress
 * bar stacked behind them. The constructor builds the cards from reward data and sets the bar to
 * the level reached at construction time. show then selects the earned cards, and if the level has
 * risen since construction it steps the bar forward one level at a time through advance. Each step
 * resets the bar to the new value, waits the bar's threshold in seconds, then selects the matching
 * card while the view scrolls to the current slot. setCountdown and hideCountdown drive the
 * countdown widget in the top row from outside.
 */
package app.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import ui.bars.AnimatedBar;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import cards.CalendarCard;
import cards.CardBase;
import cards.CardWithBadge;
import cards.GemPackCard;
import cards.LevelUpMasterCard;
import cards.TokenPackCard;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.ui.widgets.CountdownWidget;

import com.badlogic.gdx.Gdx;

public class LteRewardsDialog extends BaseDialog implements AccountDialog {
    private final AnimatedBar daySlider;
    private final CountdownWidget countdownLabel;
    /**
     * One slot per reward level; index i holds the card for level i + 1.
     */
    private final com.badlogic.gdx.utils.Array<CardWithBadge<? extends CardBase>> rewardSlots;

    /**
     * Index into rewardSlots that the bar has reached: level minus 1, never below 0.
     */
    private int currentDay = 1;
    private final ScrollPane rewardsScroll;

    public LteRewardsDialog() {
        setPrefSize(2132f, 1000f);

        // build reward slots from data
        final int rewardsCount = GameApp.getLteState().getGameData().getRewardsArray().size;
        rewardSlots = new com.badlogic.gdx.utils.Array<>();
        for (int level = 1; level <= rewardsCount; level++) {
            LevelUpRewardsData rewardsData = GameApp.getLteState().getLteManager().getLteLevelUpRewardDataByLevel(level);
            KansasManager kansasManager = GameApp.getLteState().getLteWorld();
            int nextLevel = level + 1;
            // A level whose next level begins a day gets a calendar card, built with that day
            // number, instead of a reward card, and no amount is set on it.
            if (kansasManager.isDay(nextLevel)) {
                int day = GameApp.getLteState().getLteWorld().getDayByLevel(nextLevel);
                CardWithBadge<CalendarCard> card = new CardWithBadge<CalendarCard>(day) {
                    @Override
                    public CalendarCard createCard(int index) {
                        return new CalendarCard(index);
                    }
                };
                rewardSlots.add(card);
            } else {
                int onCardAmount = 0;
                CardBase cardBase = null;
                // Priority is crystals, then masters, then tokens. The amount is the crystal
                // count, the number of distinct masters (not their card counts), or the token
                // count.
                if(rewardsData.getCrystals() > 0) {
                    onCardAmount = rewardsData.getCrystals();
                    cardBase = new GemPackCard(level);
                } else if(rewardsData.getMasters().size > 0) {

                    onCardAmount = rewardsData.getMasters().size;
                    cardBase = new LevelUpMasterCard(level);
                } else {
                    cardBase = new TokenPackCard(level);
                    onCardAmount = rewardsData.getTokens();
                }

                // Copied into a final local because the anonymous class can only capture
                // effectively final variables; createCard hands back this same instance on every
                // call.
                CardBase finalCard = cardBase;
                CardWithBadge<CardBase> card = new CardWithBadge<CardBase>(level) {
                    @Override
                    public CardBase createCard(int index) {
                        return finalCard;
                    }
                };
                card.setCardAmount(onCardAmount);
                rewardSlots.add(card);
            }
        }

        // inner table that holds the list of cards and the background slider
        Table rewardsTable = new Table();
        Table innerTable = new Table();
        rewardsScroll = new ScrollPane(innerTable);

        // slider bar
        daySlider = UiFactory.createQuestBgPanel();

        // Example: at level 4, currentDay is 3 and the bar starts at 3 out of a maximum of
        // rewardsCount - 1; level 0 or 1 gives 0.
        currentDay = Math.max(0, GameApp.getLteState().getLteManager().getLevel() - 1);
        daySlider.setShownValue(0f);
        daySlider.setValue(currentDay);
        daySlider.setMaxValue(rewardsCount - 1);
        daySlider.setThreshold(0.2f);
        daySlider.beginOverflow();

        com.badlogic.gdx.scenes.scene2d.ui.Label text = LabelFactory.createFull(LocalizationKey.LTE_REWARDS_DESCRIPTION_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        text.setAlignment(1);
        text.setWrap(true);
        setDialogTitle(LocalizationKey.LTE_REWARDS_TEXT);

        // layout: countdown and description on top, rewards scroll below
        top();
        Table tableLeft = new Table();
        add(tableLeft).growX().height(106).padTop(211).padLeft(-21).padRight(-21).row();

        Table descriptionTable = new Table();
        descriptionTable.add(text).growX().pad(0f, 700f, 0, 700);

        Table countDown = new Table();
        countdownLabel = new CountdownWidget();
        countDown.left();
        countDown.add(countdownLabel).height(106).minWidth(444);

        tableLeft.stack(countDown, descriptionTable).growX();
        add(rewardsScroll).growX().height(573).pad(68, 54, 62, 54);

        Table t1 = new Table();

        // the slider sits behind the cards in a stack
        innerTable.stack(t1, rewardsTable).grow();
        t1.bottom();
        t1.add(daySlider).growX().height(50).pad(0, 121, 15, 121);

        // fill scroll with card slots
        rewardsTable.clearChildren();
        for (CardWithBadge<? extends CardBase> slot : rewardSlots) {
            rewardsTable.add(slot).height(slot.getPrefHeight()).space(34);
            // Every slot starts deselected; show selects the earned ones.
            slot.deselect();
        }

        setupSmallDialog(10);
    }

    // scroll helper
    private void scrollToSlot(CardWithBadge<? extends CardBase> card) {
        rewardsScroll.scrollTo(card.getX(), card.getY(), card.getWidth(), card.getHeight(), true, true);
    }

    private void scrollToCurrent() {
        // The scroll is posted to run on a later frame rather than during this call. currentDay
        // must be below the slot count, or get throws.
        CardWithBadge<? extends CardBase> card = rewardSlots.get(currentDay);
        Gdx.app.postRunnable(() -> {
            scrollToSlot(card);
        });
    }

    private void animateSliderTo(final int targetValue) {
        // The bar jumps to targetValue at once, and the matching card is selected only after the
        // bar's threshold delay.
        addAction(Actions.sequence(
                Actions.run(() -> resetSliderTo(targetValue)),
                Actions.delay((float) daySlider.getThreshold()),
                Actions.run(() -> revealSlot(targetValue))
        ));
    }

    private void resetSliderTo(int nextValue) {
        daySlider.resetCycle();
        daySlider.setValue(nextValue);
    }

    public void advance() {
        // Pre-increments, so the new value is both the bar's target and the slot scrolled to.
        animateSliderTo(++currentDay);
        scrollToCurrent();
    }

    @Override
    public void show() {
        super.show();
        // Below level 2 nothing has been earned, so no card is selected and nothing scrolls.
        if (GameApp.getLteState().getLteManager().getLevel() < 2) {
            return;
        }
        rewardSlots.get(0).select();
        for (int i = 0; i < currentDay ; i++) {
            rewardSlots.get(i).select();
        }
        // levels that still have to be animated
        int currentProgress = Math.max(0, GameApp.getLteState().getLteManager().getLevel() - 1 - currentDay);

        // Example: built at level 3 (currentDay 2) and shown at level 5 gives 2 pending steps;
        // built and shown at the same level gives 0, so it only scrolls.
        if(currentProgress == 0) {
            scrollToCurrent();
        } else {
            // Each repetition runs advance and then waits the threshold, so the steps play one
            // after another.
            addAction(Actions.repeat(currentProgress,
                    Actions.sequence(Actions.run(this::advance), Actions.delay((float) daySlider.getThreshold()))));
        }
    }

    private void revealSlot(int currentDay) {
        // Selects the slot one before the value: after advance raises currentDay to 3, slot 2
        // (level 3's card) is selected.
        currentDay = Math.max(0, currentDay - 1);
        rewardSlots.get(currentDay).select();
    }

    // countdown display
    public void setCountdown(int totalSeconds) {
        // Shows totalSeconds under the daily-quests ends-in text key.
        countdownLabel.setTime(LocalizationKey.DAILY_QUESTS_ENDS_IN, totalSeconds);
    }

    public void hideCountdown(int totalSeconds) {
        // Removes the countdown widget from its parent table.
        countdownLabel.remove();
    }
}
