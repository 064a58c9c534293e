/*
 * Carries a product id and an origin type string for a purchase. Each is set separately and read
 * back as stored.
 */
package com.dralevia.robotopia.events;

public class PurchaseReceivedEvent extends Event {
    private String originType;
    private String productID;

    public String getOriginType() {
        return originType;
    }

    public String getProductID() {
        return productID;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
