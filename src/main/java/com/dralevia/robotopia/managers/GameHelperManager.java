/*
 * Runs the guided tutorial and the in-game hint overlays. Helper objects are chained so that each
 * helper's dispose override reports progress and starts the next helper. Event handlers answer
 * game events with quest reminders. The hard tutorial follows a fixed sequence keyed by an integer
 * step stored in player data, and checkTutorial resumes it after a load. The selling, mine-area
 * and mining-building stages advance and save that step before starting the next helper. The show
 * and hide methods share one speech widget, one pointer arrow and one constraints actor, so
 * setContainer and setConstraintsContainer must run before any of them is used.
 */
package com.dralevia.robotopia.managers;

import app.ads.PositionedGroup;
import app.ads.UiFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.DialogCloseEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.LevelUpDialogCloseEvent;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.RecipeChooseEvent;
import com.dralevia.robotopia.events.analytics.BackgroundTriggerActionEndEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.events.appsflyer.SoftTutorialEvents;
import com.dralevia.robotopia.events.appsflyer.TutorialFinishEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;
import com.dralevia.robotopia.events.firebase.PostExitToCity;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.events.firebase.TutorialStepEvent;
import com.dralevia.robotopia.gameHelpers.AbstractGameHelper;
import com.dralevia.robotopia.gameHelpers.AbstractSellResourcesGameHelper;
import com.dralevia.robotopia.gameHelpers.AssignManagerToCraftingHelper;
import com.dralevia.robotopia.gameHelpers.AssignManagerToMiningBuildingHelper;
import com.dralevia.robotopia.gameHelpers.AssignManagerToSmeltingHelper;
import com.dralevia.robotopia.gameHelpers.BoostAllGameHelper;
import com.dralevia.robotopia.gameHelpers.CraftingBuildingHelper;
import com.dralevia.robotopia.gameHelpers.DailyQuestHelper;
import com.dralevia.robotopia.gameHelpers.EnterBunkerGameHelper;
import com.dralevia.robotopia.gameHelpers.EnterDocksGameHelper;
import com.dralevia.robotopia.gameHelpers.EnterMineAndBuildGameHelper;
import com.dralevia.robotopia.gameHelpers.EnterMineGameHelper;
import com.dralevia.robotopia.gameHelpers.EnterOfficeGameHelper;
import com.dralevia.robotopia.gameHelpers.EnterStationGameHelper;
import com.dralevia.robotopia.gameHelpers.FirstMineAreaGameHelper;
import com.dralevia.robotopia.gameHelpers.FollowQuestsGameHelper;
import com.dralevia.robotopia.gameHelpers.GymBuildingGameHelper;
import com.dralevia.robotopia.gameHelpers.TelroNorHelper;
import com.dralevia.robotopia.gameHelpers.KansasProductionBuildHelper;
import com.dralevia.robotopia.gameHelpers.LevelUpHelper;
import com.dralevia.robotopia.gameHelpers.MakeryBuildingHelper;
import com.dralevia.robotopia.gameHelpers.MasterUpgradeGameHelper;
import com.dralevia.robotopia.gameHelpers.MerchantCarHelper;
import com.dralevia.robotopia.gameHelpers.MiningBuildingCreateGameHelper;
import com.dralevia.robotopia.gameHelpers.MiningBuildingGameHelper;
import com.dralevia.robotopia.gameHelpers.ProductionHelper;
import com.dralevia.robotopia.gameHelpers.QuestsGoGameHelper;
import com.dralevia.robotopia.gameHelpers.ResearchTabGameHelper;
import com.dralevia.robotopia.gameHelpers.SellExactMaterialGameHelper;
import com.dralevia.robotopia.gameHelpers.SmeltingBuildingHelper;
import com.dralevia.robotopia.gameHelpers.TimedGiftHelper;
import com.dralevia.robotopia.gameHelpers.TimmyUpgradeGameHelper;
import com.dralevia.robotopia.gameHelpers.UnlockSlotHelper;
import com.dralevia.robotopia.gameHelpers.WarehouseSellButtonGameHelper;
import com.dralevia.robotopia.gameHelpers.passive.IronGatherQuestHintAnimator;
import com.dralevia.robotopia.ui.dialogs.WarehouseWelcomeDialog;
import com.dralevia.robotopia.ui.menu.MenuPageButton;
import com.dralevia.robotopia.ui.menu.pages.ProductionPage;
import com.dralevia.robotopia.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.robotopia.ui.widgets.TutorialConstraints;
import com.dralevia.robotopia.ui.widgets.PointerHintWidget;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;
import com.dralevia.robotopia.ui.widgets.TutorialWidget;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

/**
 * Game helper manager handles arrows pointing to stuff and who says what when.
 * For most helpers just call the matching helpWith... method.
 */
public class GameHelperManager implements IObserver {

    /**
     * Tutorial stages are persisted as plain ints through getStep. checkTutorial treats any stored
     * value below FINISHED (7) as unfinished, so the values must stay ascending and FINISHED must
     * stay the largest. The constant names are also sent as step names in TutorialStepEvent, so
     * renaming a constant changes the reported name.
     */
    public enum TutorialStep {
        INTRO(0),
        SMELTING_BUILDING(1),
        CRAFTING_BUILDING(2),
        SELL_RESOURCES(3),
        LEVEL_UP(4),
        BUILD_AREA(5),
        BUILD_MINING_BUILING(6),
        FINISHED(7);

        private final int step;

        TutorialStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }

