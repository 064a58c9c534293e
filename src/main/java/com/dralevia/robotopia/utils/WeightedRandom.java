/*
 * Picks items at random with chance proportional to their weight, tracking the total as weights
 * are set.
 */
package com.dralevia.robotopia.utils;

import java.util.HashMap;
import java.util.Map;

public class WeightedRandom<T> {
	private Map<T, Float> weights = new HashMap<T, Float>();
	private double totalWeight;

	public void setWeight(T item, float weight) {
		if (weights.get(item) != null) {
			totalWeight -= weights.get(item);
		}

		weights.put(item, weight);
		totalWeight += weight;
	}

	public T roll() {
		double r1 = Math.random();
		double r2 = 1.0d / totalWeight;

		double weightSum = 0;
		for (T item: weights.keySet()) {
			weightSum += weights.get(item);
			// r1 / r2 equals r1 times the total; the first item in map order whose running sum
			// reaches it wins, and an empty map yields null.
			if (r1 / r2 <= weightSum) {
				return item;
			}
		}

		return null;
	}
}
