/*
 * Event naming, in a public field, the media pack that finished loading.
 */
package com.dralevia.robotopia.events;

public class MediaPackLoaded extends Event {
    public String packName;
}
