/*
 * Mini-offer appear event that also reports to Appsflyer as RV_SHOW, on top of the analytics path
 * it inherits from AbstractMiniOfferEvent. Its Appsflyer map is separate from the inherited
 * analytics params, so setAmount, setReward and setMethod never reach it.
 */
package com.dralevia.robotopia.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.robotopia.events.appsflyer.AppsflyerEventName;
import com.dralevia.robotopia.events.appsflyer.IAppsflyerEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;

import app.platform.GameApp;

public class MiniOfferAppearEvent extends AbstractMiniOfferEvent implements IAppsflyerEvent {

    protected final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();
    @Override
    public Action getAction() {
        return Action.APPEAR;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_SHOW;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.environmentParams(this);
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Placement is set to the mini_offer goal and placement_type to the game mode read at send
        // time, overwriting any earlier setPlacement or setPlacementType call.
        setPlacement(VideoAdViewEvent.Goal.mini_offer);
        setPlacementType(GameApp.getServices().getNavigationManager().getGameMode());
        // Environment defaults are merged last, so they win on any key they share with placement
        // or placement_type.
        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.isSendingAllowed(this);
    }

    public void setPlacement(VideoAdViewEvent.Goal goal) {
        appsflyerParams.put("placement", goal);
    }

    public void setPlacementType(GameMode gameMode) {
        appsflyerParams.put("placement_type", gameMode);
    }


}
