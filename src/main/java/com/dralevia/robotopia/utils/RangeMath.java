/*
 * Clamping and linear range mapping, plus conversion of idle seconds into a bonus percent.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.MathUtils;
public class RangeMath {

	public static float clamp(float val, float min, float max) {
		return Math.max(min, Math.min(max, val));
	}

	public static float remapRange(float num, float old_start, float old_end, float new_start, float new_end) {
		float interval = inverseLerp(num, old_start, old_end);
		return (interval * (new_end - new_start)) + new_start;
	}

	public static int toBonusPercent(long idleSeconds) {
		return toScaledBonusPercent(idleSeconds, 1);
	}

	/**
	 * Idle time from 0 to 28800 seconds maps linearly onto 1 to 100 times scale, clamped at both
	 * ends; e.g. 14400 at scale 1 gives 50.5, rounded to 51.
	 */
	public static int toScaledBonusPercent(long idleSeconds, float scale) {
		return MathUtils.round(remapRange(idleSeconds, 0f, 28800f, 1f, 100f * scale));
	}

	public static float inverseLerp(float num, float min, float max) {
		return (clamp(num, min, max) - min) / (max - min);
	}
}
