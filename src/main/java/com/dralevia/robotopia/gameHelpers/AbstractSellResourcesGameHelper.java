/*
 * Guides the player to the warehouse button to sell resources. execute closes any open dialogs,
 * locks the camera, disables every UI element and clickable except that button, highlights it, and
 * shows a text bubble and a tap arrow. Any touch on the game or the UI, caught by the event
 * handlers, disposes the helper, which undoes the locking and hides the helper. Subclasses only
 * supply which menu button acts as the warehouse button.
 */
package com.dralevia.robotopia.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.ui.menu.MenuPageButton;

import app.text.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import app.platform.GameApp;

public abstract class AbstractSellResourcesGameHelper extends AbstractGameHelper {

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // The helper ends on the first game touch, whether or not the touch hit the highlighted
        // button.
        dispose();
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        // A UI touch, such as the tap on the warehouse button itself, also ends the helper.
        dispose();
    }

    @Override
    public void dispose() {
        // The base cleanup runs first, so the helper stops observing touches before input is
        // enabled again.
        super.dispose();
        GameApp.getServices().getGameHelperManager().hideHelper();

        GameApp.getServices().getCameraController().unlock();

        GameApp.getServices().getInteractionManager().enableAllUIElements();
        GameApp.getServices().getGameHelperManager().getConstraints().disable();
        GameApp.getServices().getInteractionManager().enableAllClickables();

        // The warehouse page's sell helper flag is set on dispose only when the player is at
        // exactly level 3.
        if (GameApp.getServices().getPlayerData().getLevel() == 3) {
            GameApp.getServices().getMenu().getWarehousePage().setSellHelperFlag(true);
        }
    }

    public void execute() {
        // Registers as observer and as the ongoing helper before the screen is locked down.
        super.execute();

        if (GameApp.getServices().getDialogManager().hasDialogsOpen()) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }

        GameApp.getServices().getCameraController().lock();

        GameApp.getServices().getInteractionManager().disableAllUIElements();
        GameApp.getServices().getInteractionManager().disableAllClickables();

        // enable warehouse button always
        // get button 1st
        Actor button = getWarehouseMenuButton();

        // The button is re-enabled after the disable-all calls. In the reverse order the button
        // would be left disabled.
        GameApp.getServices().getInteractionManager().enableUIElement(button);

        // The stage position of the button's bottom-left corner anchors both the bubble and the
        // offset below.
        Vector2 position2D = button.localToStageCoordinates(new Vector2(0, 0));

        Actor hintArrow = GameApp.getServices().getGameHelperManager().showTextBubble(LocalizationKey.HELPER_SELL, position2D.x, position2D.y);

        // Places the bubble 200 units right of the button's left edge plus half the bubble's
        // width, centred vertically on the button. For example, a button at (100, 50) with height
        // 80 and a 300x60 bubble gives (450, 60).
        hintArrow.setPosition(position2D.x + 200 + hintArrow.getWidth() / 2, position2D.y - hintArrow.getHeight() / 2 + button.getHeight() / 2);

        GameApp.getServices().getGameHelperManager().getConstraints().enable();
        // Highlights the button with a size of 150 while the constraints are active. The
        // constraints are disabled again in dispose.
        GameApp.getServices().getGameHelperManager().getConstraints().highlightActor(button, 150);

        // show tap arrow on warehouse button
        GameApp.getServices().getGameHelperManager().showTapArrow(button, 0, 0);
    }

    protected abstract MenuPageButton getWarehouseMenuButton();

}
