/*
 * Runs one paper-making lab of the office building. It loads the lab's id, name, prices, duration,
 * unlock level and rarity weights from game data by index. It then moves the lab through its
 * states (locked, idle, in progress, ready to claim), and each change is pushed to a view panel,
 * an animated renderer and a state-change event. A run spends coins and adds a timer under a
 * per-lab key; when the matching timer-finished event arrives, a paper id is rolled and kept in
 * the user data until claimItem credits it. Boosts, skipped time and paid or free finishing all
 * reschedule or remove that same timer, alongside the lab's push notification. An assigned master
 * or an office skill multiplier moves weight from common to rare papers in a working copy of the
 * base probabilities.
 */
package com.dralevia.robotopia.controllers;

import app.ads.Measurable;

import app.platform.GameApp;

import app.city.view.OfficeLabActor;
import app.city.view.OfficeLabOneActor;
import app.city.view.OfficeLabTwoActor;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import app.notifications.NotificationType;

import app.text.Language;
import app.text.LocalizationKey;
import app.text.TextFormatter;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.ResearchData;
import com.dralevia.robotopia.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.robotopia.events.AddMasterEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.OfficeLabStateChangeEvent;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.RemoveMasterEvent;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.TimerFinishedEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.robotopia.events.firebase.OfficePaperClaimEvent;
import com.dralevia.robotopia.events.firebase.PaperMakingStartEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.ui.controllers.OfficeLabBuildingView;
import com.dralevia.robotopia.utils.RangeMath;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.ScreenCoords;
import com.dralevia.robotopia.utils.WeightedRandom;

/**
 * Registers itself with the EventManager when constructed and tags itself "office" once init has
 * run.
 */
public class OfficeLabBuildingController extends BaseController implements IObserver {
    public final int labIndex;
    private final int unlockPrice;
    private final int paperMakingPrice;
    private final String labRenderingSource;
    private final String labID;
    /**
     * Base run length from game data; getDuration and startPaperMaking divide it by
     * speedMultiplier, but the idle panel is shown this undivided value.
     */
    private int duration;
    private int unlockLevel;
    
    /**
     * Recomputed on every render call by updateUIPosition.
     */
    private Vector2 uiTmpPos;
    
    private LocalizationKey labNameKey;
    /**
     * Configured weights per rarity; nothing in this class writes to them after loading, so they
     * stay the reference for resets and label comparisons.
     */
    private ObjectMap<Rarity, Float> baseProbabilities;
    /**
     * Working weights used by the actual roll; recalculateRarities shifts them and removeMaster
     * restores them from baseProbabilities.
     */
    private ObjectMap<Rarity, Float> tempProbabilities;
    /**
     * Set by setClaim and returned by getClaimItemId; the persisted copy that claimItem reads is
     * userData.claimItemId.
     */
    private String claimItemId;
    
    private ResearchBuildingLabUserData userData;
    
    /**
     * Written only by the set* helpers, each of which then fires an OfficeLabStateChangeEvent;
     * onLevelChangeEvent and getState read it.
     */
    private LabState state;
    /**
     * Handed to the view while a run is in progress; both of its methods return 0 when no timer
     * exists under this lab's key.
     */
    private Measurable paperMakingTimeProvider;
    /**
     * 1 means no boost. startBoost sets it, endBoost puts it back to 1, and run lengths are
     * divided by it.
     */
    private float speedMultiplier = 1f;
    
