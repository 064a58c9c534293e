/*
 * Firebase and Adjust event carrying one recipe id; getName and getEventToken both resolve from
 * this instance.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

public class RecipeUnlockEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private String id;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // The field is named id but goes out under the key "recipeId"; if never set, it is null.
        bundle.putString("recipeId", id);
    }

    public void setId(String recipeId) {
        this.id = recipeId;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }
}
