/*
 * Two shared colors taken once from Palette when the interface is initialized.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Color;
import app.ads.Palette;

public interface UiColors {

	Color white = Palette.WHITE.getColor();
	Color burntSienna = Palette.BURNT_SIENNA.getColor();
}
