/*
 * A ResourceButton fixed to the gem icon, with background, text key and arguments passed through
 * unchanged.
 */
package app.ui.buttons;

import app.text.LocalizationKey;

/**
 * Extension of ResourceButton for gems
 */

public class GemIconButton extends ResourceButton {

    public GemIconButton (String backgroundName, LocalizationKey localizationKey, Object... args) {
        super(backgroundName, "ui-gem-icon", localizationKey, args);
    }
}
