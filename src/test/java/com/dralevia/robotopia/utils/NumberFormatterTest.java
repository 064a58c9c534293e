/*
 * Pins formatCompact's output: 1234567 becomes 1.2M, exact millions lose the decimal, and 1234
 * with the last flag false becomes 1K.
 */
package com.dralevia.robotopia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {
	@Test
	public void compactsLargeNumbersWithOneDecimalAndSuffix() {
		assertEquals("1.2M", NumberFormatter.formatCompact(1234567, 3, false, true));
		assertEquals("1M", NumberFormatter.formatCompact(1000000, 3, false, true));
		assertEquals("1K", NumberFormatter.formatCompact(1234, 3, false, false));
	}
}
