package eventtokens;

import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import app.platform.GameApp;

/**
 * Looks up the Adjust event token of an event in the "tokens" table that GameData reads. The
 * table is keyed by the event's simple class name; an event with no row gets "none".
 */
public class EventTokenHelper {

    public static String getToken(IAdjustEvent event) {
        return GameApp.getServices().getGameData().getAdjustEventTokenByName(event.getClass().getSimpleName());
    }
}
