package services;

import com.dralevia.robotopia.events.analytics.OriginType;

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
}
