/*
 * Lazily created singleton that renders second counts as text with single-character day, hour,
 * minute and second suffixes from TextFormatter, remembering results per format name in maps keyed
 * by seconds. The suffixes are static but loaded by the constructor, so each static formatter
 * touches getInstance before building a string. loadSuffixes re-reads the suffixes and empties
 * every cache; reset drops the instance so the next call rebuilds both.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;

import java.util.HashMap;

import app.text.LocalizationKey;
import app.text.TextFormatter;

public class TimeFormatter {
	private static TimeFormatter instance;
	private static String secondSuffix;
	private static String minuteSuffix;
	private static String hourSuffix;
	private static String daySuffix;
	/**
	 * Holds one map per format name created in the constructor; a name not among them makes
	 * getCached and putCached throw NullPointerException.
	 */
	private final HashMap<String, IntMap<String>> cache = new HashMap<>();

	private TimeFormatter() {
		cache.put("tntfs-m", new IntMap<String>());
		cache.put("tntfs", new IntMap<String>());
		cache.put("short", new IntMap<String>());
		cache.put("single_char", new IntMap<String>());
		cache.put("sign", new IntMap<String>());
		loadSuffixes();
	}

	public static TimeFormatter getInstance() {
		if (instance == null) {
			instance = new TimeFormatter();
		}
		return instance;
	}

	public String getCached(int seconds, String format) {
		String cache = null;
		if (this.cache.get(format).containsKey(seconds)) {
			cache = this.cache.get(format).get(seconds);
		}
		// The hit is read before the size check, so it is still returned when a map of 301 or more
		// entries is emptied.
		if (this.cache.get(format).size > 300) {
			this.cache.get(format).clear();
		}
		return cache;
	}

	public void putCached(int seconds, String format, String value) {
		this.cache.get(format).put(seconds, value);
	}

	public void loadSuffixes() {
		secondSuffix = TextFormatter.format(LocalizationKey.TIME_SINGLE_CHAR_SECOND);
		minuteSuffix = TextFormatter.format(LocalizationKey.TIME_SINGLE_CHAR_MINUTE);
		hourSuffix = TextFormatter.format(LocalizationKey.TIME_SINGLE_CHAR_HOUR);
		daySuffix = TextFormatter.format(LocalizationKey.TIME_SINGLE_CHAR_DAY);

		this.cache.get("tntfs-m").clear();
		this.cache.get("tntfs").clear();
		this.cache.get("short").clear();
		this.cache.get("single_char").clear();
		this.cache.get("sign").clear();
	}

	public static void reset() {
		instance = null;
	}

	public static String formatShort(int allSeconds) {
		final int days = MathUtils.floor((float)allSeconds / 86400f);
		final int hours = MathUtils.floor((float)allSeconds / 3600f) - days * 24;
		final int minutes = MathUtils.floor((float)allSeconds / 60f) - days * 24 - hours * 60;
		final int seconds = allSeconds - days * 24 - hours * 60 - minutes * 60;

		String shortTimeFormat = getInstance().getCached(allSeconds, "short");
		if (shortTimeFormat == null) {

			// Shows the two largest units starting from the first nonzero one; e.g. 90000 seconds
			// gives 1 day and 1 hour, 90 gives 1 minute and 30 seconds.
			if (days > 0) {
				shortTimeFormat = days + daySuffix + " " + hours + hourSuffix;
			} else if (hours > 0) {
				shortTimeFormat = hours + hourSuffix + " " + minutes + minuteSuffix;
			} else if (minutes > 0) {
				shortTimeFormat = minutes + minuteSuffix + " " + seconds + secondSuffix;
			} else {
				shortTimeFormat = seconds + secondSuffix;
			}

			getInstance().putCached(allSeconds, "short", shortTimeFormat);
		}
		return shortTimeFormat;
	}

	public static String formatSingleChar(int allSeconds) {
		final int days = MathUtils.floor((float)allSeconds / 86400f);
		final int hours = MathUtils.floor((float)allSeconds / 3600f) - days * 24;
		final int minutes = MathUtils.floor((float)allSeconds / 60f) - days * 24 - hours * 60;
		final int seconds = allSeconds - days * 24 - hours * 60 - minutes * 60;

		String timeFormat = getInstance().getCached(allSeconds, "single_char");

		if (timeFormat == null) {
			// Only the largest unit is shown, floored; e.g. 7199 seconds gives 1 with the hour
			// suffix.
			if (allSeconds < 60) {
				timeFormat = seconds + secondSuffix;
			} else if (allSeconds < 3600) {
				timeFormat = minutes + minuteSuffix;
			} else if (allSeconds < 86400) {
				timeFormat = hours + hourSuffix;
			} else {
				timeFormat = days + daySuffix;
			}

			getInstance().putCached(allSeconds, "single_char", timeFormat);
		}
		return timeFormat;
	}

	public static String formatClock(int allSeconds, boolean minimised, boolean hours) {

		getInstance();
		String hourTail = hourSuffix + " ";
		String minuteTail = minuteSuffix + " ";
		String secondTail = secondSuffix + " ";

		// With hours set and at least one hour, seconds are appended that the hours-off form
		// omits; both forms share one cache name, so that case is never cached. Below one hour
		// both forms match.
		boolean cacheable = !hours || allSeconds / 3600 == 0;
		String currentTimeString = !cacheable ? null : minimised ? getInstance().getCached(allSeconds, "tntfs-m"): getInstance().getCached(allSeconds, "tntfs");

		if (currentTimeString != null) {
			return currentTimeString;
		}

		int hr = allSeconds / 3600;
		int remainder = allSeconds - hr * 3600;
		int min = remainder / 60;
		remainder = remainder - min * 60;
		int sec = remainder;

		currentTimeString = "";

		if (hr > 0) {
			// Hours and minutes get a leading zero under 10 unless minimised, seconds always do,
			// and a zero minute or second adds one space when not minimised; e.g. 3725 with hours
			// off gives 01, hour suffix, space, 02, minute suffix, space.
			if (hr < 10 && !minimised) {
				currentTimeString += "0" + hr + hourTail;
			} else {
				currentTimeString += hr + hourTail;
			}
		}
		if (min > 0) {
			if (min < 10 && !minimised) {
				currentTimeString += "0" + min + minuteTail;
			} else {
				currentTimeString += min + minuteTail;
			}
		} else {
			if (!minimised) {
				currentTimeString += " ";
			}
		}
		if (hr == 0 || hours) {
			if (sec > 0) {
				if (sec < 10) {
					currentTimeString += "0" + sec + secondTail;
				} else {
					currentTimeString += sec + secondTail;
				}
			} else {
				if (!minimised) {
					currentTimeString += " ";
				}
			}
		}

		if (minimised && cacheable) {
			getInstance().putCached(allSeconds, "tntfs-m", currentTimeString);
		} else if (cacheable) {
			getInstance().putCached(allSeconds, "tntfs", currentTimeString);
		}

		return currentTimeString;
	}

	/**
	 * Always appends seconds, so results of an hour or more bypass the cache.
	 */
	public static String formatClockAlways(int allSeconds, boolean minimised) {
		return formatClock(allSeconds, minimised, true);
	}
}
