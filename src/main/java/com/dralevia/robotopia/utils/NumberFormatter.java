/*
 * Turns long values into display strings: US digit grouping below 10 to the power of a digit
 * count, and at or above it a value cut down by repeated division by 1000 with a suffix letter
 * picked by the number of divisions. One static StringBuilder is shared by every call for both
 * pattern and result.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.utils.StringBuilder;

import java.util.Locale;

public class NumberFormatter {
	private static final char[] suffixes = { ' ', 'K', 'M', 'B', 'T', 'q', 'Q', 's', 'S', 'O', 'N', 'd', 'U', 'D', '!', '@', '#', '$', '%', '^', '&', '*' };
	private static StringBuilder builder = new StringBuilder();

	public static String formatCompact(long number , int theoreticalDigits, boolean prependZeros, boolean outputThree) {
		builder.clear();
		builder.append("%0");
		builder.append(theoreticalDigits);
		builder.append("d");
		String parseString = builder.toString();
		boolean moreDigits = number >= Math.pow(10, theoreticalDigits);
		if (moreDigits) {
			int suffixIndex = 0;
			int lowerNumber = 0;
			// E.g. 1234567 with three digits: 567 is dropped leaving 1234, then 234 leaving 1, so
			// suffix index 2 and hundreds 2 give 1.2M.
			while (moreDigits) {
				lowerNumber = (int) (number % 1000);
				number = (long) (number / 1000f);
				moreDigits = number >= Math.pow(10, theoreticalDigits);
				suffixIndex++;
			}
			int hundreds = lowerNumber / 100;

			if (prependZeros) {
				return String.format(Locale.US, parseString, number) + suffixes[suffixIndex];
			}
			String rep = String.format(Locale.US, "%,d", number);
			if (hundreds != 0 && outputThree) {
				builder.clear();
				builder.append(rep);
				builder.append(".");
				builder.append(hundreds);
				builder.append(suffixes[suffixIndex]);
				return builder.toString();
			} else {
				builder.clear();
				builder.append(rep);
				builder.append(suffixes[suffixIndex]);
				return builder.toString();
			}
		} else {
			if (prependZeros) {
				return String.format(Locale.US, parseString, number);
			} else {
				return String.format(Locale.US, "%,d", number);
			}
		}
	}

	public static String formatAuto(long num) {
		// E.g. 9999 keeps four digits and prints 9,999, while 12345 drops to three and prints
		// 12.3K.
		int threshold = num >= 10000 ? 3 : 4;
		return formatWithDigits(num, threshold);
	}

	public static String formatWithDigits(long num, int theoreticalDigits) {
		return formatWithGrouping(num, theoreticalDigits, false);
	}

	public static String formatWithGrouping(long num, int theoreticalDigits, boolean shouldHaveZeros) {
		return formatCompact(num, theoreticalDigits, shouldHaveZeros, true);
	}

	/**
	 * At or above the threshold formatAuto picks its own digit count, e.g. 2000000 with six digits
	 * gives 2M.
	 */
	public static String formatThreshold(long num, int theoreticalDigits) {
		boolean hit = num >= Math.pow(10, theoreticalDigits);
		if (hit) {
			return formatAuto(num);
		} else {
			return String.format(Locale.US, "%,d", num);
		}
	}
}
