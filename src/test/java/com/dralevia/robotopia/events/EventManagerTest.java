/*
 * Exercises dispatch by the singleton EventManager: a Listener whose @EventHandler methods append
 * to a log, so the log's order shows when each handler ran. A fire made inside a handler runs only
 * after that handler returns, and a handler bound to a context receives only events carrying that
 * context. setUp disposes the singleton before each test.
 */
package com.dralevia.robotopia.events;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Before;
import org.junit.Test;

public class EventManagerTest {
	public static class Listener implements IObserver {
		final StringBuilder log = new StringBuilder();

		@EventHandler
		public void onStart(GameStartEvent e) {
			log.append("start ");
			// Fired between "start " and "end "; the expected log "start end test" shows it waits
			// for onStart to finish.
			EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(TestEvent.class));
			log.append("end ");
		}

		@EventHandler
		public void onTest(TestEvent e) {
			log.append("test ");
		}

		/**
		 * Bound to GAME, so the LTE fire at the test's start leaves no entry and only "coins5" is
		 * logged.
		 */
		@EventHandler(context = GameContext.GAME)
		public void onCoins(CoinsChangeEvent e) {
			log.append("coins").append(e.getChangeAmount()).append(' ');
		}
	}

	@Before
	public void setUp() {
		EventManager.getInstance().dispose();
	}

	private static void fireCoins(GameContext context, long amount) {
		CoinsChangeEvent event = EventManager.getInstance().obtainEvent(CoinsChangeEvent.class);
		event.setContext(context);
		event.setChangeAmount(amount);
		EventManager.getInstance().fireEvent(event);
	}

	/** A fire from inside a handler waits for the running one; contexted events reach only their context. */
	@Test
	public void dispatchesQueuesReentrantFiresAndFiltersByContext() {
		EventManager events = EventManager.getInstance();
		Listener listener = new Listener();
		events.registerObserver(listener);
		EventManager.quickFire(GameStartEvent.class);
		fireCoins(GameContext.LTE, 1);
		fireCoins(GameContext.GAME, 5);
		assertEquals("start end test coins5 ", listener.log.toString());

		events.unregisterObserver(listener);
		// After unregistering, this fire adds nothing, so the log stays as it was.
		EventManager.quickFire(TestEvent.class);
		assertEquals("start end test coins5 ", listener.log.toString());
	}

	@Test(expected = GdxRuntimeException.class)
	public void rejectsContextedEventWithoutContext() {
		// Built with new rather than obtained, and no context is set before firing.
		EventManager.getInstance().fireEvent(new CoinsChangeEvent());
	}
}
