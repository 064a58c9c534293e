package com.dralevia.robotopia.utils;

public class ColorUtils2 {

	/**
	 * Copies the four fields into target in place; no new object is created.
	 */
	public static void copy(w.b_2 target, w.b_2 source) {
		target.a = source.a;
		target.b = source.b;
		target.c = source.c;
		target.d = source.d;
	}
}
