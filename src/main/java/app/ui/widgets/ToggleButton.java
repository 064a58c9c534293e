/*
 * A labeled on/off switch whose background sprite shows its state. A click on the inner button
 * flips isToggled through setToggled, which swaps the sprite and then stores the new state.
 */
package app.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;

import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class ToggleButton extends TimedBackgroundGroup {

    private final AnimatedButton<?> button;
    /**
     * The initial value is true, but no toggle sprite is set until setToggled is first called;
     * until then the button keeps the background the factory gave it.
     */
    private boolean isToggled = true;

    public ToggleButton(LocalizationKey key) {
        WrappingLabel label = LabelFactory.createFull(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

        button = ButtonFactory.genericButton();

        add(label).growX().padBottom(10);
        add(button).size(185, 80);

        // This listener goes straight onto the inner button, so it does not pass through the
        // overridden addListener below.
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Starting from true, the first click calls setToggled(false), which shows the off
                // sprite and leaves isToggled false.
                setToggled(!isToggled);
            }
        });
    }

    public void setToggled(boolean status) {
        if (status) {
            showOnImage();
        } else {
            showOffImage();
        }
        // This assignment must come after the image call, because each image helper sets the flag
        // itself; if the order were swapped, the stored state would be the opposite of status.
        this.isToggled = status;
    }

    // Only the image helpers store the opposite state; setToggled overwrites it afterwards.
    public void showOnImage() {
        button.setBackground(SpriteFactory.getDrawable("ui-toggle-on-button"));
        isToggled = false;
    }

    public void showOffImage() {
        button.setBackground(SpriteFactory.getDrawable("ui-toggle-off-button"));
        isToggled = true;
    }

    @Override
    public boolean addListener(com.badlogic.gdx.scenes.scene2d.EventListener listener) {
        // Forwards outside listeners to the inner button, the actor that receives the clicks.
        return button.addListener(listener);
    }

    public boolean isToggled() {
        return isToggled;
    }
}
