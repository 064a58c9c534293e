/*
 * Declares a single method that reports an implementer's slot index count.
 */
package com.dralevia.robotopia.data;

public interface ISlottable {
	public int getSlotIndexCount();

}
