/*
 * Routes game events from the code that fires them to observer methods marked with EventHandler,
 * and recycles the event objects through one libGDX Pool per event class. Callers get an event
 * with obtainEvent, fill it, and pass it to fireEvent. fireEvent calls every runner registered for
 * the event's exact runtime class, checks each handler's GameContext against the event's, forwards
 * the event to Firebase, the asset tracker or the AppsFlyer tracker when it implements their
 * interfaces, and then frees it back into its pool. registerObserver scans an observer's public
 * methods by reflection and files one EventRunner per handler both by event class and by observer.
 * The fireInProgress flag makes work that arrives while handlers run wait: nested events go to
 * postponedEventsList and removals go to unregisterList until the current dispatch ends.
 */
package com.dralevia.robotopia.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.robotopia.events.analytics.AbstractDailyQuestEvent;
import com.dralevia.robotopia.events.analytics.AbstractMiniOfferEvent;
import com.dralevia.robotopia.events.analytics.BackgroundTriggerActionEndEvent;
import com.dralevia.robotopia.events.analytics.BoostPageClickEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.robotopia.events.analytics.DailyQuestFirstProgressEvent;
import com.dralevia.robotopia.events.analytics.FirstOpenEvent;
import com.dralevia.robotopia.events.analytics.IAnalyticsEvent;
import com.dralevia.robotopia.events.analytics.MiniOfferAppearEvent;
import com.dralevia.robotopia.events.analytics.MiniOfferClickEvent;
import com.dralevia.robotopia.events.analytics.MiniOfferRewardEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingBoostStartedEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingDeployEndEvent;
import com.dralevia.robotopia.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.robotopia.events.analytics.OnAuthEvent;
import com.dralevia.robotopia.events.analytics.OnPauseEvent;
import com.dralevia.robotopia.events.analytics.OnResumeEvent;
import com.dralevia.robotopia.events.analytics.ProductionStoppedEvent;
import com.dralevia.robotopia.events.analytics.PurchaseApprovedEvent;
import com.dralevia.robotopia.events.analytics.SecretBuildingEvents;
import com.dralevia.robotopia.events.analytics.ShopClickEvent;
import com.dralevia.robotopia.events.analytics.SkillSelectEvent;
import com.dralevia.robotopia.events.analytics.SoundMuteEvent;
import com.dralevia.robotopia.events.analytics.TokenIncomeEvent;
import com.dralevia.robotopia.events.analytics.TokenSpendEvent;
import com.dralevia.robotopia.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.robotopia.events.appsflyer.AbstractAQEvent;
import com.dralevia.robotopia.events.appsflyer.AbstractRewardedVideoEvent;
import com.dralevia.robotopia.events.appsflyer.GDPRShowedEvent;
import com.dralevia.robotopia.events.appsflyer.GDPRSignedEvent;
import com.dralevia.robotopia.events.appsflyer.GenericUnlockEvent;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.events.appsflyer.InstallEvent;
import com.dralevia.robotopia.events.appsflyer.OfferClickEvent;
import com.dralevia.robotopia.events.appsflyer.OfferPurchaseEvent;
import com.dralevia.robotopia.events.appsflyer.OfferShowEvent;
import com.dralevia.robotopia.events.appsflyer.PiggyBankFinishEvent;
import com.dralevia.robotopia.events.appsflyer.PiggyBankStartEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedGetEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoErrorEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoShowEvent;
import com.dralevia.robotopia.events.appsflyer.RewardedVideoStartEvent;
import com.dralevia.robotopia.events.appsflyer.SessionStartEvent;
import com.dralevia.robotopia.events.appsflyer.SoftTutorialEvents;
import com.dralevia.robotopia.events.appsflyer.SplitTestEvent;
import com.dralevia.robotopia.events.appsflyer.TimerEvent;
import com.dralevia.robotopia.events.appsflyer.TutorialFinishEvent;
import com.dralevia.robotopia.events.appsflyer.lte.FinishLteEvent;
import com.dralevia.robotopia.events.appsflyer.lte.StartNewLteEvent;
import com.dralevia.robotopia.events.appsflyer.rv.RV10D0Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV10Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV20D0Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV20Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV30Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV40Event;
import com.dralevia.robotopia.events.appsflyer.rv.RV5Event;
import com.dralevia.robotopia.events.firebase.AchievementCompleteEvent;
import com.dralevia.robotopia.events.firebase.BuildingBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.CoinIncomeEvent;
import com.dralevia.robotopia.events.firebase.CoinPackPurchaseEvent;
import com.dralevia.robotopia.events.firebase.CoinSpendEvent;
import com.dralevia.robotopia.events.firebase.CrystalIncomeEvent;
import com.dralevia.robotopia.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.robotopia.events.firebase.CrystalSpendEvent;
import com.dralevia.robotopia.events.firebase.ExitToCity;
import com.dralevia.robotopia.events.firebase.FinishNowEvent;
import com.dralevia.robotopia.events.firebase.GameMovieEndEvent;
import com.dralevia.robotopia.events.firebase.GameMovieSkipEvent;
import com.dralevia.robotopia.events.firebase.GameMovieStartEvent;
import com.dralevia.robotopia.events.firebase.IFirebaseEvent;
import com.dralevia.robotopia.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.TelroNorCollectEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUnlockEvent;
import com.dralevia.robotopia.events.firebase.TelroNorUpgradeEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.events.firebase.MasterAssignToMineEvent;
import com.dralevia.robotopia.events.firebase.MasterAssignToSlotEvent;
import com.dralevia.robotopia.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.robotopia.events.firebase.MasterUnassignFromSlotEvent;
import com.dralevia.robotopia.events.firebase.MasterUpgradeEvent;
import com.dralevia.robotopia.events.firebase.MiningDeployStartedEvent;
import com.dralevia.robotopia.events.firebase.OfficeBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.robotopia.events.firebase.OfficePaperClaimEvent;
import com.dralevia.robotopia.events.firebase.PaperMakingStartEvent;
import com.dralevia.robotopia.events.firebase.PostExitToCity;
import com.dralevia.robotopia.events.firebase.ProductionSlotUnlockEvent;
import com.dralevia.robotopia.events.firebase.QuestCollapseEvent;
import com.dralevia.robotopia.events.firebase.QuestCompleteEvent;
import com.dralevia.robotopia.events.firebase.QuestExpandEvent;
import com.dralevia.robotopia.events.firebase.QuestFirstProgressEvent;
import com.dralevia.robotopia.events.firebase.QuestNavigateEvent;
import com.dralevia.robotopia.events.firebase.RecipeBuildingUpgradeEvent;
import com.dralevia.robotopia.events.firebase.RecipeUnlockEvent;
import com.dralevia.robotopia.events.firebase.ResearchUnlockedEvent;
import com.dralevia.robotopia.events.firebase.ReturnGameEvent;
import com.dralevia.robotopia.events.firebase.ShopPurchaseEvent;
import com.dralevia.robotopia.events.firebase.TutorialStepEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.events.firebase.WarehouseBoosterStartEvent;
import com.dralevia.robotopia.events.firebase.auto.VirtualCurrencyEarnEvent;
import com.dralevia.robotopia.events.firebase.auto.VirtualCurrencySpendEvent;
import com.dralevia.robotopia.events.lte.KansasRobotPartReadyEvent;
import com.dralevia.robotopia.events.lte.LTERobotPartReadyEvent;
import com.dralevia.robotopia.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.robotopia.events.lte.MineAreaBuildEvent;
import com.dralevia.robotopia.events.lte.analytics.BackToCityEvent;
import com.dralevia.robotopia.events.lte.analytics.LTEClickDialogEvent;
import com.dralevia.robotopia.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.robotopia.events.lte.analytics.LTEQuestCompleteEvent;
import com.dralevia.robotopia.events.lte.analytics.LTEQuestFirstProgressEvent;
import com.dralevia.robotopia.events.lte.analytics.OpenLteEvent;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import app.platform.GameApp;

