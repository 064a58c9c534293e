/*
 * While the player is in underground mode, each warehouse change for iron launches a material fly
 * effect from the iron mine area to the icon of quest slot index 2 in the top quest panel, and
 * runs that slot's action when the flight finishes. Effects are obtained under this object as
 * owner and advanced on every enter-frame event. The constructor registers the observer, so
 * handlers run from creation. Once a level change reports a level above 2, terminate makes a final
 * zero-delta effects update and unregisters, ending the hints.
 */
package com.dralevia.robotopia.gameHelpers.passive;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.controllers.BaseController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EnterFrameEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.WarehouseChangeEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.ui.widgets.quests.QuestActionListener;
import com.dralevia.robotopia.ui.widgets.quests.QuestCard;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;
import com.dralevia.robotopia.utils.ScreenCoords;

import effects.MaterialFlyEffect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import app.platform.GameApp;

public class IronGatherQuestHintAnimator implements IObserver {

    /**
     * Scratch vector reused on every event to hold the icon position.
     */
    private Vector2 tmp = new Vector2();
    public IronGatherQuestHintAnimator() {
        EventManager.getInstance().registerObserver(this);
    }

    private void terminate() {
        GameApp.getServices().effects.update(this, 0);

        EventManager.getInstance().unregisterObserver(this);
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent e) {
        // Levels 1 and 2 keep the hints running.
        if(e.getLevel() > 2) {
            terminate();
        }
    }

    @EventHandler(context = GameContext.GAME)
    public void onWarehouseChangeEvent(WarehouseChangeEvent e) {
        if(GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            if (e.getMaterial().equals("iron")) {


                MaterialData materialByID = GameApp.getServices().getGameData().getMaterialByID(e.getMaterial());
                QuestActionListener action;
                Actor icon;
                // The quest widget depends on whether the panel is expanded; both kinds supply an
                // icon and an action listener.
                if (GameApp.getServices().getHud().getQuestTopPanelGroup().isExpanded()) {
                    QuestCard questWidgetByIndex = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupExpandedWidget().getQuestWidgetByIndex(2);
                    // With no quest in slot index 2, no effect is launched.
                    if (questWidgetByIndex == null) return;
                    action = questWidgetByIndex;
                    icon = questWidgetByIndex.getIconImage();
                } else {
                    QuestEntryWidget questWidgetByIndex = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget().getQuest(2);
                    if (questWidgetByIndex == null) return;
                    action = questWidgetByIndex;
                    icon = questWidgetByIndex.getIconImage();
                }

                // Obtaining the effect under this owner lets onEnterFrameEvent advance it.
                MaterialFlyEffect c = GameApp.getServices().effects.obtain(this, MaterialFlyEffect.class);

                // Reset to (0,0) so the conversion yields the icon's local origin in stage
                // coordinates.
                tmp.set(0, 0);
                icon.localToStageCoordinates(tmp);
                ScreenCoords.toUiPosition(tmp.x, tmp.y);

                BaseController controller = GameApp.getServices().getMiningBuildingManager().getController("iron_energon_mine_area", 1);

                // The start x sits 370 units right of the mine renderer's offset, and y gets a
                // random 0–50 addition, inclusive, so successive flights start at varied heights.
                float ox = 370 + controller.getRenderer().getOffsetX();
                float oy = controller.getRenderer().getOffsetY() + MathUtils.random(0, 50);

                // fly the material from the mine area to the quest widget icon
                c.fly(materialByID, ox, oy, tmp.x, tmp.y);

                c.setOnFinished(new Runnable() {
                    @Override
                    public void run() {
                        // The quest action fires only after the flight completes.
                        action.onAction();
                    }
                });
            }
        }

    }

    @EventHandler
    public void onEnterFrameEvent(EnterFrameEvent e) {
        // Effects owned by this object advance by each frame's delta.
        GameApp.getServices().effects.update(IronGatherQuestHintAnimator.this, e.delta);
    }
}
