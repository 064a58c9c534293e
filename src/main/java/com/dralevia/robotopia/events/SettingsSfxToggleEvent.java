/*
 * Carries one boolean for the sound effects setting, read through isSfxOn.
 */
package com.dralevia.robotopia.events;

public class SettingsSfxToggleEvent extends Event {
    private boolean sfxIsOn;

    public boolean isSfxOn() {
        return sfxIsOn;
    }

    public void setSfx(boolean sfxIsOn) {
        this.sfxIsOn = sfxIsOn;
    }
}
