/*
 * Per-frame event exposing the frame's delta as a public float.
 */
package com.dralevia.robotopia.events;

public class EnterFrameEvent extends Event {
    public float delta;
}
