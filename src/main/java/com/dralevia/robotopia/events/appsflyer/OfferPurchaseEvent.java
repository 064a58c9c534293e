/*
 * Reports an offer purchase under OFFER with status "purch". The sku, sku group and offer id come
 * from OfferData, and the environment values and current game mode are added when eventParams is
 * called.
 */
package com.dralevia.robotopia.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.managers.PurchaseReceiveHandler;

import app.platform.GameApp;

public class OfferPurchaseEvent extends AbstractAQEvent {
    @Override
    public ObjectMap<String, Object> eventParams() {
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("status", "purch");
        // Set on each eventParams call, so it overrides any earlier setPlacementType value.
        appsflyerParams.put("placement_type", GameApp.getServices().getNavigationManager().getGameMode());
        return appsflyerParams;
    }

    public void setOfferParams(OfferData data) {
        appsflyerParams.put("sku", data.getProductID());
        // The group is looked up from the offer id, not from the product id.
        appsflyerParams.put("sku_group", PurchaseReceiveHandler.getSkuGroupParamValue(data.getId()));
        appsflyerParams.put("offer_id", data.getId());
    }



    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.OFFER;
    }

    public void setPlacement(String name) {
        appsflyerParams.put("placement", name);
    }
}
