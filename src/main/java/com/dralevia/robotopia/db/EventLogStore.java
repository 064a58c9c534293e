package com.dralevia.robotopia.db;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.db.EventEntity;
import app.db.EventLogDao;
import app.notifications.StorageBridge;

/**
 * The analytics event log kept in the event_log table of EventsDatabase. Each tracked event is
 * one row holding its JSON payload. Read back, an event is keyed "<event name>_<row id>", for
 * example "on_pause_17", so the digits of a key are the row id that removeEvent takes.
 */
public class EventLogStore implements StorageBridge {

    private final EventLogDao dao;

    public EventLogStore(EventLogDao dao) {
        this.dao = dao;
    }

    public EventLogStore(EventsDatabase database) {
        this(database.getEventLogDao());
    }

    /**
     * Appends one event payload (a JSON object as a string) to the log.
     */
    @Override
    public void store(String data) {
        dao.insert(new EventEntity(data));
    }

    /**
     * Every stored event as one JSON object. A row that does not parse as a JSON object cannot be
     * sent, so it is dropped from the log.
     */
    @Override
    public JSONObject getJsonData() {
        JSONObject entries = new JSONObject();
        for (EventEntity entity : dao.getAll()) {
            try {
                JSONObject event = new JSONObject(entity.getEventString());
                entries.put(event.optString("event", "event") + "_" + entity.getId(), event);
            } catch (JSONException e) {
                // Android's JSONException is checked, so it cannot share one catch with an
                // unchecked exception.
                dao.deleteById(entity.getId());
            } catch (NullPointerException e) {
                dao.deleteById(entity.getId());
            }
        }
        return entries;
    }

    /**
     * Puts back every event of a JSON object in the form getJsonData returns, each as a new row.
     */
    @Override
    public void load(String data) {
        try {
            JSONObject entries = new JSONObject(data);
            Iterator<String> keys = entries.keys();
            while (keys.hasNext()) {
                Object event = entries.get(keys.next());
                if (event instanceof JSONObject) {
                    store(event.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the event whose row id is given (the digits of its key). A malformed id removes
     * nothing.
     */
    public void removeEvent(String id) {
        try {
            dao.deleteById(Long.parseLong(id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        dao.deleteAll();
    }
}
