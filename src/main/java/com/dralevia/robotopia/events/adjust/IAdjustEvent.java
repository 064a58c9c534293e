/*
 * Event contract exposing a token and filling a caller-supplied GameBundle with its parameters.
 */
package com.dralevia.robotopia.events.adjust;

import com.dralevia.robotopia.events.firebase.GameBundle;

public interface IAdjustEvent {

    String getEventToken();

    void getParams(GameBundle gameBundle);
}
