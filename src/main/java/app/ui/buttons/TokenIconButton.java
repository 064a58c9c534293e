/*
 * A ResourceButton fixed to the token icon; background, text key and format arguments pass through
 * unchanged.
 */
package app.ui.buttons;

import app.text.LocalizationKey;

/**
 * Extension of ResourceButton for tokens
 */

public class TokenIconButton extends ResourceButton {

    public TokenIconButton (String backgroundName, LocalizationKey localizationKey, Object... args) {
        super(backgroundName, "ui-token-icon", localizationKey, args);
    }
}