    /**
     * Public level threshold for building boosts. The level checks in this class compare against
     * literal numbers, so changing this value does not move them.
     */
    public static final int BUILDING_BOOSTS_APPEAR_LEVEL = 7;

    /**
     * Every show method adds the speech widget or the arrow to this group. It is null until
     * setContainer runs, so calling a show method earlier throws.
     */
    private PositionedGroup gameHelperContainer;
    /**
     * A single constraints actor created in the constructor. It reaches the stage only through
     * setConstraintsContainer and is turned off by hideConstraints.
     */
    private TutorialConstraints constraints;
    /**
     * One speech-bubble widget reused by showHelper, showHelperWithoutCharacter and
     * showTextBubble. Each call loads a new dialog into it rather than creating another bubble.
     */
    private TutorialWidget gameHelperWidget;

    /**
     * Holds the group that the constraints actor was added to.
     */
    private PositionedGroup gameConstraintsContainer;

    /**
     * Used as a 0/1 flag. It is set to 1 after the level-3 level-up dialog closes or after the gym
     * helper ends. It is reset to 0 on every level change and when the level-3 city reminder
     * fires.
     */
    private int productionHelperHappened = 0;
    /**
     * Armed when the level-7 copper mine manager helper ends. onPostExitToCity at level 7 consumes
     * it once, clearing it before it shows the timed gift helper.
     */
    private boolean timedGiftHelperScheduled = false;

    // Set when the player reaches level 6
    public boolean baloonHelperScheduled = false;

    /**
     * One pointer arrow shared by every arrow method. Adding the same actor again to the same
     * group does not duplicate it in scene2d.
     */
    private PointerHintWidget arrowWidget;

    /**
     * The actor the arrow was last aimed at by an actor-based method, or null. isArrowShown and
     * hideArrowIf rely on it. Arrows shown by coordinates or by showArrow(Actor, int) leave it
     * unchanged.
     */
    private Actor arrowPointingTo = null;

    /**
     * Assigned only through setOngoingHelper. A non-null value makes helpWithFollowQuests skip new
     * reminders and lets onQuestComplete dispose a running FollowQuestsGameHelper.
     */
    private AbstractGameHelper ongoingHelper;

    /**
     * True from any show call until hideHelper or hideTextBubble. showHelper reads the previous
     * value so that it passes true to widget.show only on the first show after a hide.
     */
    private boolean gameHelperShown;

    /**
     * Registering with EventManager is what routes the annotated handlers below to this instance.
     * The widget, constraints and arrow are built here but stay off the stage until the container
     * setters run.
     */
    public GameHelperManager() {
        EventManager.getInstance().registerObserver(this);
        gameHelperWidget = UiFactory.createButtonWidget();
        constraints = new TutorialConstraints();
        arrowWidget = new PointerHintWidget();
    }

    /**
     * Fire-and-forget. There is no dispose override, so nothing is chained or reported when this
     * helper ends.
     */
    private void helpWithBoostAll() {
        new BoostAllGameHelper().execute();
    }

    /**
     * Level-7 copper mining tutorial. When the mining building helper ends, an assign-manager
     * helper starts for copper_hyperion_mine_area, variant 1. When that helper ends it arms
     * timedGiftHelperScheduled, so the next exit to the city at level 7 shows the timed gift
     * helper.
     */
    private void helpWithMakeFirstCopperMiningBuildingTutorial () {

        MiningBuildingGameHelper miningBuildingGameHelper = new MiningBuildingGameHelper() {

            @Override
            public void dispose() {
                // Every override in this class calls super.dispose before its follow-up work, so
                // the next helper begins only after the base helper's own dispose has run.
                super.dispose();

                new AssignManagerToMiningBuildingHelper() {

                    @Override
                    public void dispose() {
                        super.dispose();

                        timedGiftHelperScheduled = true;
                    }

                }.execute("copper_hyperion_mine_area", 1,
                        LocalizationKey.HELPER_ASSIGN_MANAGER_NEW_RESOURCES, "lillypi");
            }
        };

        miningBuildingGameHelper.execute();
    }

    /**
     * The last hard tutorial stage. It is reached both from helpWithBuildFirstMineArea and, on
     * resume, from helpWithEnterFirstMineArea.
     */
    private void helpWithMakeFirstMiningBuilding() {
        MiningBuildingCreateGameHelper miningBuildingCreateGameHelper = new MiningBuildingCreateGameHelper() {
            @Override
            public void dispose() {
                super.dispose();
                // at this point tutorial is finished

                TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                // This reports the step being completed, BUILD_MINING_BUILING (6), before the
                // stored step jumps straight to FINISHED (7).
                TutorialStep tutorialStep = TutorialStep.BUILD_MINING_BUILING;
                event.setStepName(tutorialStep.name());
                event.setStep(tutorialStep.getStep());
                EventManager.getInstance().fireEvent(event);

                // Once FINISHED is stored, checkTutorial skips all locking on later loads. It is
                // saved at once, so a restart does not replay this stage.
                GameApp.getServices().getPlayerData().setTutorialStep(TutorialStep.FINISHED.getStep());

                GameApp.getServices().getSaveManager().save();
                GameApp.getServices().getSaveManager().forceSave();

                // TutorialFinishEvent is fired only after the save calls, so it follows the
                // persisted finished step.
                TutorialFinishEvent event2 = EventManager.getInstance().obtainEvent(TutorialFinishEvent.class);
                EventManager.getInstance().fireEvent(event2);

                // Created without keeping a reference, so anything it does has to start from its
                // constructor.
                new IronGatherQuestHintAnimator();
            }
        };
        miningBuildingCreateGameHelper.execute();
    }

