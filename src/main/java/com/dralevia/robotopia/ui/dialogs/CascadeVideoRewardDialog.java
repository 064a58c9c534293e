/*
 * Shows a chain of rewards that are claimed in order by watching video ads. initRewards must run
 * before show or secondlyAct, since both read adRewards. It restores the saved bundle while the
 * shared timer is running, or draws a new random one; createWidgets then builds one card per
 * reward. updateClaimButtons sets each card's state from the player's persisted claim index. When
 * the timer ends, onTimerFinishEvent draws a new set, rebuilds the cards and restates them, and
 * secondlyAct keeps the countdown label current.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.text.LocalizationKey;
import app.ui.cascade.CascadeRewardCard;
import app.ui.cascade.CascadeSpecialRewardCard;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.events.CascadeVideoAdWatchEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class CascadeVideoRewardDialog extends BaseDialog implements AccountDialog, IObserver {

    /**
     * Length passed to addTimer for each new set: 6 * 60 * 60 = 21600, in the timer manager's own
     * units.
     */
    public static final int CASCADE_VIDEO_AD_TIMER_DURATION = 6 * 60 * 60;

    /**
     * Shared timer key. scheduleNewSet creates the timer, initRewards and secondlyAct test for it,
     * and onTimerFinishEvent reacts only to this key.
     */
    public static final String CASCADE_VIDEO_AD_TIMER_KEY = "cascade_video_ad_timer_key";

    /**
     * Rewards of the current set, in claim order. This stays null until initRewards or the timer
     * event assigns it.
     */
    private AbstractRewardData[] adRewards;
    private float animationTime = 1f;
    private final Drawable smallArrowDrawable;
    private final com.badlogic.gdx.scenes.scene2d.ui.Table rewardsTable;
    private final WrappingLabel remainingTimeLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Table timerTable;
    /**
     * Maps each reward of the current set to its card, for updateClaimButtons and
     * getWidgetByReward. Rewards that are equal share one key, so the later card replaces the
     * earlier one.
     */
    private final ObjectMap<AbstractRewardData, CascadeRewardCard> widgetCache;

    public CascadeVideoRewardDialog () {
        smallArrowDrawable = SpriteFactory.getDrawable("ui-small-arrow");
        rewardsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        timerTable = new TimedBackgroundGroup();

        setDialogTitle(LocalizationKey.CASCADE_VIDEO_ADS_TITLE);

        remainingTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        widgetCache = new ObjectMap<>();

        // Registration is what delivers the timer-finished and ad-watch events to the
        // @EventHandler methods below.
        EventManager.getInstance().registerObserver(this);

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefSize(2230, 1030);

        top();
        add(rewardsTable).growX().height(706).padTop(230).padLeft(60).padRight(60);

        rewardsTable.left().bottom();

        addCloseBtn();
        addDecor();

        timerTable.setSize(600f, 82f);
        // Centres the timer strip horizontally, 210 below the top edge. With the preferred size
        // 2230x1030: x = 1115 - 300 = 815, y = 1030 - 82 - 210 = 738.
        timerTable.setPosition(getPrefWidth() / 2 - timerTable.getWidth() / 2, getPrefHeight() - timerTable.getHeight() - 210f);
        timerTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.BURNT_SIENNA));
        com.badlogic.gdx.scenes.scene2d.ui.Image clock = new com.badlogic.gdx.scenes.scene2d.ui.Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clock.setScaling(Scaling.fit);
        clock.setSize(77f, 108f);
        // x = -38.5 puts half of the clock outside the strip's left edge. The label's padLeft(50)
        // keeps the text clear of it.
        clock.setPosition(-clock.getWidth() / 2, 0);
        timerTable.add(remainingTimeLabel).growX().padBottom(10f).padLeft(50f);
        timerTable.addActor(clock);

        addActor(timerTable);
    }

    private void createWidgets () {
        // Clearing both the map and the table means a rebuild for a new set keeps no cards from
        // the old one.
        widgetCache.clear();
        rewardsTable.clearChildren();

        for(int i = 0; i < adRewards.length; i++) {
            AbstractRewardData rewardData = adRewards[i];
            CascadeRewardCard widget;

            // the last reward of the set gets the special card
            if(i == adRewards.length - 1) {
                widget = new CascadeSpecialRewardCard(rewardData, i);
            } else {
                widget = new CascadeRewardCard(rewardData, i);
            }

            widgetCache.put(rewardData, widget);
            // Gives the first card its claim button straight away. updateClaimButtons later
            // overrides every card's state from the claim index.
            if(i == 0) {
                widget.resetToClaimButton();
            }
            rewardsTable.add(widget).expandX().padTop(30f).bottom();
        }
    }

    /**
     * Draws a random bundle and resets the claim index to the start. It persists the bundle id so
     * initRewards can restore the same set while the timer runs, then starts the timer. It does
     * not touch the cards, so callers follow it with createWidgets.
     */
    private void scheduleNewSet() {
        VideoAdRewardBundleData rewardBundleData = GameApp.getServices().getGameData().getRandomVideoAdRewardBundleData();
        adRewards = rewardBundleData.getRewardDataArray();
        GameApp.getServices().getPlayerData().resetCascadeAdRewardClaimIndex();
        GameApp.getServices().getPlayerData().setCascadeRewardBundleId(rewardBundleData.getId());
        GameApp.getServices().getTimerManager().addTimer(CASCADE_VIDEO_AD_TIMER_KEY, CASCADE_VIDEO_AD_TIMER_DURATION);
    }

    private void updateClaimButtons() {
        // Example with 4 rewards and index 1: card 0 is claimed, card 1 is ready, and cards 2 and
        // 3 are locked. An index equal to the length marks every card claimed.
        int indexToClaim = GameApp.getServices().getPlayerData().getCascadeAdRewardClaimIndex();
        for(int i = 0; i < adRewards.length; i++) {
            AbstractRewardData rewardData = adRewards[i];
            CascadeRewardCard widget = widgetCache.get(rewardData);
            if(i > indexToClaim) {
                widget.showLockedState();
            } else if(i == indexToClaim) {
                widget.showReadyState();
            } else {
                widget.showClaimedState();
            }
        }

    }

    public void initRewards() {
        // Below level 8 nothing is loaded or built, and adRewards keeps its previous value.
        if (GameApp.getServices().getPlayerData().getLevel() >= 8) {
            // No timer means there is no active set, so a new one is drawn. A running timer means
            // the saved bundle id is looked up instead.
            if (!GameApp.getServices().getTimerManager().contains(CASCADE_VIDEO_AD_TIMER_KEY)) {
                scheduleNewSet();
            } else {
                String rewardBundleId = GameApp.getServices().getPlayerData().getCascadeRewardBundleId();
                try {
                    adRewards = GameApp.getServices().getGameData().getVideoAdRewardBundleDataById(rewardBundleId).getRewardDataArray();
                } catch (IllegalArgumentException e) {
                    // could not find. put random instead
                    scheduleNewSet();
                }
            }

            createWidgets();
        }
    }

    @EventHandler
    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Rebuilding and restating here lets an open dialog switch to the new set at once.
        if (event.getTimerKey().equals(CASCADE_VIDEO_AD_TIMER_KEY)) {
            scheduleNewSet();
            createWidgets();
            updateClaimButtons();
        }
    }

    @Override
    public void secondlyAct() {
        if (!GameApp.getServices().getTimerManager().contains(CASCADE_VIDEO_AD_TIMER_KEY)) {
            return;
        }

        long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft(CASCADE_VIDEO_AD_TIMER_KEY);
        // Once every reward is claimed, the label counts down under NEXT_IN. Otherwise it shows
        // the same time left under DAILY_QUESTS_ENDS_IN. The long is cast to int for the
        // formatter.
        if(GameApp.getServices().getPlayerData().getCascadeAdRewardClaimIndex() == adRewards.length) {
            remainingTimeLabel.setTextSource(LocalizationKey.NEXT_IN, TimeFormatter.formatClockAlways((int) timeLeft, false));
        } else {
            remainingTimeLabel.setTextSource(LocalizationKey.DAILY_QUESTS_ENDS_IN, TimeFormatter.formatClockAlways((int) timeLeft, false));
        }
    }

    @Override
    public void show() {
        super.show();

        // The rewarded-video click event is fired only while at least one reward is still
        // unclaimed.
        if(GameApp.getServices().getPlayerData().getCascadeAdRewardClaimIndex() != adRewards.length) {
            RewardedVideoClickEvent videoClickEvent = (RewardedVideoClickEvent) EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
            videoClickEvent.setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
            videoClickEvent.setPlacement(VideoAdViewEvent.Goal.cascade_video_ads);
            EventManager.getInstance().fireEvent(videoClickEvent);
        }

        animationTime = 1f;

        // Card states are refreshed on every opening, from the current claim index.
        updateClaimButtons();
    }

    public CascadeRewardCard getWidgetByReward(AbstractRewardData rewardData) {
        // Returns null for a reward that is not in the current set.
        return widgetCache.get(rewardData);
    }

    @EventHandler
    public void onCascadeVideoAdWatchEvent(CascadeVideoAdWatchEvent event) {
        // Re-reads the claim index after each ad-watch event and restates every card.
        updateClaimButtons();
    }

}
