package adjust;

import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import app.platform.GameApp;

/**
 * Adjust event tokens of the mining-building events, from the "tokens" table that GameData reads,
 * keyed by the event's simple class name ("none" when the table has no row).
 */
public class AdjustEvents {

    public static String getEventToken(IAdjustEvent event) {
        return GameApp.getServices().getGameData().getAdjustEventTokenByName(event.getClass().getSimpleName());
    }
}
