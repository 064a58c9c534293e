package com.dralevia.robotopia.utils;

import app.platform.GameApp;
import app.platform.GameContext2;

public class IdleTimeUtils {

	/**
	 * Computes a term of a geometric growth sequence.
	 *
	 * @param startTime   The starting value of the sequence.
	 * @param endTime     The final value of the sequence.
	 * @param compRate    The compounding rate.
	 * @param iterations  The total number of terms in the sequence.
	 * @param level       The specific term index to compute.
	 * @return The value of the term at the specified level.
	 */
	public static float computeGrowth(float startTime, float endTime, float compRate, int level, int iterations) {
		// Step 1: Compute the Effective Growth Rate
		float rPlus1 = 1 + compRate;

		// Step 2: Calculate the Growth Factor f(n)
		double fN = Math.pow(rPlus1, iterations - 1);

		// Step 3: Compute the Individual Growth Constant k
		float k = (endTime / startTime - (float) fN) / ((1 - (float) fN) * rPlus1) * rPlus1;

		// Step 4: Compute the value at the chosen level
		return (float) ((startTime) * ((1 - k) * Math.pow(rPlus1, level + 1) + k));
	}

	/**
	 * If idle time plus x stays within 14400, x is returned. Otherwise the result is the larger of
	 * x/4 and the remaining room, rounded down to whole minutes: idle 13000 with x 3600 gives
	 * max(900, 1400), which becomes 1380.
	 */
	public static int capIdleTime(int x) {
		return GameApp.getServices().getPlayerData().getIdleTime() + x <= 14400 ?
			x :
			(Math.max(x / 4, 14400 - GameApp.getServices().getPlayerData().getIdleTime()) / 60) * 60;
	}

	public static int getMaxIdleBonus() {
		return capIdleTime(3600);
	}

	public static boolean isWithinIdleHour() {
		return IdleTimeUtils.isWithinIdleLimit(3600);
	}

	public static boolean isWithinIdleLimit(int typeDuration) {
		// Only a quarter of the duration counts, matching the x/4 floor used in capIdleTime.
		return GameApp.getServices().getPlayerData().getIdleTime() + typeDuration / 4 <= 14400;
	}

	public static float toMultiplier(float percent) {
		return 1f + (percent / 100f);
	}

	public static int toPercent(float multiplier) {
		// Rounded inverse of toMultiplier: 1.25 gives 25.
		return Math.round(multiplier * 100f) - 100;
	}
}
