/*
 * Declares one per-frame update hook that takes the elapsed delta.
 */
package com.dralevia.robotopia.controllers;

public interface Updatable {
	void process(float delta);
}