/**
 * The constructor is private, so getInstance is the only way to get a manager, and that one
 * manager holds all pools and registrations until dispose drops it.
 */
public class EventManager {

	/**
	 * Created lazily by getInstance and set back to null by dispose, after which the next
	 * getInstance call builds a new manager with fresh pools and no observers.
	 */
	private static EventManager instance;

	/**
	 * Keyed by exact event class; obtainEvent and the free at the end of fireEvent both look a
	 * class up here, so a class missing from the constructor's list has no pool.
	 */
	public ObjectMap<Class<? extends Event>, Pool<Event>> eventPools = new ObjectMap<Class<? extends Event>, Pool<Event>>();

	/**
	 * Dispatch table holding, for each event class, runners in registration order; fireEvent walks
	 * the list for the fired event's runtime class only, so a handler whose parameter is a
	 * superclass is not called for a subclass event.
	 */
	public ObjectMap<Class<? extends Event>, Array<EventRunner>> invocationMap = new ObjectMap<Class<? extends Event>, Array<EventRunner>>();
	/**
	 * Reverse index that unregisterObserverInternal uses to find which event classes an observer's
	 * runners were filed under.
	 */
	public ObjectMap<IObserver, ObjectMap<Class<? extends Event>, EventRunner>> observerInvocationMap = new ObjectMap<IObserver, ObjectMap<Class<? extends Event>, EventRunner>>();

