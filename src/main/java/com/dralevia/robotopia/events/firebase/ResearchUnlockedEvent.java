/*
 * Plain event holding one research id, readable and writable through the accessors or the public
 * field directly.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;

public class ResearchUnlockedEvent extends Event {

    public String researchId;

    public String getResearchId() {
        return researchId;
    }

    public void setResearchId(String researchId) {
        this.researchId = researchId;
    }
}
