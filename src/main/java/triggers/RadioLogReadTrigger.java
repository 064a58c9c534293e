/*
 * Matches a radio log read event whose public logId field equals the configured value, which
 * defaults to -1 when absent.
 */
package triggers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.RadioLogReadEvent;

public class RadioLogReadTrigger extends EventTrigger<RadioLogReadEvent>{

    private int logId;
    @Override
    public void readData(JsonValue v) {
        logId = v.getInt("value", -1);
    }

    @Override
    public boolean matches(RadioLogReadEvent event) {
        return logId == event.logId;
    }
}