    public OfficeLabBuildingController (ResearchBuildingLabUserData userData, int labIndex) {
        EventManager.getInstance().registerObserver(this);
        this.userData = userData;
        this.labID = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabID(labIndex);
        this.labIndex = labIndex;
        this.labNameKey = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabNameKey(labIndex);
        this.duration = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabDuration(labIndex);
        this.paperMakingPrice = GameApp.getServices().getGameData().getBuildingsData().getOfficenBuildingLabPaperMakingPrice(labIndex);
        this.baseProbabilities = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabProbabilities(labIndex);
        this.unlockLevel = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabUnlockLevel(labIndex);
        this.unlockPrice = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabUnlockPrice(labIndex);
        this.labRenderingSource = GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabRenderingSource(labIndex);
        
        // Copies entry by entry so the working weights start equal to the base ones and can later
        // be changed without touching baseProbabilities.
        tempProbabilities = new ObjectMap<>();
        for (ObjectMap.Entry<Rarity, Float> entry : baseProbabilities) {
            tempProbabilities.put(entry.key, entry.value);
        }
        
        // getFraction reports the timer manager's time left and getTimeMillis the boosted total
        // from getDuration, both only while this lab's timer exists.
        paperMakingTimeProvider = new Measurable() {
            @Override
            public float getFraction () {
                if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    return GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
                }
                return 0;
            }
            
            @Override
            public long getTimeMillis () {
                if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                    return getDuration();
                }
                return 0;
            }
        };
        
        // Runs last so every configuration field and the time provider already exist when init and
        // super.init execute.
        init();
        
        tags.add("office");
    }
    
    /**
     * Choice order: a player who owns no papers at all always gets "office_paper_1". While the
     * karaoke research is locked, a missing common ingredient is granted once 3 papers are owned,
     * and a missing rare ingredient once 5 are owned. Otherwise a rarity is rolled from
     * tempProbabilities and one paper of that rarity is picked uniformly.
     */
    private String getRandomOfficePaper() {
        if (GameApp.getServices().getPlayerData().getOwnedOfficePapers().size == 0) {
            return "office_paper_1";
        }
        
        // if the karaoke research is not unlocked yet
        if (!GameApp.getServices().getPlayerData().isResearchUnlocked("karaoke")) {
            // then check whether the player still needs its ingredients
            ResearchData karaoke = GameApp.getServices().getGameData().getBuildingsData().getResearches().get("karaoke");
            // Keys of this map are office paper ids, which is why each key is looked up with
            // getOfficePaperByID.
            ObjectIntMap<String> ingredientsMap = karaoke.getIngredientsMap();
            
            String rareOfficePaper = null;
            String commonOfficePaper = null;
            
            // If several ingredients share a rarity, the last one iterated is kept; ingredients of
            // other rarities are ignored.
            for (ObjectIntMap.Entry<String> next : ingredientsMap) {
                if (GameApp.getServices().getGameData().getOfficePaperByID(next.key).getRarity() == Rarity.RARE) {
                    rareOfficePaper = next.key;
                } else if (GameApp.getServices().getGameData().getOfficePaperByID(next.key).getRarity() == Rarity.COMMON) {
                    commonOfficePaper = next.key;
                }
            }
            
            // Sums the counts of all owned papers, not the number of kinds; {paper_a: 2, paper_b:
            // 1} gives 3.
            int owned = 0;
            for (ObjectIntMap.Entry<String> next : GameApp.getServices().getPlayerData().getOwnedOfficePapers()) {
                owned += next.value;
            }
            
            // Example: owned = 3 with no copy of the common ingredient returns that ingredient.
            // With owned = 4 and the common ingredient held, the rare branch still waits for owned
            // >= 5.
            if (commonOfficePaper != null && owned >= 3) {
                if (GameApp.getServices().getPlayerData().getOwnedOfficePaper(commonOfficePaper) == 0) {
                    return commonOfficePaper;
                }
            }
            
            if (rareOfficePaper != null && owned >= 5) {
                if (GameApp.getServices().getPlayerData().getOwnedOfficePaper(rareOfficePaper) == 0) {
                    return rareOfficePaper;
                }
            }
            
        }
        
        
        // now pick a random rarity
        WeightedRandom<Rarity> rarityRandom = new WeightedRandom<>();
        // Weights come from the working map, so any master or skill shift applies to this roll.
        for (ObjectMap.Entry<Rarity, Float> entry : tempProbabilities) {
            rarityRandom.setWeight(entry.key, entry.value);
        }
        
        Rarity roll = rarityRandom.roll();
        
        
        // Collects every paper whose rarity matches the roll; the pick below is uniform among
        // them.
        Array<OfficePaperData> list = new Array<>();
        
        for (OfficePaperData officePaperData : GameApp.getServices().getGameData().getOfficePapersList()) {
            if (officePaperData.getRarity() == roll) {
                list.add(officePaperData);
            }
        }
        
        // MathUtils.random(int) includes its upper bound, so with 4 candidates the index is 0 to
        // 3, and a single candidate gives 0.
        int index = MathUtils.random(list.size - 1);
        OfficePaperData officePaperData = list.get(index);
        
        return officePaperData.getId();
        
    }
    
    /**
     * Broadcasts this lab's id and current state; each set* helper calls it last, after state has
     * been assigned and the view updated.
     */
    private void sendStateChangeEvent () {
        OfficeLabStateChangeEvent event = EventManager.getInstance().obtainEvent(OfficeLabStateChangeEvent.class);
        event.setLabId(labID);
        event.setState(state);
        event.setLabId(labID);
        EventManager.getInstance().fireEvent(event);
    }
    
    /**
     * Enters READY: the panel shows the rolled paper and the actor is closed.
     */
    private void setClaim (String claimItemId) {
        this.claimItemId = claimItemId;
        state = LabState.READY;
        ((OfficeLabBuildingView) ui).showPocketReady(claimItemId);
        ((OfficeLabActor) renderer).close();
        sendStateChangeEvent();
    }
    
    /**
     * Used while the player's level is below unlockLevel; the panel shows the level that is
     * needed.
     */
    private void setLocked (int requestLevel) {
        state = LabState.LOCKED;
        ((OfficeLabBuildingView) ui).showLockedLevel(requestLevel);
        ((OfficeLabActor) renderer).setIdle();
        sendStateChangeEvent();
    }
    
    private void setProgress (Measurable measurable) {
        state = LabState.PROGRESS;
        ((OfficeLabBuildingView) ui).showProgress(measurable);
        ((OfficeLabActor) renderer).open();
        sendStateChangeEvent();
    }
    
    /**
     * Enters IDLE with the start offer; callers pass the base duration and the paper-making price.
     */
    private void setStart (int timeText, int price) {
        state = LabState.IDLE;
        ((OfficeLabBuildingView) ui).showOpenPocket(timeText, price);
        ((OfficeLabActor) renderer).close();
        sendStateChangeEvent();
        
    }
    
    /**
     * Keeps state LOCKED while offering the unlock purchase, so onLevelChangeEvent can call this
     * again on later level-ups.
     */
    private void setUnlock (int price) {
        state = LabState.LOCKED;
        ((OfficeLabBuildingView) ui).showUnlockButton(price);
        ((OfficeLabActor) renderer).setIdle();
        sendStateChangeEvent();
    }
    
    private void updateUIPosition () {
        // Converts a point taken from the renderer's position and size into UI stage coordinates,
        // so the panel follows the actor on screen.
        uiTmpPos = ScreenCoords.worldToStage(getRenderer().getX() + getRenderer().getWidth2(), getRenderer().getY() + getRenderer().getHeight2() / 2);
        
        // The panel stretches from the anchor to 50 units short of the stage's right edge; with a
        // stage width of 1080 and an anchor x of 600, the width is 430.
        ui.setWidth(GameApp.getServices().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
        ui.setHeight(ui.getPrefHeight());
        
        // Subtracting half the preferred height centres the panel vertically on the anchor.
        ui.setPosition(uiTmpPos.x, uiTmpPos.y - ui.getPrefHeight() / 2);
    }
    
    /**
     * Clears this master from mining, smelting, crafting, the office labs and, if present, the
     * makery before storing it here. The AddMasterEvent and the skill manager update follow.
     */
    public void addMaster (String masterId) {
        // remove master from other machines
        GameApp.getServices().getMiningBuildingManager().removeBuilding(masterId);
        GameApp.getServices().getSmeltingController().findAndRemoveMaterFromSlot(masterId);
        GameApp.getServices().getCraftingController().findAndRemoveMaterFromSlot(masterId);
        GameApp.getServices().getOfficeController().findAndRemoveMaterFromLab(masterId);
        // The makery controller can be null, so it is checked before use.
        if (GameApp.getServices().getMakeryController() != null) {
            GameApp.getServices().getMakeryController().findAndRemoveMaterFromSlot(masterId);
        }
        // Assigned after the removals, so the office-wide removal just above cannot clear this new
        // assignment.
        userData.setMasterId(masterId);
        
        
        AddMasterEvent addMasterEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        addMasterEvent.setCustomID(getID());
        addMasterEvent.setMasterID(masterId);
        EventManager.getInstance().fireEvent(addMasterEvent);
        GameApp.getServices().getSkillManager().onManagerSituationChange();
    }
    
    /**
     * Expects a pending claim. It credits one paper, fires the change and claim events, clears the
     * claim, saves, and returns the lab to IDLE.
     */
    public void claimItem () {
        GameApp.getServices().getMenu().addBusinessNotifications(1);
        GameApp.getServices().getPlayerData().addOfficePaper(userData.claimItemId, 1);
        
        OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        event.setItemId(userData.claimItemId);
        event.setChangeAmount(1);
        // Read after addOfficePaper, so the final amount already includes the paper just added.
        event.setFinalAmount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(userData.claimItemId));
        event.setRarity(GameApp.getServices().getGameData().getOfficePaperByID(userData.claimItemId).getRarity().getDisplayName());
        event.setOriginType(OriginType.permit_office);
        event.setOrigin(labID);
        EventManager.getInstance().fireEvent(event);
        
        OfficePaperClaimEvent officePaperClaimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
        officePaperClaimEvent.setItemId(userData.claimItemId);
        EventManager.getInstance().fireEvent(officePaperClaimEvent);
        
        // Cleared only after both events have read the id; from here on, hasItemToClaim returns
        // false.
        userData.claimItemId = null;
        
        // Persists the new paper count and the cleared claim right away.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
        
        setStart(duration, paperMakingPrice);
    }
    
    
    /**
     * Puts the stored multiplier back to 1 and multiplies the remaining time by the argument, so
     * 100 left under a 2x boost becomes 200. Both the notification and the timer are rescheduled
     * to that value.
     */
    public void endBoost (float speedMultiplier) {
        this.speedMultiplier = 1f;
        if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            float adjustedRemaining = (float) GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey()) * speedMultiplier;
            
            NotificationType overrideType = NotificationType.ALPHA_LAB_NOTIFICATION;
            String title = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TITLE);
            String text = "";
            
            String labName = TextFormatter.text(labNameKey);
            
            
            // Picks the notification channel per lab; any other labID keeps the alpha type and an
            // empty text.
            switch (labID) {
                case "alphaLab": {
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    break;
                }
                case "bettaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    overrideType = NotificationType.BETA_LAB_NOTIFICATION;
                    break;
                case "gammaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    overrideType = NotificationType.GAMMA_LAB_NOTIFICATION;
                    break;
            }
            
            
            GameApp.getServices().getNotificationManager().cancelNotification(overrideType);
            // The int cast drops the fractional part of the remaining time.
            GameApp.getServices().getNotificationManager().scheduleNotification(overrideType, (int) adjustedRemaining, text, title);
            
            GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey(), adjustedRemaining);
        }
    }
    
    /**
     * Triggered by this lab's timer-finished event. It rolls the paper, stores it in the user
     * data, shows READY and saves so the claim is kept.
     */
    public void endPaperMaking () {
        userData.claimItemId = getRandomOfficePaper();
        setClaim(userData.claimItemId);
        
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }
    
    /**
     * Fires an analytics event with the English lab name and price 0, then removes the timer and
     * cancels this lab's notification without charging anything.
     */
    public void finishNowForFree () {
        FinishNowEvent event = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
        event.setId(TextFormatter.textFor(Language.EN, getLabNameKey()));
        event.setPrice(0);
        EventManager.getInstance().fireEvent(event);
        
        GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
        NotificationType overrideType = NotificationType.ALPHA_LAB_NOTIFICATION;
        switch (labID) {
            case "alphaLab": {
                break;
            }
            case "bettaLab":
                overrideType = NotificationType.BETA_LAB_NOTIFICATION;
                break;
            case "gammaLab":
                overrideType = NotificationType.GAMMA_LAB_NOTIFICATION;
                break;
        }
        GameApp.getServices().getNotificationManager().cancelNotification(overrideType);
    }
    
    /**
     * Does nothing when no timer is running. Otherwise the crystal cost is computed from the time
     * left, and the timer is removed and the notification cancelled only if the player can pay; if
     * not, the not-enough-crystals dialog opens.
     */
    public void finishPaperMaging () {
        if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            long timeLeft = GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
            // The price depends only on the remaining time, so it falls as the run nears its end.
            int cost = RangeMath.toBonusPercent(timeLeft);
            boolean canAfford = GameApp.getServices().getPlayerData().canAffordCrystals(cost);
            
            if (canAfford) {
                FinishNowEvent event = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                event.setId(TextFormatter.textFor(Language.EN, getLabNameKey()));
                event.setPrice(cost);
                EventManager.getInstance().fireEvent(event);
                
                GameApp.getServices().getPlayerData().spendCrystals(cost, OriginType.finish_now, Origin.permit_office);
                
                GameApp.getServices().getTimerManager().removeTimer(getTimerKey());
                NotificationType overrideType = NotificationType.ALPHA_LAB_NOTIFICATION;
                switch (labID) {
                    case "alphaLab": {
                        break;
                    }
                    case "bettaLab":
                        overrideType = NotificationType.BETA_LAB_NOTIFICATION;
                        break;
                    case "gammaLab":
                        overrideType = NotificationType.GAMMA_LAB_NOTIFICATION;
                        break;
                }
                GameApp.getServices().getNotificationManager().cancelNotification(overrideType);
            } else {
                GameApp.getServices().getDialogManager().showNotEnoughCrystals(cost);
            }
            
        }
    }
    
    @Override
    protected void init () {
        super.init();
        // checkMaster has an empty body in this class.
        checkMaster();
    }
    
    /**
     * Chooses the actor class from the rendering source. Every variant calls updateUIPosition
     * after drawing, so the panel is placed again on each frame.
     */
    @Override
    protected void initRenderer () {
        if (labRenderingSource.equals("office-1")) {
            renderer = new OfficeLabOneActor(this, labRenderingSource) {
                @Override
                public void render (Batch canvas) {
                    super.render(canvas);
                    updateUIPosition();
                }
            };
        } else if (labRenderingSource.equals("office-2")) {
            renderer = new OfficeLabTwoActor(this, labRenderingSource) {
                @Override
                public void render (Batch canvas) {
                    super.render(canvas);
                    updateUIPosition();
                }
            };
        } else if (labRenderingSource.equals("office-3")) {
            renderer = new app.city.view.OfficeLabBuildingView(this, labRenderingSource) {
                @Override
                public void render (Batch canvas) {
                    super.render(canvas);
                    updateUIPosition();
                }
            };
        }
        
    }
    
    /**
     * Builds the panel and picks the starting state in priority order: level gate, unlock
     * purchase, pending claim, running timer, idle. For example, a player at level 5 with
     * unlockLevel 8 sees LOCKED with 8 even if a claim is stored.
     */
    @Override
    protected void initUI () {
        ui = new OfficeLabBuildingView(this, labNameKey, baseProbabilities);
        ui.setHeight(ui.getPrefHeight());
        GameApp.getServices().getGameUI().addOfficeLabUI((OfficeLabBuildingView) ui);
        
        
        // Holds the player's current level, which is compared to this lab's unlock level.
        int requiredLevel = GameApp.getServices().getPlayerData().getLevel();
        if (requiredLevel < unlockLevel) {
            setLocked(unlockLevel);
        } else if (!userData.isUnlocked) {
            setUnlock(unlockPrice);
        } else {
            if (hasItemToClaim()) {
                setClaim(userData.claimItemId);
            } else if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                setProgress(paperMakingTimeProvider);
            } else {
                setStart(duration, paperMakingPrice);
            }
        }
        
    }
    
    /**
     * Acts only while LOCKED; reaching unlockLevel turns the level gate into the unlock-purchase
     * offer.
     */
    public void onLevelChangeEvent (LevelChangeEvent event) {
        if (state == LabState.LOCKED) {
            int level = event.getLevel();
            if (level >= unlockLevel) {
                setUnlock(unlockPrice);
            }
        }
    }
    
    /**
     * Timer events for every key arrive here, so only this lab's key ends its run.
     */
    public void onTimerFinishEvent (TimerFinishedEvent event) {
        if (event.getTimerKey().equals(getTimerKey())) {
            endPaperMaking();
        }
    }
    
    /**
     * A master makes the factor 1.02, and any office skill multiplier other than 1 replaces it.
     * The excess over 1 moves from COMMON to RARE. With base weights 0.8/0.2, a master alone gives
     * 0.78/0.22; a skill value of 1.05 gives 0.75/0.25 with or without a master.
     */
    public void recalculateRarities () {
        float masterBonus = 1f;
        if (hasMaster()) {
            masterBonus = 1.02f;
        }
        float officeBonus = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.office.forIndex(labIndex));
        
        if (officeBonus != 1f) {
            masterBonus = officeBonus;
        }
        
        float masterBonusDelta = masterBonus - 1.0f;
        
        // Requires COMMON and RARE entries in the base map; other rarities keep their current
        // working weights.
        tempProbabilities.put(Rarity.COMMON, baseProbabilities.get(Rarity.COMMON) - masterBonusDelta);
        tempProbabilities.put(Rarity.RARE, baseProbabilities.get(Rarity.RARE) + masterBonusDelta);
        
        // refresh master
        ((OfficeLabBuildingView) ui).refreshMaster();
        // Shifted labels appear only while a master is assigned; otherwise the labels are reset.
        if (hasMaster()) {
            ((OfficeLabBuildingView) ui).updateRarityLabels(tempProbabilities, baseProbabilities);
        } else {
            ((OfficeLabBuildingView) ui).resetRarityLabels();
        }
    }
    
    /**
     * Restores the working weights to the base values, clears the stored master, resets the
     * panel's master and rarity labels, and then lets the skill manager re-evaluate.
     */
    public void removeMaster (String masterId) {
        for (ObjectMap.Entry<Rarity, Float> entry : baseProbabilities) {
            tempProbabilities.put(entry.key, entry.value);
        }
        
        RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        event.setMineCustomID(getID());
        event.setMasterID(masterId);
        userData.setMasterId(null);
        
        
        // refresh master
        ((OfficeLabBuildingView) ui).refreshMaster();
        
        ((OfficeLabBuildingView) ui).resetRarityLabels();
        
        GameApp.getServices().getSkillManager().onManagerSituationChange();
    }
    
    /**
     * Shortens the running timer by the given seconds and moves the notification to the new end;
     * does nothing when no timer exists. The notification text here uses fixed lab names rather
     * than labNameKey.
     */
    public void skipTime (int seconds) {
        if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
            GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey(), getRemainingTime() - seconds);
            
            NotificationType overrideType = NotificationType.ALPHA_LAB_NOTIFICATION;
            String title = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TITLE);
            String text = "";
            
            switch (labID) {
                case "alphaLab": {
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, "Alpha");
                    break;
                }
                case "bettaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, "Beta");
                    overrideType = NotificationType.BETA_LAB_NOTIFICATION;
                    break;
                case "gammaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, "Gamma");
                    overrideType = NotificationType.GAMMA_LAB_NOTIFICATION;
                    break;
            }
            
            
            GameApp.getServices().getNotificationManager().cancelNotification(overrideType);
            
            // Read after rescheduling, so the notification matches the shortened timer.
            long remainingTime = getRemainingTime();
            GameApp.getServices().getNotificationManager().scheduleNotification(overrideType, (int) remainingTime, text, title);
        }
    }
    
    /**
     * Stores the multiplier for later runs. Only when initial is true is the current remaining
     * time divided by it, so 120 left at 2x becomes 60.
     */
    public void startBoost (float speedMultiplier, boolean initial) {
        this.speedMultiplier = speedMultiplier;
        
        if (initial) {
            if (GameApp.getServices().getTimerManager().contains(getTimerKey())) {
                float timeLeft = (float) GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
                
                // A portion of 1 leaves the whole remaining time subject to the division.
                float remainingPortion = 1.0f;
                float adjustedRemaining = (timeLeft * remainingPortion) / speedMultiplier;
                
                GameApp.getServices().getTimerManager().rescheduleTimer(getTimerKey(), adjustedRemaining);
            }
        }
    }
    
    /**
     * On enough coins, it charges the price and starts a timer of duration / speedMultiplier, so
     * 600 at 1.5x gives 400. It then schedules a notification for the same length, shows progress
     * and fires the start event. Short of coins, players above level 9 see a dialog and lower
     * levels get the sell-resources helper.
     */
    public void startPaperMaking () {
        boolean canAfford = GameApp.getServices().getPlayerData().canAffordCoins(paperMakingPrice);
        if (canAfford) {
            GameApp.getServices().getPlayerData().spendCoins(paperMakingPrice, OriginType.permit_office_start, labID);
            
            // The long cast truncates the result, so 1000 / 3 gives 333.
            long adjusted = (long) (duration / speedMultiplier);
            GameApp.getServices().getTimerManager().addTimer(getTimerKey(), adjusted);
            
            NotificationType overrideType = NotificationType.ALPHA_LAB_NOTIFICATION;
            String title = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TITLE);
            String text = "";
            
            String labName = TextFormatter.text(labNameKey);
            
            switch (labID) {
                case "alphaLab": {
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    break;
                }
                case "bettaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    overrideType = NotificationType.BETA_LAB_NOTIFICATION;
                    break;
                case "gammaLab":
                    text = TextFormatter.text(LocalizationKey.NOTIFICATION_LAB_TEXT, labName);
                    overrideType = NotificationType.GAMMA_LAB_NOTIFICATION;
                    break;
            }
            
            GameApp.getServices().getNotificationManager().scheduleNotification(overrideType, (int) adjusted, text, title);
            
            
            setProgress(paperMakingTimeProvider);
            
            PaperMakingStartEvent makingStartEvent = EventManager.getInstance().obtainEvent(PaperMakingStartEvent.class);
            makingStartEvent.setLabId(labID);
            makingStartEvent.setPrice(paperMakingPrice);
            EventManager.getInstance().fireEvent(makingStartEvent);
        } else {
            // Levels 1 through 9 are routed to the helper instead of the dialog.
            if (GameApp.getServices().getPlayerData().getLevel() > 9) {
                GameApp.getServices().getDialogManager().showNotEnoughCoins(paperMakingPrice);
            } else {
                GameApp.getServices().getGameHelperManager().helpWithSellResources();
            }
        }
    }
    
    /**
     * On enough coins, it charges the unlock price, marks the lab unlocked, shows IDLE, saves,
     * refreshes the actor and fires the unlock event with the building and lab ordinals. Otherwise
     * it shows the same level-dependent fallback as startPaperMaking.
     */
    public void unlockLab () {
        boolean canAfford = GameApp.getServices().getPlayerData().canAffordCoins(unlockPrice);
        if (canAfford) {
            GameApp.getServices().getPlayerData().spendCoins(unlockPrice, OriginType.unlock, Origin.permit_office_floor);
            userData.isUnlocked = true;
            setStart(duration, paperMakingPrice);
            GameApp.getServices().getSaveManager().save();
            GameApp.getServices().getSaveManager().forceSave();
            
            ((OfficeLabActor) renderer).update();
            
            OfficeLabUnlockEvent event = EventManager.getInstance().obtainEvent(OfficeLabUnlockEvent.class);
            event.setParentOrdinal(GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingOrdinal());
            event.setBuildingOrdinal(GameApp.getServices().getGameData().getBuildingsData().getOfficeBuildingLabOrdinalById(userData.id));
            event.setId(userData.id);
            EventManager.getInstance().fireEvent(event);
            
        } else {
            if (GameApp.getServices().getPlayerData().getLevel() > 9) {
                GameApp.getServices().getDialogManager().showNotEnoughCoins(unlockPrice);
            } else {
                GameApp.getServices().getGameHelperManager().helpWithSellResources();
            }
        }
    }
    
    /**
     * The key includes labID so each lab owns its own timer and can tell its finish events apart.
     */
    private String getTimerKey () {
        return "office_lab_timer" + labID;
    }
    
    public void checkMaster () {}
    
    public String getClaimItemId () {
        return claimItemId;
    }
    
    /**
     * Boosted total length of a run; 600 at a 2x multiplier gives 300.
     */
    public long getDuration () {
        return (long) (duration / speedMultiplier);
    }
    
    @Override
    public String getID () {
        return "office_lab" + labID;
    }
    
    public LocalizationKey getLabNameKey () {
        return labNameKey;
    }
    
    public String getLabRenderingSource () {
        return labRenderingSource;
    }
    
    public String getMasterID () {
        return userData.getMasterId();
    }
    
    public int getPaperMakingPrice () {
        return paperMakingPrice;
    }
    
    public Measurable getPaperMakingTimeProvider () {
        return paperMakingTimeProvider;
    }
    
    public long getRemainingTime () {
        return GameApp.getServices().getTimerManager().getTimeLeft(getTimerKey());
    }
    
    public LabState getState () {
        return state;
    }
    
    public int getUnlockPrice () {
        return unlockPrice;
    }
    
    /**
     * Checks the persisted user data rather than the claimItemId field.
     */
    public boolean hasItemToClaim () {
        return userData.claimItemId != null;
    }
    
    public boolean hasMaster () {
        return userData.getMasterId() != null;
    }
    
    public boolean isUnlocked () {
        return userData.isUnlocked;
    }
    
    /**
     * Any change to skill multipliers recomputes the working weights and the rarity labels.
     */
    @EventHandler
    public void onSkillMultipliersUpdated (SkillMultipliersUpdated event) {
        recalculateRarities();
    }
    
    /**
     * LOCKED covers both the level gate and the unpaid-unlock stage; the panel tells them apart.
     */
    public enum LabState {
        LOCKED, IDLE, READY, PROGRESS
    }
}