	/**
	 * Events fired while a dispatch is running, kept in arrival order and drained by
	 * firePostponedEvents once that dispatch ends.
	 */
	public Array<Event> postponedEventsList = new Array<Event>();

	/**
	 * Observers whose removal was requested during a dispatch; unregisterObserver checks by
	 * identity, so each appears at most once.
	 */
	public Array<IObserver> unregisterList = new Array<IObserver>();

	/**
	 * True only while one top-level dispatch loop in fireEvent runs; while it is true, fireEvent
	 * queues events and unregisterObserver defers removals.
	 */
	public boolean fireInProgress = false;

	/**
	 * Creates only the pools; no event object exists until obtainEvent asks a pool for one. Every
	 * class an event is fired with must appear here, because fireEvent ends by freeing the event
	 * into the pool looked up by its class.
	 */
	private EventManager () {
		addPool(GameStartEvent.class);
		addPool(UIReadyEvent.class);
		addPool(LevelChangeEvent.class);
		addPool(LocationChangeEvent.class);
		addPool(GameModeChangedEvent.class);
		addPool(SegmentUnlockedEvent.class);
		addPool(SegmentChangeEvent.class);
		addPool(SegmentChangeStartEvent.class);
		addPool(SegmentChangeEndEvent.class);
		addPool(BackgroundCreatureStateChangedEvent.class);

		addPool(GameSwipeEvent.class);
		addPool(GameTouchUpEvent.class);
		addPool(GameTouchDownhEvent.class);
		addPool(GameTouchDraggedEvent.class);
		addPool(UITouchUpEvent.class);
		addPool(UITouchDownEvent.class);
		addPool(UIStageClickedEvent.class);

		addPool(WarehouseChangeEvent.class);
		addPool(LTEWarehouseChangeEvent.class);
		addPool(CoinsChangeEvent.class);
		addPool(CrystalsChangeEvent.class);

		addPool(SimulatorFinishEvent.class);
		addPool(SimulatorStartEvent.class);

		addPool(MasterCardChangeEvent.class);

		addPool(MasterUpgradeEvent.class);
		addPool(MiningDeployStartedEvent.class);
		addPool(QuestCompleteEvent.class);
        addPool(TimerFinishedEvent.class);
        addPool(ControllerUIShowEvent.class);
		addPool(SlotsDialogShowEvent.class);
		addPool(RecipeChooseDialogShowEvent.class);
		addPool(RecipeChooseEvent.class);
		addPool(OpenChestEvent.class);
		addPool(AddChestEvent.class);
		addPool(DialogCloseEvent.class);
		addPool(DialogOpenEvent.class);
		addPool(MiningBuildingUpgradeEvent.class);
		addPool(StartDrillingByButtonEvent.class);
		addPool(StopDrillingByButtonEvent.class);
		addPool(AddMasterEvent.class);
		addPool(RemoveMasterEvent.class);
		addPool(MineAreaClearedEvent.class);
		addPool(MenuPageShowEvent.class);
		addPool(MenuPageHideEvent.class);
		addPool(BoosterStartEvent.class);
		addPool(BoosterEndEvent.class);
		addPool(EnterBuildingEvent.class);
		addPool(ExitToCity.class);
		addPool(PostExitToCity.class);
		addPool(NewMineUnlockedEvent.class);
		addPool(NewLteMineUnlockedEvent.class);
		addPool(IdleTimeChangeEvent.class);
		addPool(OfficePaperChangeEvent.class);
		addPool(OfficeLabUnlockEvent.class);
		addPool(OfferStartedEvent.class);
		addPool(OfferEndedEvent.class);
		addPool(OfferContinuedEvent.class);
		addPool(WarehouseItemSelectEvent.class);
		addPool(WarehouseItemSellEvent.class);
        addPool(ResearchUnlockedEvent.class);
        addPool(LevelUpDialogCloseEvent.class);
		addPool(RepairBuildingEvent.class);
		addPool(GameMovieStartEvent.class);
		addPool(GameMovieEndEvent.class);
        addPool(GameMovieStepEvent.class);
		addPool(TestEvent.class);
		addPool(RewardDialogCloseEvent.class);
		addPool(RewardDialogOpenEvent.class);
		addPool(TelroNorUpgradeEvent.class);
		addPool(TelroNorUnlockEvent.class);
        addPool(OfficeLabStateChangeEvent.class);
        addPool(PurchaseReceivedEvent.class);
		addPool(PurchaseApprovedEvent.class);
		addPool(BuildingBoosterStartEvent.class);
		addPool(QuestNavigateEvent.class);
		addPool(FinishNowEvent.class);
		addPool(WarehouseBoosterStartEvent.class);
		addPool(OfficeBoosterStartEvent.class);
		addPool(IdleTimeBoosterStartEvent.class);
		addPool(VideoAdViewEvent.class);
		addPool(ShopPurchaseEvent.class);
		addPool(PaperMakingStartEvent.class);
		addPool(OfficePaperClaimEvent.class);
		addPool(MasterAssignToMineEvent.class);
		addPool(MasterAssignToSlotEvent.class);
		addPool(MasterUnassignFromMineEvent.class);
		addPool(MasterUnassignFromSlotEvent.class);
		addPool(TelroNorCollectEvent.class);
		addPool(ReturnGameEvent.class);
		addPool(RecipeUnlockEvent.class);
		addPool(ProductionSlotUnlockEvent.class);
		addPool(TutorialStepEvent.class);

		addPool(RecipeBuildingUpgradeEvent.class);
		addPool(QuestFirstProgressEvent.class);
		addPool(GameMovieSkipEvent.class);

		addPool(VirtualCurrencySpendEvent.class);
		addPool(VirtualCurrencyEarnEvent.class);
		addPool(CoinIncomeEvent.class);
		addPool(CoinSpendEvent.class);
		addPool(CrystalIncomeEvent.class);
		addPool(CrystalSpendEvent.class);
		addPool(MasterCardUnlockEvent.class);
		addPool(AchievementCompleteEvent.class);
		addPool(AdLoadSuccessEvent.class);
		addPool(AdLoadFailEvent.class);
		addPool(LevelUpButtonShowEvent.class);
		addPool(QuestWidgetClickedEvent.class);
		addPool(PostEnterBuildingEvent.class);

		addPool(BuildingClickedEvent.class);
		addPool(AbstractDailyQuestEvent.class);
		addPool(DailyQuestClaimedEvent.class);
		addPool(DailyQuestFirstProgressEvent.class);
		addPool(DailyQuestCompleteEvent.class);
		addPool(MiniOfferAppearEvent.class);
		addPool(MiniOfferRewardEvent.class);
		addPool(MiniOfferClickEvent.class);

		addPool(AbstractMiniOfferEvent.class);
		addPool(DummyQuestEvent.class);
		addPool(TokensChangeEvent.class);
		addPool(TokenSpendEvent.class);
		addPool(TokenIncomeEvent.class);
		addPool(BackgroundTriggerActionEndEvent.class);
		addPool(NoAdsOfferBuyEvent.class);
		addPool(SecretBuildingItemPlaceEvent.class);
		addPool(PedestrianTaxCollectEvent.class);

		addPool(TimedGiftActiveEvent.class);
		addPool(TimedGiftPassiveEvent.class);
		addPool(MasterSkillAddEvent.class);
		addPool(MasterSkillRemoveEvent.class);
		addPool(SkillMultipliersUpdated.class);
        addPool(MasterUpgradeScreenCloseEvent.class);
        addPool(MasterUpgradeScreenOpenEvent.class);
		addPool(QuestCollapseEvent.class);

		addPool(OnAuthEvent.class);
		addPool(OnPauseEvent.class);
		addPool(OnResumeEvent.class);
		addPool(FirstOpenEvent.class);
		addPool(TutorialAnalyticsEvent.class);

		addPool(MiningBuildingBoostStartedEvent.class);
		addPool(ProductionStoppedEvent.class);
		addPool(QuestExpandEvent.class);
		addPool(SoundMuteEvent.class);
		addPool(SecretBuildingEvents.class);
        addPool(MiningBuildingDeployEndEvent.class);

		addPool(CoinPackPurchaseEvent.class);
		addPool(CrystalPackPurchaseEvent.class);
		addPool(StartContractEvent.class);
		addPool(EndContractEvent.class);
		addPool(ClaimContractEvent.class);

		addPool(StartDockContractEvent.class);
		addPool(EndDockContractEvent.class);
		addPool(ClaimDockContractEvent.class);

		addPool(ShopClickEvent.class);
		addPool(BoostPageClickEvent.class);
		addPool(CascadeVideoAdWatchEvent.class);
		addPool(MediaPackLoaded.class);
		//radio
		addPool(RadioLogReadEvent.class);
		addPool(RadioLogUnlockEvent.class);

		//support
		addPool(SupportNewMessageEvent.class);

		//appsflyer
		addPool(TimerEvent.class);
		addPool(TutorialFinishEvent.class);
		addPool(GenericUnlockEvent.class);
		addPool(SessionStartEvent.class);

		addPool(AbstractAQEvent.class);

		addPool(AbstractRewardedVideoEvent.class);
		addPool(RewardedVideoClickEvent.class);
		addPool(RewardedVideoShowEvent.class);
		addPool(RewardedVideoFinishEvent.class);
		addPool(RewardedVideoErrorEvent.class);
		addPool(RewardedVideoStartEvent.class);
		addPool(RewardedGetEvent.class);

		addPool(InstallEvent.class);

		addPool(SoftTutorialEvents.class);
		addPool(SplitTestEvent.class);
		addPool(OfferClickEvent.class);
		addPool(OfferPurchaseEvent.class);
		addPool(OfferShowEvent.class);
		addPool(PiggyBankStartEvent.class);
		addPool(PiggyBankFinishEvent.class);

		addPool(SettingsSfxToggleEvent.class);

		//LTE
		addPool(MineAreaBuildEvent.class);
		addPool(KansasRobotPartReadyEvent.class);
		addPool(LTERobotPartReadyEvent.class);
		addPool(EnterFrameEvent.class);
		addPool(UserActionToCity.class);
		//skillSelect
		addPool(SkillSelectEvent.class);

		addPool(LTEClickDialogEvent.class);
		addPool(LTEQuestCompleteEvent.class);
		addPool(LTEQuestFirstProgressEvent.class);
		addPool(BackToCityEvent.class);

		addPool(OpenLteEvent.class);

		addPool(LTELevelChangeEvent.class);
		addPool(StartNewLteEvent.class);
		addPool(FinishLteEvent.class);

		//GDPR
		addPool(GDPRSignedEvent.class);
		addPool(GDPRShowedEvent.class);

		addPool(RV10D0Event.class);
		addPool(RV20D0Event.class);
		addPool(RV5Event.class);

		addPool(RV10Event.class);
		addPool(RV20Event.class);
		addPool(RV30Event.class);
		addPool(RV40Event.class);
	}

