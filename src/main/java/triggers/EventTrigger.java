/*
 * Base for config-driven triggers that test a game event of type T. read stores the trigger's
 * numeric id, readData is where each subclass parses its own match fields, and matches decides
 * whether an event fires the trigger.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.Event;

public abstract class EventTrigger<T extends Event> {

    private Array<Param> params;
    private int id;
    public Array<Param> getParams() {
        return this.params;
    }

    public int getId() { return id; }

    public void read(JsonValue v) {
        id = v.getInt("id");
    }
    public abstract void readData(JsonValue v);
    public void setParams(Array<Param> params) {
        this.params = params;
    }
    public abstract boolean matches(T event);


    public static class Param {
        public String name;
        public Object value;

    }
}