    /**
     * Resumes the hard tutorial from the stored step. If the step is below FINISHED, input, camera
     * movement, UI elements and clickables are all locked at once, and the matching helper starts
     * 0.5 s later. At FINISHED or above nothing happens.
     */
    public void checkTutorial() {
        if (GameApp.getServices().getPlayerData().getTutorialStep() < TutorialStep.FINISHED.getStep()) {
            GameApp.getServices().getInteractionManager().disableInput();
            GameApp.getServices().getNavigationManager().setMoveDisabled(true);
            GameApp.getServices().getInteractionManager().disableAllUIElements();
            GameApp.getServices().getInteractionManager().disableAllClickables();

            // For steps 1 to 6 the task re-enables only raw input, so movement, UI elements and
            // clickables stay locked while that helper runs. For example, a stored step of 0
            // (INTRO) matches no branch and reaches the else branch, which undoes all four locks.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getInteractionManager().enableInput();
                    if (GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.SMELTING_BUILDING.getStep()) {
                        helpWithSmeltingBuilding();
                    } else if (GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.CRAFTING_BUILDING.getStep()) {
                        helpWithCraftingBuilding();
                    } else if (GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.SELL_RESOURCES.getStep()) {
                        // Resuming at SELL_RESOURCES (3) first grants 2 screws so there is
                        // material to sell. This happens on every resume at that step, not only
                        // the first time.
                        GameApp.getServices().getPlayerData().getWarehouse().addMaterial("screw", 2);
                        helpWithSellExactMaterial("screw");
                    } else if(GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.LEVEL_UP.getStep()) {
                        helpWithLevelUp();
                    } else if(GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.BUILD_AREA.getStep()) {
                        helpWithBuildFirstMineArea();
                    } else if(GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.BUILD_MINING_BUILING.getStep()) {
                        // Step 6 resumes through helpWithEnterFirstMineArea, which chains into
                        // helpWithMakeFirstMiningBuilding when it ends. The live path from
                        // helpWithBuildFirstMineArea calls that helper directly instead.
                        helpWithEnterFirstMineArea();
                    } else {
                        GameApp.getServices().getInteractionManager().enableInput();
                        GameApp.getServices().getNavigationManager().setMoveDisabled(false);
                        GameApp.getServices().getInteractionManager().enableAllUIElements();
                        GameApp.getServices().getInteractionManager().enableAllClickables();
                    }
                }
            }, 0.5f);
        }
    }

    /*
     * Returns the widget of the active quest the player should look at, or null.
     */
    public QuestEntryWidget getSmartSuggestionOnActiveQuestAttention() {

        // Precondition: at levels 3 to 7 the active quest list must hold at least three entries,
        // because indexes up to 2 are read without bounds checks. Levels outside 3 to 7 return
        // null.
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {
            // At level 3, quest 1 is chosen only while it has no progress and no ironium-plate
            // recipe is on a crafting slot. Otherwise quest 2 is chosen if it is unfinished. If
            // neither applies, control passes through the level-4 chain, which cannot match, and
            // ends at null.
            if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("ironium-plate")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget();

            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            }
        }

        // Example at level 4: quest 2 is unfinished but the mine is deploying, so the first branch
        // is skipped and quest 1 is returned if it is unfinished.
        if (GameApp.getServices().getPlayerData().getLevel() == 4) {

            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted() &&
                    !GameApp.getServices().getMineController().isDeploying()) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(1).isCompleted()) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget();
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 5) {

            // Levels 5 to 7 check quests 0, 1 and 2 in order. A quest is skipped once it is
            // completed or its recipe is already on the matching slot. Example at level 5: quest 0
            // is done and quest 1 is open, but ironium is already on a smelting slot, so quest 2
            // is returned if it is unfinished.
            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(0).isCompleted() &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("hyper-wrench")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(0).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(1).isCompleted() &&
                    !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("ironium")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 6) {

            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(0).isCompleted() &&
                    !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("iron-rod")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(0).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(1).isCompleted() &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("toaster-laser")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 7) {

            // At level 7 every quest is also gated by a recipe check. All three can therefore be
            // skipped, and the method returns null even while quests are unfinished.
            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(0).isCompleted() &&
                    !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("hyperion-block")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(0).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(1).isCompleted() &&
                    !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("aluminum-bar")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget();
            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted() &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("hypergon-wire")) {

                return GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            }
        }

        return null;
    }

    /**
     * A generic wrapper with no follow-up work after the helper ends.
     */
    public void helpWithAssignManagerToMiningBuilding(String areaName, int variant, LocalizationKey dialogKey, String managerName, boolean showInfoTooltip) {
        AssignManagerToMiningBuildingHelper assignManagerToMiningBuildingHelper = new AssignManagerToMiningBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();
            }
        };
        assignManagerToMiningBuildingHelper.execute(areaName, variant, dialogKey, managerName);
        assignManagerToMiningBuildingHelper.setShowInfoTooltip(showInfoTooltip);
    }

    /**
     * Entered from helpWithLevelUp at step 5 or from checkTutorial. Its dispose reports
     * BUILD_AREA, stores BUILD_MINING_BUILING (6) and saves. Only then does it start the mining
     * building helper, so an interruption during that helper resumes at step 6.
     */
    public void helpWithBuildFirstMineArea() {
        FirstMineAreaGameHelper firstMineAreaGameHelper = new FirstMineAreaGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                TutorialStep tutorialStep = TutorialStep.BUILD_AREA;
                event.setStepName(tutorialStep.name());
                event.setStep(tutorialStep.getStep());
                EventManager.getInstance().fireEvent(event);

                GameApp.getServices().getPlayerData().setTutorialStep(TutorialStep.BUILD_MINING_BUILING.getStep());

                GameApp.getServices().getSaveManager().save();
                GameApp.getServices().getSaveManager().forceSave();

                // Added after the step is saved, so the upcoming building appears only once this
                // stage has been recorded.
                GameApp.getServices().getGameScreen().addUpcomingBuildingToScreenOnCraftingStep();

                helpWithMakeFirstMiningBuilding();
            }
        };

        firstMineAreaGameHelper.execute();
    }

    /**
     * A soft tutorial: it reports its name through SoftTutorialEvents when it ends and changes no
     * tutorial step. The docks, office, station, makery, research, quests-go, production,
     * unlock-slot and TelroNor wrappers follow the same pattern, each with its own name.
     */
    public void helpWithBunkerBuilding() {
        new EnterBunkerGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_bunker_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    /**
     * Tutorial step 2. Its dispose reports CRAFTING_BUILDING without changing the stored step,
     * then moves on to the screw-selling helper.
     */
    public void helpWithCraftingBuilding() {
        CraftingBuildingHelper craftingHelper = new CraftingBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                TutorialStep tutorialStep = TutorialStep.CRAFTING_BUILDING;
                event.setStepName(tutorialStep.name());
                event.setStep(tutorialStep.getStep());
                EventManager.getInstance().fireEvent(event);


                helpWithSellExactMaterial("screw");
            }
        };

        craftingHelper.execute();
    }

    public void helpWithDailyQuest() {
        new DailyQuestHelper().execute();
    }

    public void helpWithDocksBuilding() {
        new EnterDocksGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_docks_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    /**
     * The resume path for step 6; checkTutorial calls it.
     */
    public void helpWithEnterFirstMineArea() {
        EnterMineAndBuildGameHelper enterMineAndBuildGameHelper = new EnterMineAndBuildGameHelper() {
            @Override
            public void dispose() {
                super.dispose();
                helpWithMakeFirstMiningBuilding();
            }
        };

        enterMineAndBuildGameHelper.execute();
    }

    /**
     * Leaving this helper chains into the copper mining building tutorial only at level 7. At
     * other levels it ends silently.
     */
    public void helpWithEnterMineArea() {
        new EnterMineGameHelper() {

            @Override
            public void dispose() {
                super.dispose();

                if (GameApp.getServices().getPlayerData().getLevel() == 7) {
                    helpWithMakeFirstCopperMiningBuildingTutorial();
                }
            }
        }.execute();
    }

    /**
     * Returns without doing anything while another helper is registered as ongoing, so a reminder
     * never starts over a running helper. Callers in this class pass variant 0, 1 or 2, mostly
     * matching the index of the quest they checked.
     */
    public void helpWithFollowQuests(LocalizationKey reminderText, int variant) {
        if (hasOngoingHelper()) {
            return;
        }

        new FollowQuestsGameHelper() {
            @Override
            public void dispose() {
                super.dispose();
            }
        }.execute(reminderText, variant);
    }

    /**
     * Ending the gym helper arms productionHelperHappened, which lets the next level-3 exit to the
     * city show the quest-1 reminder.
     */
    public void helpWithGymBuiling() {
        GymBuildingGameHelper gymBuildingHelper = new GymBuildingGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                productionHelperHappened = 1;
            }
        };

        gymBuildingHelper.execute();
    }

    public void helpWithHammerHandManager() {
        AssignManagerToCraftingHelper assignManagerToCraftingHelper = new AssignManagerToCraftingHelper();
        assignManagerToCraftingHelper.execute("hammerhands");
    }

    public void helpWithTelroNor(String name, LocalizationKey reminderText) {
        new TelroNorHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_inner_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute(name, reminderText);
    }

    /**
     * The runnable runs after the soft tutorial event, once the helper ends. It must be non-null,
     * because it is run unconditionally.
     */
    public void helpWithKansasProductionBuildingBuild(Runnable runnable) {
        new KansasProductionBuildHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_lte_production_building_build");
                EventManager.getInstance().fireEvent(event);

                runnable.run();
            }
        }.execute();
    }

    /**
     * Step 4. Its dispose continues only if the stored step already equals BUILD_AREA (5) at that
     * moment. It then reports LEVEL_UP, sends the analytics step and starts the mine-area helper.
     * With the step still at 4 it does nothing more, and this override never writes the step
     * itself.
     */
    public void helpWithLevelUp() {
        LevelUpHelper levelUpHelper = new LevelUpHelper() {
            @Override
            public void dispose() {
                super.dispose();

                if (GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.BUILD_AREA.getStep()) {
                    TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    TutorialStep tutorialStep = TutorialStep.LEVEL_UP;
                    event.setStepName(tutorialStep.name());
                    event.setStep(tutorialStep.getStep());
                    EventManager.getInstance().fireEvent(event);

                    TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
                    tutorialAnalyticsEvent.setStepName("level_up_2", 10);
                    EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);

                    helpWithBuildFirstMineArea();
                }
            }
        };

        levelUpHelper.execute();
    }

    public void helpWithMakeryBuildingUnlock() {
        new MakeryBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_makery_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    public void helpWithMerchant() {
        new MerchantCarHelper().execute();
    }

    public void helpWithOfficeBuilding() {
        new EnterOfficeGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_office_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    public void helpWithProduction(ProductionPage productionPage, MaterialData materialData) {

        ProductionHelper productionHelper = new ProductionHelper(productionPage, materialData) {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_production");
                EventManager.getInstance().fireEvent(event);
            }
        };

        productionHelper.execute();
    }

    public void helpWithQuestsGo() {
        new QuestsGoGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_quests_go");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    public void helpWithResearchTab() {
        new ResearchTabGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_research_tab");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    public void helpWithSellButton() {
        helpWithSellButton(true);
    }

    /**
     * Affects tutorial progress only when the stored step is exactly SELL_RESOURCES (3). In that
     * case it reports the step, stores LEVEL_UP (4), saves and starts the level-up helper. Outside
     * the tutorial the same helper just ends.
     */
    public void helpWithSellExactMaterial(String materialId) {
        SellExactMaterialGameHelper gameHelper = new SellExactMaterialGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                if (GameApp.getServices().getPlayerData().getTutorialStep() == TutorialStep.SELL_RESOURCES.step) {
                    TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    TutorialStep tutorialStep = TutorialStep.SELL_RESOURCES;
                    event.setStepName(tutorialStep.name());
                    event.setStep(tutorialStep.getStep());
                    EventManager.getInstance().fireEvent(event);


                    // Advancing and saving before helpWithLevelUp starts means a restart during
                    // level-up resumes at step 4, instead of granting and selling screws again.
                    GameApp.getServices().getPlayerData().setTutorialStep(TutorialStep.LEVEL_UP.getStep());

                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();
                    helpWithLevelUp();
                }
            }
        };
        gameHelper.execute(materialId);
    }

    /**
     * Uses the menu's warehouse button. When that button is null, the overload does nothing.
     */
    public void helpWithSellResources() {
        helpWithSellResources(GameApp.getServices().getMenu().getWarehouseButton());
    }

    /**
     * Tutorial step 1 and the start of the hard chain. Its dispose reports SMELTING_BUILDING and
     * goes straight to the crafting helper without storing a new step.
     */
    public void helpWithSmeltingBuilding() {
        SmeltingBuildingHelper smeltingHelper = new SmeltingBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                TutorialStepEvent event = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                TutorialStep tutorialStep = TutorialStep.SMELTING_BUILDING;
                event.setStepName(tutorialStep.name());
                event.setStep(tutorialStep.getStep());
                EventManager.getInstance().fireEvent(event);

                helpWithCraftingBuilding();
            }
        };
        smeltingHelper.execute();
    }

    public void helpWithStationBuilding() {
        new EnterStationGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_station_building");
                EventManager.getInstance().fireEvent(event);
            }
        }.execute();
    }

    /**
     * Locks input, movement, UI elements and clickables now, and starts the helper 0.3 s later.
     * The task re-enables only raw input and leaves the other three locks as they are.
     */
    public void helpWithTimedGift() {
        TimedGiftHelper helper = new TimedGiftHelper() {
            @Override
            public void dispose() {
                super.dispose();
            }
        };

        GameApp.getServices().getInteractionManager().disableInput();
        GameApp.getServices().getNavigationManager().setMoveDisabled(true);
        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        Timer.instance().scheduleTask( new Timer.Task() {
            @Override
            public void run() {
                GameApp.getServices().getInteractionManager().enableInput();
                helper.execute();
            }
        }, 0.3f);
    }

    public void helpWithTimmyManager() {
        AssignManagerToSmeltingHelper assignManagerToSmeltingHelper = new AssignManagerToSmeltingHelper() {
            @Override
            public void dispose() {
                super.dispose();
            }
        };
        assignManagerToSmeltingHelper.execute("timmy");
    }

    public void helpWithTimmyUpgrade() {
        TimmyUpgradeGameHelper helper = new TimmyUpgradeGameHelper();
        helper.execute();
    }

    public void helpWithUnlockSlot(SmeltingProductionPage warehouseSmeltingPage) {
        UnlockSlotHelper unlockSlotHelper = new UnlockSlotHelper(warehouseSmeltingPage) {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents event = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                event.setTutorialName("help_with_unlock_slot");
                EventManager.getInstance().fireEvent(event);
            }
        };
        unlockSlotHelper.execute();
    }

    public void helpWithUpgradeManager(LocalizationKey managerDialogUpgradeKey, MasterData masterData) {
        MasterUpgradeGameHelper gameHelper = new MasterUpgradeGameHelper();
        gameHelper.execute(masterData, managerDialogUpgradeKey);
    }

    /**
     * Detaches the shared arrow and forgets its target, which makes isArrowShown false.
     */
    public void hideArrow() {
        arrowWidget.remove();
        arrowPointingTo = null;
    }

    /**
     * Compares by reference with the last target recorded by showArrow(Actor, int, float, float),
     * showPointArrow or showTapArrow. A null argument matches when no target is recorded, and
     * hideArrow then runs anyway.
     */
    public void hideArrowIf(Actor arrowPointingTo) {
        if(this.arrowPointingTo == arrowPointingTo) {
            hideArrow();
        }
    }

    /**
     * Full teardown: resets and detaches the bubble, clears the shown flag and hides the arrow.
     * hideTextBubble below does the same except for the arrow.
     */
    public void hideHelper() {
        gameHelperShown = false;
        gameHelperWidget.reset();
        gameHelperWidget.remove();
        hideArrow();
    }

    public void hideTextBubble() {
        gameHelperShown = false;
        gameHelperWidget.reset();
        gameHelperWidget.remove();
    }

    /**
     * Starts the hammer-hand manager helper only when the big-robot background finishes its
     * intro-1 animation. Any other background or animation is ignored.
     */
    @EventHandler
    public void onBackgroundTriggerActionEndEvent (BackgroundTriggerActionEndEvent event) {

        // Hammerhands tutorial
        if (event.getBg().equals("big-robot")) {
            if (event.getAnimation().equals("intro-1")) {

                helpWithHammerHandManager();
            }
        }
    }

    /**
     * Runs on every level change. It clears the production flag and arms baloonHelperScheduled
     * when the new level is 6. Nothing in this class clears that public flag again.
     */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        productionHelperHappened = 0;
        if(GameApp.getServices().getPlayerData().getLevel() == 6) {
            baloonHelperScheduled = true;
        }
    }

    /**
     * Limited to the GAME context. Levels 3 and 4 show quest reminder variant 0, and level 3 also
     * arms productionHelperHappened for the next city exit. Level 6 starts helpWithTimmyManager
     * instead.
     */
    @EventHandler(context = GameContext.GAME)
    public void onLevelUpDialogCloseEvent(LevelUpDialogCloseEvent event) {
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {
            helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 0);
            productionHelperHappened = 1;
        } else if (GameApp.getServices().getPlayerData().getLevel() == 4) {
            helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 0);
        } else if (GameApp.getServices().getPlayerData().getLevel() == 6) {
            helpWithTimmyManager();
        }
    }

    /**
     * At level 4, reminder variant 2 appears if quest 2 is unfinished. At levels 5 and 6 no helper
     * starts; only the chosen quest widget gets noOpRefresh. At level 6 quests 0 and 1 are picked
     * by zero progress rather than by completion, unlike getSmartSuggestionOnActiveQuestAttention.
     */
    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        if (GameApp.getServices().getPlayerData().getLevel() == 4) {
            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 2);
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 5) {
            if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget().noOpRefresh();
            }
        } else if(GameApp.getServices().getPlayerData().getLevel() == 6) {
            if(GameApp.getServices().getQuestManager().getActiveQuests().get(0).getProgress() == 0 &&
                    !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("iron-rod")) {

                GameApp.getServices().getQuestManager().getActiveQuests().get(0).getWidget().noOpRefresh();

            } else if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("toaster-laser")) {

                GameApp.getServices().getQuestManager().getActiveQuests().get(1).getWidget().noOpRefresh();

            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget().noOpRefresh();
            }
        }
    }

    /**
     * Acts only at level 3. When quest 1 has no progress and no ironium-plate recipe is on a
     * crafting slot, reminder variant 1 is shown through the service locator's manager. Otherwise
     * quest 2's widget is refreshed if that quest is unfinished.
     */
    @EventHandler
    public void onMiningDeployStartedEvent(MiningDeployStartedEvent event) {
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {

            if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                    !GameApp.getServices().getCraftingController().hasRecipeOnSlot("ironium-plate")) {

                GameApp.getServices().getGameHelperManager()
                        .helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 1);

            } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget().noOpRefresh();
            }
        }
    }

    /**
     * Level 3 shows reminder variant 1 once per armed productionHelperHappened, clearing the flag
     * only when the reminder actually fires. Level 4 shows variant 2 when the mine config ordinal
     * is 1 and nothing is deploying. Level 7 shows the timed gift helper once after the copper
     * manager helper has armed it.
     */
    @EventHandler
    public void onPostExitToCity(PostExitToCity event) {
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {
            if (productionHelperHappened == 1) {
                if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                        !GameApp.getServices().getCraftingController().hasRecipeOnSlot("ironium-plate")) {

                    productionHelperHappened = 0;

                    GameApp.getServices().getGameHelperManager()
                            .helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 1);
                }
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 4) {
            if (GameApp.getServices().getMineController().getMineConfigData().getOrdinal() == 1) {
                if (!GameApp.getServices().getMiningManager().isDeploying()) {
                    GameApp.getServices().getGameHelperManager()
                            .helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 2);
                }
            }
        } else if (GameApp.getServices().getPlayerData().getLevel() == 7) {
            if (timedGiftHelperScheduled) {
                timedGiftHelperScheduled = false;

                helpWithTimedGift();
            }
        }
    }

    /**
     * When the last quest completes, a running FollowQuestsGameHelper is disposed so its reminder
     * does not outlive the quests. Any other ongoing helper is left alone.
     */
    @EventHandler()
    public void onQuestComplete(QuestCompleteEvent event) {
        if (GameApp.getServices().getQuestManager().checkIfAllQuestsAreCompleted()) {
            if (hasOngoingHelper()) {
                if (getOngoingHelper() instanceof FollowQuestsGameHelper) {
                    getOngoingHelper().dispose();
                }
            }
        }
    }

    /**
     * Choosing energon-block schedules the unlock-slot helper for the smelting page 0.25 s later.
     * Choosing toaster-laser starts the boost-all helper once per player. The flag is set and
     * saved before the helper starts, so it is not offered again even if that helper is
     * interrupted.
     */
    @EventHandler()
    public void onRecipeChooseEvent(RecipeChooseEvent event) {
        if (event.getRecipeData().id().equals("energon-block")) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getServices().getGameHelperManager().helpWithUnlockSlot(GameApp.getServices()
                            .getMenu().getSmeltingPage());
                }
            }, 0.25f);
        } else if (event.getRecipeData().id().equals("toaster-laser")) {
            if (!GameApp.getServices().getPlayerData().isBoostAllHappened()) {
                GameApp.getServices().getPlayerData().setBoostAllHappened(true);
                GameApp.getServices().getSaveManager().save();
                helpWithBoostAll();
            }
        }

    }

    /**
     * Only the warehouse welcome dialog triggers this. For levels 5 to 7 it shows the reminder for
     * the first quest that has no progress and whose recipe is not yet on a slot. Levels 5 and 6
     * fall back to quest 2 whenever it is unfinished. Level 7 applies the zero-progress and recipe
     * test to quest 2 as well, so a quest 2 already in progress gets no reminder.
     */
    @EventHandler
    public void onReturnGame(DialogCloseEvent event) {
        // Only react when the warehouse welcome dialog closes
        if(event.getBaseDialog() instanceof WarehouseWelcomeDialog) {
            // Tutorials check

            if (GameApp.getServices().getPlayerData().getLevel() == 5) {
                if (GameApp.getServices().getQuestManager().getActiveQuests().get(0).getProgress() == 0 &&
                        !GameApp.getServices().getCraftingController().hasRecipeOnSlot("hyper-wrench")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 0);

                } else if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                        !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("ironium")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 1);

                } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 2);
                }
            } else if (GameApp.getServices().getPlayerData().getLevel() == 6) {

                // Iron gathering tutorial
                if(GameApp.getServices().getQuestManager().getActiveQuests().get(0).getProgress() == 0 &&
                        !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("iron-rod")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 0);

                } else if (GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                        !GameApp.getServices().getCraftingController().hasRecipeOnSlot("toaster-laser")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 1);

                } else if (!GameApp.getServices().getQuestManager().getActiveQuests().get(2).isCompleted()) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 2);
                }
            } else if(GameApp.getServices().getPlayerData().getLevel() == 7) {
                // Building boosts tutorial
                if(GameApp.getServices().getQuestManager().getActiveQuests().get(0).getProgress() == 0 &&
                        !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("hyperion-block")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 0);

                } else if(GameApp.getServices().getQuestManager().getActiveQuests().get(1).getProgress() == 0 &&
                        !GameApp.getServices().getSmeltingController().hasRecipeOnSlot("aluminum-bar")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 1);

                } else if(GameApp.getServices().getQuestManager().getActiveQuests().get(2).getProgress() == 0 &&
                        !GameApp.getServices().getCraftingController().hasRecipeOnSlot("hypergon-wire")) {

                    helpWithFollowQuests(LocalizationKey.QUEST_COMPLETE_REMINDER, 2);
                }
            }
        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {

    }

    /**
     * Adds the constraints actor to the given group. Repeated calls move that same actor rather
     * than adding copies.
     */
    public void setConstraintsContainer(PositionedGroup gameConstraintsContainer) {
        this.gameConstraintsContainer = gameConstraintsContainer;

        gameConstraintsContainer.addActor(constraints);
    }

    /**
     * Must run before any show method or addContainer call, since they all use this group. The
     * bubble is sized to the group only here, so later resizes of the group are not followed.
     */
    public void setContainer(PositionedGroup gameHelperContainer) {
        this.gameHelperContainer = gameHelperContainer;

        gameHelperWidget.setWidth(gameHelperContainer.getWidth());
        gameHelperWidget.setHeight(gameHelperContainer.getHeight());

    }

    /**
     * Aims at the centre of the target in stage coordinates, plus the offsets. Example: a 100x40
     * actor whose bottom-left sits at stage (20, 30) has its centre at (70, 50), and offsets (0,
     * 25) put the arrow at (70, 75). The target is recorded here because the coordinate overload
     * records none.
     */
    public void showArrow(Actor target, int directionId, float widthOffset, float heightOffset) {
        Vector2 targetPositionOnStage = new Vector2(target.getWidth() / 2, target.getHeight() / 2);
        // localToStageCoordinates overwrites the vector in place, which is why its return value is
        // not used.
        target.localToStageCoordinates(targetPositionOnStage);
        showArrow(targetPositionOnStage.x + widthOffset, targetPositionOnStage.y + heightOffset, directionId);
        arrowPointingTo = target;
    }

    /**
     * A character dialog with no arrow. The first call after a hide passes true to show, and later
     * calls while the bubble is up pass false.
     */
    public void showHelper(LocalizationKey dialogKey, int guyId, Object... params) {

        boolean show = !gameHelperShown;
        gameHelperShown = true;

        gameHelperWidget.showDialog(dialogKey, guyId, params);

        gameHelperContainer.addActor(gameHelperWidget);

        gameHelperWidget.show(show);
    }

    /**
     * A bubble without a character, plus a pointing arrow at (x, y) in the given direction. The
     * arrow target is not recorded, so isArrowShown stays as it was.
     */
    public void showHelperWithoutCharacter(LocalizationKey dialogKey, float x, float y, int id, Object... params) {

        boolean show = !gameHelperShown;
        gameHelperShown = true;

        gameHelperWidget.showUnlessSeen(dialogKey, true, 8, params);

        gameHelperContainer.addActor(gameHelperWidget);

        gameHelperWidget.show(show);
        gameHelperContainer.addActor(arrowWidget);
        arrowWidget.showPointing(x, y, id);
    }

    /**
     * Uses the same centre-plus-offset placement as showArrow(Actor, int, float, float), but calls
     * the arrow widget directly and then attaches it.
     */
    public void showPointArrow(Actor target, int directionId, float widthOffset, float heightOffset) {
        Vector2 targetPositionOnStage = new Vector2(target.getWidth() / 2, target.getHeight() / 2);
        target.localToStageCoordinates(targetPositionOnStage);

        arrowWidget.showPointing(targetPositionOnStage.x + widthOffset,
                targetPositionOnStage.y + heightOffset, directionId);

        gameHelperContainer.addActor(arrowWidget);
        arrowPointingTo = target;
    }

    /**
     * The tapping variant of the centred arrow. Its int offsets are added to the float centre.
     */
    public void showTapArrow(Actor target, int widthOffset, int heightOffset) {
        Vector2 targetPositionOnStage = new Vector2(target.getWidth() / 2, target.getHeight() / 2);
        target.localToStageCoordinates(targetPositionOnStage);

        arrowWidget.showTapping(targetPositionOnStage.x + widthOffset, targetPositionOnStage.y + heightOffset);

        gameHelperContainer.addActor(arrowWidget);
        arrowPointingTo = target;
    }

    /**
     * Loads the dialog silently, adds the widget and then calls hide on it, yet marks
     * gameHelperShown true. The returned dialog table is centred on (x, y). Example: a 200x80
     * table at (500, 300) is placed at (400, 260). Callers may reposition the returned table.
     */
    public Table showTextBubble(LocalizationKey dialogKey, float x, float y, Object... params) {

        gameHelperShown = true;

        gameHelperWidget.showSilently(dialogKey, params);

        gameHelperContainer.addActor(gameHelperWidget);

        gameHelperWidget.hide();

        Table widget = gameHelperWidget.getDialog();

        widget.setPosition(x - widget.getWidth() / 2, y - widget.getHeight() / 2);

        return widget;
    }

    public void helpWithCraftingFreeBoost() {

    }

    public void helpWithSellButton(boolean showTooltip) {
        WarehouseSellButtonGameHelper sellButtonHelper = new WarehouseSellButtonGameHelper();
        sellButtonHelper.execute(showTooltip);
    }

    /**
     * Returns early on a null button. Otherwise the button is captured by an anonymous helper that
     * hands it back from getWarehouseMenuButton.
     */
    public void helpWithSellResources(MenuPageButton warehouseMenuButton) {
        if(warehouseMenuButton == null) return;

        AbstractSellResourcesGameHelper abstractSellResourcesGHelper = new AbstractSellResourcesGameHelper() {
            @Override
            protected MenuPageButton getWarehouseMenuButton() {
                return warehouseMenuButton;
            }
        };
        abstractSellResourcesGHelper.execute();
    }

    /**
     * A centred arrow without offsets. Unlike the four-argument version it records no target, so
     * hideArrowIf and isArrowShown do not see it.
     */
    public void showArrow(Actor target, int directionId) {
        Vector2 targetPositionOnStage = new Vector2(target.getWidth() / 2, target.getHeight() / 2);
        target.localToStageCoordinates(targetPositionOnStage);
        showArrow(targetPositionOnStage.x, targetPositionOnStage.y, directionId);
    }

    /**
     * A character dialog plus a tapping arrow at (x, y). No arrow target is recorded.
     */
    public void showHelper(LocalizationKey dialogKey, float x, float y, int arrowId, int guyId, Object... params) {

        boolean show = !gameHelperShown;
        gameHelperShown = true;

        gameHelperWidget.showDialog(dialogKey, guyId, params);

        gameHelperContainer.addActor(gameHelperWidget);

        gameHelperWidget.show(show);

        gameHelperContainer.addActor(arrowWidget);
        arrowWidget.showTapping(x, y);
    }

    /**
     * The lowest-level arrow call; both actor-based showArrow overloads delegate to it. It needs
     * the container to be set.
     */
    public void showArrow(float x, float y, int directionId) {
        arrowWidget.showPointing(x, y, directionId);

        gameHelperContainer.addActor(arrowWidget);
    }

    /**
     * Needs setContainer first. It attaches the group to the UI stage's root group.
     */
    public void addContainerToMainUI() {
        GameApp.getServices().getGameScreen().getUiStage().getRootGroup().addActor(gameHelperContainer);
    }

    /**
     * Needs setContainer first. It attaches the group through the UI stage's own addToStage.
     */
    public void addContainerToStage() {
        GameApp.getServices().getGameScreen().getUiStage().addToStage(gameHelperContainer);
    }

    public TutorialConstraints getConstraints() {
        return constraints;
    }

    public TutorialWidget getGameHelperWidget() {
        return gameHelperWidget;
    }

    public AbstractGameHelper getOngoingHelper() {
        return ongoingHelper;
    }

    public boolean hasOngoingHelper() {
        return ongoingHelper != null;
    }

    public void hideConstraints() {
        constraints.disable();
    }

    /**
     * Reflects only arrows aimed at an actor, not whether the arrow widget is currently attached.
     */
    public boolean isArrowShown() {
        return arrowPointingTo != null;
    }

    public boolean isGameHelperShown() {
        return gameHelperShown;
    }

    public void setCharacter(String character) {
        gameHelperWidget.setGuy(character);
    }

    public void setOngoingHelper(AbstractGameHelper ongoingHelper) {
        this.ongoingHelper = ongoingHelper;
    }
}
