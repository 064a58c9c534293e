/*
 * Routes taps in the game world to Clickable objects registered per location mode, and switches
 * registered scene2d actors between touchable and not. registerClickable keeps each mode's list
 * sorted by ascending priority. onTouchUp walks the current mode's list from its end, so
 * higher-priority clickables are tried first, and the first whose onTouch returns true ends the
 * search. Disabled clickables sit in a separate set that onTouchUp checks, so the lists stay as
 * they are. A touch-up does nothing when the flag set by disableClick or disableInput is on, when
 * a dialog or popup is open, when the menu or event overlay is visible, or after a drag.
 */
package com.dralevia.robotopia.managers;

import app.city.view.Clickable;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameTouchDownhEvent;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.IObserver;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class ClickManager implements IObserver {
    /**
     * One list per location mode, created on first registration and kept sorted by ascending
     * priority.
     */
    private ObjectMap<NavigationManager.LocationMode, Array<Clickable>> locationClickablesMap = new ObjectMap<>();
    /**
     * Membership makes onTouchUp skip a clickable; a set keeps one entry however often the same
     * clickable is disabled.
     */
    private Set<Clickable> disabledClickables = new HashSet<>();

    private Set<com.badlogic.gdx.scenes.scene2d.Actor> clickableUIElements = new HashSet<>();

    private boolean clickDisabled;
    private final Comparator<Clickable> gameClickableCamparator;

    public ClickManager() {
        EventManager.getInstance().registerObserver(this);
        // Subtracting priorities sets the order: priorities 2 and 5 give -3, so 5 sorts after 2
        // and onTouchUp tries it first.
        gameClickableCamparator = new Comparator<Clickable>() {
            @Override
            public int compare(Clickable o1, Clickable o2) {
                return o1.getPriority() - o2.getPriority();
            }
        };
    }

    /**
     * Only clickables registered at the time are added; ones registered later start enabled.
     */
    public void disableAllClickables() {
        for (ObjectMap.Entry<NavigationManager.LocationMode, Array<Clickable>> entry : locationClickablesMap) {
            for (Clickable clickable : entry.value) {
                if (!disabledClickables.contains(clickable)) {
                    disabledClickables.add(clickable);
                }
            }
        }
    }

    public void disableAllUIElements() {
        for (com.badlogic.gdx.scenes.scene2d.Actor uiElement : clickableUIElements) {
            disableUIElement(uiElement);
        }
    }

    public void disableClickable(Clickable clickable) {
        if (!disabledClickables.contains(clickable)) {
            disabledClickables.add(clickable);
        }
    }

    /**
     * Actors that were never registered are left unchanged.
     */
    public void disableUIElement(com.badlogic.gdx.scenes.scene2d.Actor uiElement) {
        if (clickableUIElements.contains(uiElement)) {
            uiElement.setTouchable(Touchable.disabled);
        }
    }

    public void enableAllUIElements() {
        for (com.badlogic.gdx.scenes.scene2d.Actor uiElement : clickableUIElements) {
            enableUIElement(uiElement);
        }
    }

    public void enableClickable(Clickable clickable) {
        if (disabledClickables.contains(clickable)) {
            disabledClickables.remove(clickable);
        }
    }

    public void enableUIElement(com.badlogic.gdx.scenes.scene2d.Actor uiElement) {
        if (clickableUIElements.contains(uiElement)) {
            uiElement.setTouchable(Touchable.enabled);
        }
    }

    @EventHandler
    public void onTouchUp(GameTouchUpEvent event) {

        if (clickDisabled) return;

        if(GameApp.getServices().getDialogManager().hasDialogsOpen() || GameApp.getServices().getHud().hasOpenPopup()) {
            return;
        }

        if(GameApp.getServices().getMenu().isOverlayVisible()) {
            return;
        }

        // The event UI is checked only when an event manager exists and its UI has been created.
        if(GameApp.getLteState().hasLteManager()) {
            if(!(GameApp.getLteState().getLteUi() == null)) {
                if(GameApp.getLteState().getLteUi().isOverlayVisible()) {
                    return;
                }
            }
        }

        // A touch-up that follows a drag reaches no clickable.
        if (event.isDraggedBefore()) {
            return;
        }

        if (locationClickablesMap.containsKey(GameApp.getServices().getNavigationManager().getLocationMode())) {
            Array<Clickable> clickables = locationClickablesMap.get(GameApp.getServices().getNavigationManager().getLocationMode());
            // topmost (last sorted) clickables get the touch first
            for (int i = clickables.size - 1; i >= 0; i--) {
                Clickable clickable = clickables.get(i);
                if (disabledClickables.contains(clickable)) continue;
                // The comparisons are strict: with x 10 and width 20, only taps where 10 < x < 30
                // hit, so a tap exactly on an edge misses.
                if (event.getX() > clickable.getBounds().x && event.getX() < clickable.getBounds().x + clickable.getBounds().width
                        && event.getY() > clickable.getBounds().y && event.getY() < clickable.getBounds().y + clickable.getBounds().height) {
                    // A clickable that returns false lets the touch fall through to the next
                    // lower-priority clickable under the point.
                    if (clickable.onTouch(event.getX(), event.getY(), true)) {
                        break;
                    }
                }
            }
        }
    }

    public void registerClickable(Clickable clickable, NavigationManager.LocationMode locationMode) {
        if (!locationClickablesMap.containsKey(locationMode)) {
            locationClickablesMap.put(locationMode, new Array<>());
        }
        locationClickablesMap.get(locationMode).add(clickable);
        // Sorting after every add keeps the priority order that onTouchUp depends on.
        locationClickablesMap.get(locationMode).sort(gameClickableCamparator);
    }

    public void registerClickableUIElement(com.badlogic.gdx.scenes.scene2d.Actor uiElement) {
        if (!clickableUIElements.contains(uiElement)) {
            clickableUIElements.add(uiElement);
        }
    }

    public void unRegisterClickable(Clickable clickable, NavigationManager.LocationMode locationMode) {
        if (locationClickablesMap.containsKey(locationMode)) {
            // Passing true compares by identity, so only this exact instance is removed.
            if (locationClickablesMap.get(locationMode).contains(clickable, true)) {
                locationClickablesMap.get(locationMode).removeValue(clickable, true);
            }
            locationClickablesMap.get(locationMode).sort(gameClickableCamparator);
        }
    }

    public void clearClickablesMap() {
        locationClickablesMap.clear();
    }

    /**
     * Blocks only world taps; UI actors keep working, unlike with disableInput.
     */
    public void disableClick() {
        clickDisabled = true;
    }

    /**
     * Clears the per-clickable disables but leaves the flag set by disableClick.
     */
    public void enableAllClickables() {
        disabledClickables.clear();
    }

    public void enableClick() {
        clickDisabled = false;
    }

    /**
     * Stops all player input for a tutorial step: world taps (as disableClick) and the UI stage,
     * which then swallows its touches (see UiStage.disableInput).
     */
    public void disableInput() {
        clickDisabled = true;
        GameApp.getServices().getGameScreen().getUiStage().disableInput();
    }

    public void enableInput() {
        clickDisabled = false;
        GameApp.getServices().getGameScreen().getUiStage().enableInput();
    }

    /**
     * True after disableClick or disableInput until the matching enable call.
     */
    public boolean isLocked()
    {
        return clickDisabled;
    }

    /**
     * The back key is off while every registered UI element is disabled, as cinematics and
     * tutorial steps leave them.
     */
    public boolean isBackDisabled() {
        // With no registered elements the method returns false, so the back key stays on.
        for (com.badlogic.gdx.scenes.scene2d.Actor uiElement : clickableUIElements) {
            if (uiElement.getTouchable() != Touchable.disabled) {
                return false;
            }
        }
        return !clickableUIElements.isEmpty();
    }

    @EventHandler
    public void onTouchDown(GameTouchDownhEvent event){
        NavigationManager.LocationMode locationMode = GameApp.getServices().getNavigationManager().getLocationMode();
        if(locationMode == NavigationManager.LocationMode.OUTSIDE){

        }
    }
}
