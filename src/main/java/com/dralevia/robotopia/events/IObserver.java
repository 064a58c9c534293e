/*
 * Empty marker interface that declares no methods.
 */
package com.dralevia.robotopia.events;

public interface IObserver {
}
