/*
 * Event with no payload marking that a cascade video ad was watched.
 */
package com.dralevia.robotopia.events;

public class CascadeVideoAdWatchEvent extends Event {

}
