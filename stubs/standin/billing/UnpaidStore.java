// Stand-in for the in-app billing store behind services.StoreManager: not any store's code.
// There is no store here: products are registered with their prices, and every purchase answers
// unpaid, so no purchase is ever approved: it never calls StoreManager.purchaseApproved (only a
// test's own store does).
package standin.billing;

import com.dralevia.robotopia.events.analytics.OriginType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import services.StoreManager;

public class UnpaidStore implements StoreManager {

    private final Set<String> productIds = new LinkedHashSet<>();
    private final Map<String, Float> usdPrices = new LinkedHashMap<>();
    private final List<String> declinedPurchases = new ArrayList<>();

    @Override
    public void registerProductIds(List<String> ids) {
        if (ids != null) productIds.addAll(ids);
    }

    @Override
    public void registerProduct(String sku, float usdPrice) {
        productIds.add(sku);
        usdPrices.put(sku, usdPrice);
    }

    @Override
    public void purchase(String productId, OriginType origin) {
        decline(productId);
    }

    @Override
    public void purchase(String productId, String offerId) {
        decline(productId);
    }

    private void decline(String productId) {
        declinedPurchases.add(productId);
        System.out.println("Store stand-in: purchase of " + productId + " not paid (no store)");
    }

    public Set<String> getProductIds() {
        return productIds;
    }

    public Float getUsdPrice(String sku) {
        return usdPrices.get(sku);
    }

    public List<String> getDeclinedPurchases() {
        return declinedPurchases;
    }
}
