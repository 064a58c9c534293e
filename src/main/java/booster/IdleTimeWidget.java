package booster;

import com.dralevia.robotopia.boosts.IdleTimeBooster;
import ui.booster.BoosterCard;

/**
 * Booster card of the idle time booster. Instead of the gauge and duration row of the other
 * cards it shows the idle time dial, which follows the player's idle time.
 */
public class IdleTimeWidget extends BoosterCard {

    private com.dralevia.robotopia.ui.widgets.booster.IdleTimeWidget dial;

    public IdleTimeWidget(IdleTimeBooster booster) {
        super(booster);
    }

    @Override
    protected void construct() {
        dial = new com.dralevia.robotopia.ui.widgets.booster.IdleTimeWidget();
        top();
        add(descriptionLabel).growX().height(93).pad(18, 15, 0, 15).row();
        add(dial).padTop(10).row();
        contentCell = add(priceButton).size(452, 114).padTop(16);
    }

    /**
     * The idle time booster has no running period: buying it adds idle time at once, so the card
     * keeps its price button.
     */
    @Override
    public void refreshActiveState() {
        refreshAvailability();
    }

    @Override
    public void refreshAfterActivation() {
        refreshAvailability();
    }

    /**
     * Stops the dial's running arrow animation, for when the shop page closes.
     */
    public void stopTicking() {
        if (dial == null) return;
        for (com.badlogic.gdx.scenes.scene2d.Actor child : dial.getChildren()) {
            child.clearActions();
        }
    }
}
