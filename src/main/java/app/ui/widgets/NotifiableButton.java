/*
 * A labeled button inside a group that can switch between an active state and an inactive state
 * and show a count badge. activate and deactivate each clear every listener on the inner button
 * before adding their own. addListener forwards to that inner button, so any listener added from
 * outside is dropped by the next activate or deactivate call.
 */
package app.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class NotifiableButton extends TimedBackgroundGroup {
    private final LabeledButton button;
    private final WrappingLabel label;
    private final Table badge;

    public NotifiableButton(LocalizationKey userButtonBackground, String buttonId) {
        // Passes a null icon, so no icon image is added.
        this(null, userButtonBackground, buttonId);
    }

    public void activate(Runnable onClick) {
        button.getColor().a = 1;
        // Clearing removes the deactivated tooltip listener; the click animation listener is then
        // added back explicitly.
        button.clearListeners();
        button.addListener(button.getClickAnimationListener());
        // With a null onClick only the click animation stays attached.
        if (onClick != null) {
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onClick.run();
                }
            });
        }
    }

    public void deactivate() {
        // Half alpha marks the button as inactive. The click animation listener is also cleared
        // here, so clicks do not animate.
        button.getColor().a = 0.5f;
        button.clearListeners();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getTooltipManager().showTextTooltip(button, LocalizationKey.COMING_SOON);
                // Cancelling stops other handlers on this event from treating the inactive press
                // as a real click.
                event.cancel();
            }
        });
    }

    public void setNotification(int count) {
        // Badge handling works as in BadgedButton, except that y is the button's full preferred
        // height, which sets the badge's bottom edge at the button's top.
        badge.remove();
        if (count > 0) {
            label.setTextSource(LocalizationKey.COMMON_TEXT, count);
            badge.setPosition(-label.getPrefWidth(), button.getPrefHeight());
            button.addActor(badge);
        }
    }

    /**
     * The first parameter is the name of an optional icon sprite, not a background. When it is
     * null the icon cell and the extra label padding are skipped.
     */
    public NotifiableButton(String userButtonBackground, LocalizationKey userButtonBackground1, String buttonId) {
        button = ButtonFactory.fullButton(buttonId, userButtonBackground1, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);

        badge = new TimedBackgroundGroup();
        badge.setSize(67, 67);
        badge.setBackground(SpriteFactory.getDrawable("ui-notification-circle"));

        badge.add(label).padBottom(10);

        add(button).grow();
        if (userButtonBackground != null) {
            Image icon = new Image(SpriteFactory.getDrawable(userButtonBackground), Scaling.fit);
            button.add(icon).size(75).padRight(25);
            // Pads the label's cell by 100 so the label clears the icon placed before it.
            button.getCell(button.getLabel()).padLeft(100);
        }
    }

    private static void noop() {
    }

    @Override
    public boolean addListener(com.badlogic.gdx.scenes.scene2d.EventListener listener) {
        return button.addListener(listener);
    }

    /**
     * Changes the button's background drawable; it does not change the icon image added in the
     * constructor.
     */
    public void setIcon(String userButtonBackground) {
        button.setBackground(SpriteFactory.getDrawable(userButtonBackground));
    }

    public void activateDefault() {
        // Attaches a click listener that does nothing, so the button animates and responds without
        // any action.
        activate(NotifiableButton::noop);
    }

    public void setText(LocalizationKey key, Object... args) {
        button.setText(key, args);
    }
}
