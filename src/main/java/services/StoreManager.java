package services;

import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.PurchaseReceivedEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.analytics.PurchaseApprovedEvent;

import java.util.List;

/**
 * In-app billing, handed to the registry by the platform start. GameData registers every sku
 * at start-up; a purchase that the store approves comes back to the game as a
 * PurchaseReceivedEvent.
 */
public interface StoreManager {
    void registerProductIds(List<String> productIds);

    void registerProduct(String sku, float usdPrice);

    void purchase(String productId, OriginType origin);

    /** A purchase made from an offer; offerId may be null. */
    void purchase(String productId, String offerId);

    /**
     * The store calls this on the render thread when it approves a purchase: the approval marks
     * the player as a payer (PurchaseApprovedEvent) and the product is granted by
     * PurchaseReceiveHandler (PurchaseReceivedEvent). originType is an OriginType name.
     */
    default void purchaseApproved(String productId, String originType, float usdPrice) {
        PurchaseApprovedEvent approved = EventManager.getInstance().obtainEvent(PurchaseApprovedEvent.class);
        approved.setProductID(productId);
        approved.setOriginType(originType);
        approved.setPriceUsd(usdPrice);
        EventManager.getInstance().fireEvent(approved);

        PurchaseReceivedEvent received = EventManager.getInstance().obtainEvent(PurchaseReceivedEvent.class);
        received.setProductID(productId);
        received.setOriginType(originType);
        EventManager.getInstance().fireEvent(received);
    }
}
