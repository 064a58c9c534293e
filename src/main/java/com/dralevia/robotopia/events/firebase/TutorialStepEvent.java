/*
 * Firebase and Adjust event keyed by a tutorial step name; only the name reaches Firebase, through
 * getParams.
 */
package com.dralevia.robotopia.events.firebase;

import com.dralevia.robotopia.events.Event;
import com.dralevia.robotopia.events.adjust.IAdjustEvent;

import eventtokens.EventTokenHelper;

import app.firebase.FirebaseEvents;

import org.json.JSONObject;

public class TutorialStepEvent extends Event implements IFirebaseEvent, IAdjustEvent {

    private final JSONObject params = new JSONObject();
    private String stepName;

    @Override
    public String getName() {
        return FirebaseEvents.getEventName(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        // Sent under "stepName"; if setStepName was never called, the value is null.
        bundle.putString("stepName", stepName);
    }

    public void setStep(int step) {
        // the step number is not tracked; only the step name is sent
    }

    public void setStepName(String stepName) {
        // The name is kept twice, under "step" in the JSON object and in the field that getParams
        // and getStepName read.
        this.params.put("step", stepName);

        this.stepName = stepName;
    }

    @Override
    public String getEventToken() {
        return EventTokenHelper.getToken(this);
    }

    public String getStepName() {
        return stepName;
    }
}
