/*
 * Callback reporting that an operation completed or failed with a message.
 */
package com.dralevia.robotopia.utils;

public interface Listener {

	void onComplete();

	void onError(String errorMsg);
}
