/*
 * Checks the analytics event log on a Room database under Robolectric: rows written through one
 * EventLogStore are read back through a freshly opened database, keyed by event name and row id,
 * and removal by id leaves only the remaining row.
 */
package com.dralevia.robotopia.db;

import static org.junit.Assert.*;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.EventEntity;

@RunWith(RobolectricTestRunner.class)
public class EventsDatabaseTest {
	/**
	 * Each call builds a new database object on the same "events.db" name, so a later open sees
	 * the rows an earlier one wrote.
	 */
	private static EventsDatabase open() {
		EventsDatabase db = new EventsDatabase_Impl();
		db.init(new DatabaseConfiguration(RuntimeEnvironment.getApplication(), "events.db",
				new FrameworkSQLiteOpenHelperFactory(), new ArrayList<>(), true));
		return db;
	}

	/** Analytics events survive a reopen, are keyed name_rowid, and a removed or broken row is gone. */
	@Test
	public void storesEventsAcrossReopenAndRemovesById() {
		EventLogStore store = new EventLogStore(open());
		store.store("{\"event\":\"on_pause\",\"register_time\":5}");
		store.store("{\"event\":\"on_resume\"}");
		// Puts a row whose text is not JSON straight through the DAO, past the store.
		open().getEventLogDao().insert(new EventEntity("not json"));

		JSONObject events = new EventLogStore(open()).getJsonData();
		assertEquals(2, events.length());
		assertEquals(5, events.getJSONObject("on_pause_1").getLong("register_time"));
		store.removeEvent("1");
		store.removeEvent("x");
		// Row 1 is removed by id, "x" matches no row, and the broken third row is gone too, so
		// only row 2 remains.
		assertEquals("[on_resume_2]", store.getJsonData().keySet().toString());
		assertEquals(1, open().getEventLogDao().getAll().size());
	}
}
