package app.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the event_log table: an analytics event kept as its JSON string until it is sent.
 * The columns must match the table that EventsDatabase_Impl creates.
 */
@Entity(tableName = "event_log")
public class EventEntity {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public long id;

    @ColumnInfo(name = "event_string")
    public String eventString;

    public EventEntity() {
    }

    public EventEntity(String eventString) {
        this.eventString = eventString;
    }

    public long getId() {
        return id;
    }

    public String getEventString() {
        return eventString;
    }
}
