package com.dralevia.robotopia.utils;

import style.PaletteColor;

public interface UiColors {

	/**
	 * Fixed when UiColors is first initialized; each field holds the object getColor returned at
	 * that time.
	 */
	w.b_2 white = PaletteColor.WHITE.getColor();
	w.b_2 burntSienna = PaletteColor.BURNT_SIENNA.getColor();
}
