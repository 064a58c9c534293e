/*
 * Three currencies, each carrying a key string and the name of its UI icon, both fixed at
 * construction.
 */
package com.dralevia.robotopia.utils;

public enum CurrencyType {
	COIN("coin", "ui-coin-icon"), GEMS("crystal", "ui-gem-icon"), TOKENS("tokens", "ui-token-icon");

	private final String key;

	public String getKey() {
		return key;
	}

	public String getIconName() {
		return iconName;
	}

	private final String iconName;
	CurrencyType(String key, String iconName) {
		this.key = key;
		this.iconName = iconName;
	}
}
