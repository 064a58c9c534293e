package app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the event_log table of EventsDatabase.
 */
@Dao
public interface EventLogDao {

    /** Stores the event and returns the _id it was given. */
    @Insert
    long insert(EventEntity event);

    /** Every stored event, oldest first. */
    @Query("SELECT * FROM event_log ORDER BY _id")
    List<EventEntity> getAll();

    @Query("DELETE FROM event_log WHERE _id = :id")
    void deleteById(long id);

    @Query("DELETE FROM event_log")
    void deleteAll();
}
