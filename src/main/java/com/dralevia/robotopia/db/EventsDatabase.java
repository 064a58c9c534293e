/*
 * Room database declaration at schema version 6 with one entity table, exposing the event log DAO
 * through an abstract accessor.
 */
package com.dralevia.robotopia.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.db.EventEntity;
import app.db.EventLogDao;

@Database(entities = {EventEntity.class}, version = 6, exportSchema = false)
public abstract class EventsDatabase extends RoomDatabase {

    public abstract EventLogDao getEventLogDao();

}
