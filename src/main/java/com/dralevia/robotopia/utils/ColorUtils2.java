/*
 * Copies the red, green, blue and alpha channels of one libGDX Color into another in place.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Color;
public class ColorUtils2 {

	public static void copy(Color target, Color source) {
		target.r = source.r;
		target.g = source.g;
		target.b = source.b;
		target.a = source.a;
	}
}
