/*
 * Shows a one-time bubble pointing at the daily quest icon and removes it on the player's next
 * touch-up, in the game world or on the UI.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;

import app.platform.GameApp;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

public class DailyQuestHelper extends AbstractGameHelper {
    @Override
    public void dispose() {
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();
    }

    @Override
    public void execute() {
        super.execute();

        Vector2 position = GameApp.getServices().getHud().getDailyQuestIconWidget().localToStageCoordinates(new Vector2(0, 0));
        // Anchor is the icon's horizontal centre at its bottom edge, in stage coordinates.
        GameApp.getServices().getGameHelperManager().showHelper(LocalizationKey.DAILY_QUEST_HELPER_TEXT, position.x + GameApp.getServices().getHud().getDailyQuestIconWidget().getWidth() / 2, position.y, Align.bottom, Align.right);
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Any touch-up in the world ends the helper, whatever was touched.
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        // A touch-up on any UI element ends it the same way.
        dispose();
    }

}
