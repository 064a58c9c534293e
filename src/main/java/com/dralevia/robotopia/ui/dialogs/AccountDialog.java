/*
 * Empty interface with no methods; SettingsDialog implements it.
 */
package com.dralevia.robotopia.ui.dialogs;

public interface AccountDialog {
}
