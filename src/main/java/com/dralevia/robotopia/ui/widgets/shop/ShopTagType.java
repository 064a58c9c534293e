/*
 * Ties each shop tag kind (best value, popular and sale) to the localization key of its label,
 * which getTag returns.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.text.LocalizationKey;

public enum ShopTagType {
    BEST_VALUE(LocalizationKey.SHOP_TAG_BEST_VALUE),
    POPULAR(LocalizationKey.SHOP_TAG_POPULAR),
    SALE(LocalizationKey.SHOP_TAG_SALE),
    ;

    private final LocalizationKey tag;

    ShopTagType(LocalizationKey tag) {

        this.tag = tag;
    }

    public LocalizationKey getTag() {
        return tag;
    }
}