	/**
	 * Calling this again for a class already pooled replaces its pool, and the free objects the
	 * old pool held are dropped with it.
	 */
	private void addPool (final Class<? extends Event> clazz) {
		Pool<Event> pool = new Pool<Event>() {
			@Override
			protected Event newObject () {
				try {
					// Runs only when the pool has no free object, so a class whose no-argument
					// constructor cannot be reached fails on its first obtainEvent, not while the
					// manager is built.
					Event event = ClassReflection.newInstance(clazz);
					return event;
				} catch (ReflectionException e) {
					// Wraps the checked ReflectionException so callers of obtainEvent need not
					// declare it.
					throw new GdxRuntimeException(e);
				}
			}
		};
		eventPools.put(clazz, pool);
	}

	/**
	 * The loop reads the live size because each fireEvent call removes its own event from this
	 * list and then drains the rest recursively: with A and B queued, firing A removes A, its
	 * nested call fires B and empties the list, so this loop stops at i = 1 with size 0.
	 */
	private void firePostponedEvents () {
		for (int i = 0; i < postponedEventsList.size; i++) {
			fireEvent(postponedEventsList.get(i));
		}
	}

	/**
	 * Builds the manager on first use, including every pool from the constructor, and returns the
	 * same object until dispose clears it.
	 */
	public static EventManager getInstance () {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * The observer must have been registered, since its entry in observerInvocationMap names the
	 * event classes to clean up and registerObserver created a runner list for each of them.
	 */
	private void unregisterObserverInternal (IObserver observer) {
		for (Class<? extends Event> aClass : observerInvocationMap.get(observer).keys()) {
			// Every runner of this observer goes, including a second handler for the same event
			// class that observerInvocationMap no longer names.
			Array<EventRunner> runners = invocationMap.get(aClass);
			// Walking backwards keeps the indexes of runners not yet visited stable while
			// removeIndex shifts later ones down; the comparison is by identity, so an equal but
			// distinct observer keeps its runners.
			for (int i = runners.size - 1; i >= 0; i--) {
				if (runners.get(i).observer == observer) {
					runners.removeIndex(i);
				}
			}
		}

		// Runner lists left empty by the loop above stay in invocationMap; only this observer's
		// reverse entry goes.
		observerInvocationMap.remove(observer);
	}

	/**
	 * Empties every pool, runner list and queue, then forgets the singleton; a reference someone
	 * kept to this object still sees the emptied maps.
	 */
	public void dispose () {
		eventPools.clear();
		for (Array<EventRunner> runnerList : invocationMap.values()) {
			runnerList.clear();
		}
		invocationMap.clear();
		for (ObjectMap<Class<? extends Event>, EventRunner> classEventRunnerObjectMap : observerInvocationMap.values()) {
			classEventRunnerObjectMap.clear();
		}
		observerInvocationMap.clear();
		postponedEventsList.clear();
		unregisterList.clear();

		instance = null;
	}

	/**
	 * The event is freed into its class's pool at the end and can be handed out again by a later
	 * obtainEvent, so handlers must not keep it past their call.
	 */
	public void fireEvent (Event event) {
		if (fireInProgress) {
			// A fire from inside a handler, or from anything a handler calls, is queued here
			// instead of dispatching at once, so the runner lists are not re-entered and events
			// are handled in the order they were fired.
			postponedEventsList.add(event);
		} else {
			fireInProgress = true;

			if (event instanceof ContextedEvent) {
				// A contexted event must name its context before dispatch, because runners are
				// picked by comparing against that context.
				if (((ContextedEvent) event).getContext() == null) {
					throw new GdxRuntimeException("Trying to fire an event without providing context" + "\nEvent - " + event.getClass());
				}
			}

			if (invocationMap.containsKey(event.getClass())) {
				for (EventRunner eventRunner : invocationMap.get(event.getClass())) {

					// The rules are as follows: a contexted event with a WITHOUT_CONTEXT handler
					// throws; a contexted event with any other handler runs only on an equal
					// context; a plain event needs a WITHOUT_CONTEXT handler or throws. For
					// example, an event with context A skips a handler declared for B and calls
					// one declared for A.
					if (event instanceof ContextedEvent) {
						GameContext context = eventRunner.eventHandler.context();
						if (context == GameContext.WITHOUT_CONTEXT) {
							throw new GdxRuntimeException("Trying to listen to context based event without providing context" + "\nObserver - "
									+ eventRunner.observer.getClass() + " \nEvent - " + event.getClass());
						}

						if (context != ((ContextedEvent) event).getContext()) {
							continue;
						}
					} else {
						if (eventRunner.eventHandler.context() != GameContext.WITHOUT_CONTEXT) {
							throw new GdxRuntimeException("Trying to listen to non-context based event with context in mind" + "\nObserver - "
									+ eventRunner.observer.getClass() + " \nEvent - " + event.getClass());
						}
					}

					// Exceptions from the handler are caught and printed inside runEvent, so one
					// failing handler does not stop the runners after it.
					eventRunner.runEvent(event);
				}
			}

			// Cleared before the follow-up work, so that firing the postponed events below takes
			// the dispatching branch instead of queueing them again.
			fireInProgress = false;

			// Removes this event by identity in case it was itself a postponed one; otherwise
			// firePostponedEvents would fire it a second time.
			postponedEventsList.removeValue(event, true);
			// Deferred removals are applied before postponed events run, so an observer that
			// unregistered during this dispatch never receives those events.
			if (unregisterList.size > 0) {
				for (IObserver iObserver : unregisterList) {
					unregisterObserverInternal(iObserver);
				}
				unregisterList.clear();
			}
			// Runs before the service forwarding and the free below, so a nested event fired by a
			// handler is dispatched, logged and freed before this one is logged and freed.
			firePostponedEvents();

			// The three service checks are independent, so an event implementing several of these
			// interfaces is sent to each matching service.
			if (event instanceof IFirebaseEvent) {
				GameApp.getServices().getFirebase().logEvent((IFirebaseEvent) event);
			}

			// Forwarded only when shouldSendToAnalytics allows it; AppsFlyer below uses the same
			// per-event check.
			if (event instanceof IAnalyticsEvent) {
				IAnalyticsEvent analyticsEvent = (IAnalyticsEvent)event;

				if (analyticsEvent.shouldSendToAnalytics()) {
					GameApp.getServices().getAssets().track(analyticsEvent);
				}
			}

			if (event instanceof IAppsflyerEvent) {
				IAppsflyerEvent appsflyerEvent = (IAppsflyerEvent)event;

				if (appsflyerEvent.shouldSendToAppsflyer()) {
					// AppsFlyer receives only the name and parameters the event supplies, not the
					// event object itself.
					GameApp.getServices().getTracker().trackEvent(appsflyerEvent.eventName(), appsflyerEvent.eventParams());
				}
			}

			// This comes last, after every service has read the event. The lookup uses the exact
			// runtime class, so the event's class must have a pool from the constructor.
			eventPools.get(event.getClass()).free(event);

		}
	}

	/**
	 * Wraps every public method, inherited ones included, that carries EventHandler and takes
	 * exactly one Event-typed parameter in an EventRunner. Registering one observer twice adds a
	 * second runner per handler to invocationMap; unregistering removes both, since it matches
	 * runners by observer.
	 */
	public void registerObserver (IObserver observer) {
		observerInvocationMap.put(observer, new ObjectMap<Class<? extends Event>, EventRunner>());
		// getMethods returns only public methods, so a non-public handler is never registered;
		// their order is not specified, so one observer's handlers for the same event have no
		// fixed call order.
		Method[] methods = observer.getClass().getMethods();

		observerInvocationMap.put(observer, new ObjectMap<Class<? extends Event>, EventRunner>());

		for (final Method method : methods) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			// A method with the annotation but two parameters, or one parameter that is not an
			// Event, is ignored without any error.
			if (annotation != null && method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);

				// Method.invoke also checks access to the declaring class, and an anonymous class
				// is never public, so its handler methods are made accessible here to keep invoke
				// from being refused with IllegalAccessException.
				if (observer.getClass().isAnonymousClass()) {
					AccessibleObject.setAccessible(new Method[] {method}, true);
				}

				// The runner captures the Method and the observer, so dispatch calls invoke
				// without looking the method up again.
				EventRunner eventRunner = new EventRunner(annotation, observer) {
					@Override
					public void runEvent (Event event) {
						try {
							// InvocationTargetException wraps whatever the handler threw,
							// unchecked exceptions included, so it is printed below and never
							// reaches fireEvent.
							method.invoke(observer, event);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				};
				// A class's list is created with its first handler and kept afterwards, even after
				// unregistering empties it.
				if (!invocationMap.containsKey(eventClass)) {
					invocationMap.put(eventClass, new Array<EventRunner>());
				}
				invocationMap.get(eventClass).add(eventRunner);
				// A second handler in this observer for the same class overwrites this entry,
				// while invocationMap keeps both runners.
				observerInvocationMap.get(observer).put(eventClass, eventRunner);
			}
		}

	}

	public void unregisterObserver (IObserver observer) {
		// Removing from the runner list that fireEvent is iterating would shift the runners after
		// it and disturb the loop, so during a dispatch the observer only joins unregisterList.
		if (fireInProgress) {
			if (!unregisterList.contains(observer, true)) {
				unregisterList.add(observer);
			}
		} else {
			// Outside a dispatch the runners go at once, so the next fireEvent no longer reaches
			// this observer.
			unregisterObserverInternal(observer);
		}

	}

	/**
	 * Declared as an inner class rather than a static one, so every runner is tied to the manager
	 * that made it; fireEvent reads the handler's context and the observer through the private
	 * fields directly.
	 */
	public abstract class EventRunner {

		private EventHandler eventHandler;
		private IObserver observer;

		public EventRunner (EventHandler eventHandler, IObserver observer) {
			this.eventHandler = eventHandler;
			this.observer = observer;
		}

		public EventHandler getEventHandler () {
			return eventHandler;
		}

		public IObserver getObserver () {
			return observer;
		}

		/**
		 * registerObserver implements this to call the handler method by reflection, with the
		 * fired event as its only argument.
		 */
		public abstract void runEvent (Event event);
	}

	/**
	 * Fires a freshly obtained event of the given class with no fields set, for events whose
	 * handlers need nothing beyond the type. Java evaluates the receiver getInstance() before the
	 * argument, so instance is already non-null when obtainEvent is reached, even on first use.
	 */
	public static void quickFire (Class<? extends Event> eventType) {
		getInstance().fireEvent(instance.obtainEvent(eventType));
	}

	/**
	 * The cast is unchecked but holds, because each pool's newObject creates instances of exactly
	 * its key class; an object may be a reused one, so callers set every field they rely on.
	 */
	public <T extends Event> T obtainEvent (Class<T> eventType) {
		return (T)eventPools.get(eventType).obtain();
	}
}
