/*
 * Holds one shared key builder per kind of skill bonus, so code that adds a bonus and code that
 * reads it build identical keys from the same fixed prefix or text. SkillManager reads card
 * boosts, office slots and building slot production through these instances.
 */
package com.dralevia.robotopia.masters;

public class SkillKeys {
    /**
     * Has no stored prefix; its literal prefix is fixed inside SlotKey.
     */
    public static final KeyBuilder.SlotKey slotProduction = new KeyBuilder.SlotKey();
    public static final KeyBuilder.PrefixKey itemSell = new KeyBuilder.PrefixKey("item_sell");
    public static final KeyBuilder.PrefixKey cardBoost = new KeyBuilder.PrefixKey("card_boost");
    public static final KeyBuilder.PrefixKey underground = new KeyBuilder.PrefixKey("underground");
    public static final KeyBuilder.ConstantKey taxCollecting = new KeyBuilder.ConstantKey("tax_collecting");
    public static final KeyBuilder.ConstantKey shopSell = new KeyBuilder.ConstantKey("shop_sell");
    public static final KeyBuilder.ConstantKey mafiaCar = new KeyBuilder.ConstantKey("mafia_car");
    public static final KeyBuilder.PrefixKey office = new KeyBuilder.PrefixKey("office");
    public static final KeyBuilder.PrefixKey docksCount = new KeyBuilder.PrefixKey("docks_count");
    public static final KeyBuilder.ConstantKey GAIN_COINS = new KeyBuilder.ConstantKey("gain_coins");
}
