/*
 * Functional interface that takes one IUnlockable, so a lambda can implement it.
 */
package com.dralevia.robotopia.data;

@FunctionalInterface
public interface IUnlockableRegistrar {

	void registerUnlockable(IUnlockable unlockable);

}
